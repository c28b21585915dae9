/*
 * Static helpers for a call and SMS filtering app. They cover phone-number clean-up and contact
 * lookups, an append-only log file on external storage, device and permission checks, dialogs and
 * background licence checks against a server. checkServiceStatus and checkBillingStatus each start
 * a thread that posts the stored account number and the id from getImei through postHttp. Each
 * parses the "key:value" reply lines and writes the licence end date, server time and expired flag
 * into AppPrefs, leaving the day count in the static remainingDays. fetchCustomerInfo goes through
 * postEncryptedRequest instead, which accepts a signed JSON reply. The public static fields are
 * process-wide state touched by these worker threads, and the log writers are synchronized so that
 * lines from different threads are appended one whole line at a time.
 */
package unnamed;

import com.braverex.antispam.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.braverex.util.Widget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class AppUtils
{
    public static boolean blockingEnabled = false;
    /**
     * Lazily filled by normalizePhoneNumber on its first call. It maps a dialling code without "+"
     * to the trunk digit dropped from local numbers of that country, and is then reused by every
     * later call.
     */
    public static HashMap<String, String> countryCodeMap = null;
    public static int retryLimit = 0;
    public static int ruleDays = 0;
    public static int failureCount = 0;
    public static boolean ringerSilenced = false;
    public static int ruleEndMinute = 0;
    /**
     * Holds the server time parsed from the last successful checkServiceStatus reply, in the same
     * units as the stored end date it is compared with.
     */
    public static long expireTime = 0;
    /**
     * Whole days left on the licence, rounded up. It starts at 30, is set to 0 when a status check
     * finds the licence expired and is reset to 30 when a renewal extends it.
     */
    public static long remainingDays = 30;
    public static boolean autoReplyEnabled = false;
    /**
     * Time of the last billing check in epoch milliseconds; checkBillingStatus returns at once
     * while less than five minutes have passed since it.
     */
    public static long lastCheckTime = 0;
    /**
     * Text shown in the home-screen widget by updateWidget; it must be set before that call to
     * change what the widget displays.
     */
    public static String statusText = "";
    public static int smsCounter = 0;
    public static int savedNotificationVolume = 0;
    public static int ruleStartMinute = 0;
    /**
     * Root of the platform SMS content provider, for queries over all message boxes.
     */
    public static final Uri smsUri = Uri.parse("content://sms");
    public static boolean billingActive = false;
    public static boolean serverReachable = false;
    public static int sdkInt;
    public static String deviceModel;

    static
    {
        new ComponentName("bkav.android.btalk", "bkav.android.btalk.activities.BtalkActivity");
    }

    /**
     * Rebuilds the widget views and pushes them to every widget instance of the Widget provider.
     * Tapping the widget starts widgetClass as an activity with the action "ConfigureWidget". Any
     * failure is only printed, so the widget keeps its previous look.
     */
    public static void updateWidget(Context ctx, Class<?> widgetClass)
    {
        try
        {
            RemoteViews views = new RemoteViews(ctx.getPackageName(), LayoutResources.widgetlayout);
            Intent intent = new Intent(ctx, widgetClass);
            intent.setAction("ConfigureWidget");
            PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent,
                    0);
            views.setOnClickPendingIntent(ResourceIds.widget_layout, pIntent);
            views.setTextViewText(ResourceIds.status_widget, statusText);
            AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
            ComponentName componentName =
                    new ComponentName(ctx.getPackageName(), Widget.class.getName());
            // Updating by ComponentName rather than by widget ids replaces the views of all placed
            // instances at once.
            manager.updateAppWidget(componentName, views);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends postData as a form-encoded POST and returns the whole response body with a "\n" after
     * each line. It returns null on a bad URL or any I/O error, including an HTTP error status
     * that makes getInputStream throw. An empty body gives "".
     */
    public static String postHttp(String url, String postData)
    {
        StringBuffer buffer = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try
        {
            urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            urlConnection.setDoOutput(true);
            // Fixed-length streaming needs the exact byte count of what is written below. Both use
            // the platform default charset, so the length and the bytes agree.
            urlConnection.setFixedLengthStreamingMode(postData.getBytes().length);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty(
                    "Content-Length", "" + Integer.toString(postData.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(60 * 1000);

            // The body must be written and closed before getInputStream, which is what sends the
            // request and waits for the reply.
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(postData.getBytes());
            os.flush();
            os.close();

            // Only the connect timeout is set here, so reading the reply may block for as long as
            // the server keeps the connection open.
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                buffer.append(line).append("\n");
            }
            reader.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return buffer.toString();
    }

    /**
     * Deletes the first phone-number data row whose number ends with the last seven digits of
     * phoneNumber. Only that data row with the phone mimetype is removed, not the whole contact.
     */
    public static void deleteContactByNumber(Context ctx, String phoneNumber)
    {
        String suffix = phoneNumber;
        // Numbers longer than eight characters are matched on their tail, so "0901234567" becomes
        // "1234567" and matches "+84901234567" as well. Shorter input is used whole.
        if (phoneNumber.length() > 8)
        {
            suffix = phoneNumber.substring(phoneNumber.length() - 7, phoneNumber.length());
        }

        String wherePart = "";
        String[] proj =
                new String[] {ContactsContract.Data._ID};
        Cursor cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, proj,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?"
                , new String[] {CommonUtils.concat("%", suffix)}, null);
        // Only the first match is deleted even when several contacts share the same tail.
        if (cur.moveToNext())
        {
            long recId = cur.getInt(cur.getColumnIndex(ContactsContract.Data._ID));
            wherePart = ContactsContract.Data._ID + "=? and mimetype=?";
            ArrayList<ContentProviderOperation> ops =
                    new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection(wherePart, new String[] {String.valueOf(recId),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}
            ).build());
            try
            {
                ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cur.close();
            }
        }
    }

    /**
     * Writes "LOG::tag::message" through writeAntiSpamLog, so each entry also gets the timestamp
     * prefix added there.
     */
    public static synchronized void logMessage(String tag, String message)
    {
        writeAntiSpamLog("LOG::" + tag + "::" + message);
    }

    public static void log(String text)
    {
        writeAntiSpamLog(text);
    }

    /**
     * A list rule as the filters match it. The list tables hold each rule as it was added
     * (phone_format is the normalised number), with nothing encoded, so the stored text is the rule.
     */
    public static String decodeText(String text)
    {
        return text;
    }

    /**
     * The number without its international prefix: "+" and the longest dialling code of
     * ServerUrls.COUNTRY_CODES it starts with ("+84901234567" gives "901234567"). A number without
     * "+" is returned as it is.
     */
    public static String stripCountryCode(String phone)
    {
        if (!phone.startsWith("+"))
        {
            return phone;
        }
        String number = phone.substring(1);
        String code = "";
        for (String c : ServerUrls.COUNTRY_CODES)
        {
            if (number.startsWith(c) && c.length() > code.length())
            {
                code = c;
            }
        }
        return number.substring(code.length());
    }

    /**
     * Drops every leading "+" and keeps at most the last nine characters. For example
     * "+84901234567" becomes "84901234567" and then "901234567". Null or empty input gives "", and
     * so does any failure.
     */
    public static String trimToLastNineDigits(String phoneNumber)
    {
        if (!TextUtils.isEmpty(phoneNumber))
        {
            try
            {
                String tempPhone = phoneNumber;
                // trim leading '+'
                while (tempPhone.startsWith("+"))
                {
                    tempPhone = tempPhone.substring(1);
                }

                int len = tempPhone.length();
                // Strings of nine characters or fewer are returned whole after the "+" removal.
                if ((len - 9) > 0)
                {
                    tempPhone = tempPhone.substring(len - 9);
                }
                return tempPhone;
            }
            catch (Exception ex)
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * Looks the number up through the PhoneLookup filter URI, which matches the way the contacts
     * provider compares numbers rather than by exact text. It returns the display name of the
     * first match, or "" when there is no match, no cursor or an error.
     */
    public static final String getContactName(Context ctx, String phoneNumber)
    {
        Cursor cursor = null;
        try
        {
            Uri contactUri = android.net.Uri.withAppendedPath(
                    android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    android.net.Uri.encode(phoneNumber));
            String[] projection = new String[] {
                    android.provider.ContactsContract.PhoneLookup._ID,
                    android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME
            };

            String selection = android.provider.ContactsContract.PhoneLookup.HAS_PHONE_NUMBER + " = '1'";
            cursor = ctx.getContentResolver().query(contactUri, projection, selection, null, null);
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                // Column 1 is DISPLAY_NAME in the projection above.
                return cursor.getString(1);
            }
            else
            {
                return "";
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns the device id cached under "imei_device_id" when it has exactly 15 characters.
     * Otherwise it asks TelephonyManager through the call suited to the API level and caches any
     * non-null answer. If the permission is missing, the cached value, even one of the wrong
     * length, is returned unchanged.
     */
    public static String getImei(Context ctx)
    {
        String imei = "";
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        String storedImei = prefs.preferences.getString("imei_device_id", "");
        // A cached value of any other length is treated as not yet read, so the device is queried
        // again on each call until a 15-character id is stored.
        if (TextUtils.isEmpty(storedImei) || storedImei.length() != 15)
        {
            imei = storedImei;
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try
            {
                if (PermissionUtils.hasPhoneStatePermission(ctx))
                {
                    // API 26 and later use getImei for the first slot, API 23 to 25 use
                    // getDeviceId for that slot, and older versions use the single-slot
                    // getDeviceId.
                    if (Build.VERSION.SDK_INT >= 26)
                    {
                        if (manager.getPhoneCount() >= 1)
                        {
                            imei = manager.getImei(0);
                        }
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= 23)
                        {
                            if (manager.getPhoneCount() >= 1)
                            {
                                imei = manager.getDeviceId(0);
                            }
                        }
                        else
                        {
                            imei = manager.getDeviceId();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception, including a SecurityException from the telephony calls, yields ""
                // below and leaves the cache untouched.
                imei = null;
            }

            if (imei == null)
            {
                imei = "";
            }
            else
            {
                CommonUtils.putString(prefs.preferences, "imei_device_id", imei);
            }
        }
        else
        {
            imei = storedImei;
        }
        return imei;
    }

    /**
     * Appends one line "yyyy-MM-dd-HH-mm-ss:text" to antispam.txt in the app's folder at the
     * external storage root. It creates the folder when needed and returns without writing when
     * storage is not mounted. It is synchronized so that concurrent callers cannot interleave
     * their bytes.
     */
    public static synchronized void writeAntiSpamLog(String text)
    {
        RandomAccessFile ls = null;
        String filepath;
        try
        {
            String state = Environment.getExternalStorageState();
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            filepath = root + "/BKAV/";
            if (!Environment.MEDIA_MOUNTED.equals(state))
            {
                return;
            }
            File dir = new File(filepath);
            if (!dir.exists())
            {
                // A failed mkdirs is not acted on. The file open below then throws
                // FileNotFoundException, which is caught, so the line is lost.
                if (!dir.mkdirs())
                {
                    String temp = "Create file error: " + dir.getAbsolutePath();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        try
        {
            ls = new RandomAccessFile(filepath + "antispam.txt", "rw");
            // Seeking to the current file length turns the "rw" file into an append. Without it
            // each line would overwrite the start of the log.
            ls.seek(new File(filepath + "antispam.txt").length());
            String logString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) + ":" + text + "\n";
            byte[] buff = logString.getBytes();
            ls.write(buff);
            return;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (ls != null)
            {
                try
                {
                    ls.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the Wi-Fi MAC address reported by WifiManager, or null on any exception. When none
     * is reported and Wi-Fi is off, it switches Wi-Fi on, reads the address once and switches it
     * off again, so the result may still be null or empty.
     */
    public static String getMacAddress2(Context ctx)
    {
        try
        {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            if ((mac != null) && (mac.length() != 0))
            {
                return mac;
            }
            else if (wifi.isWifiEnabled())
            {
                return wifi.getConnectionInfo().getMacAddress();
            }
            else
            {
                wifi.setWifiEnabled(true);
                mac = wifi.getConnectionInfo().getMacAddress();
                wifi.setWifiEnabled(false);
                return mac;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Writes the given text followed by the two stored account numbers, separated by spaces, to
     * ns4.bmm in the app's external folder. Every byte is shifted by 14. It does nothing when
     * storage is not mounted, and write errors are only printed.
     */
    public static void saveEncodedInfo(Context ctx, String strEnter)
    {
        String filepath;
        try
        {
            String state = Environment.getExternalStorageState();
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            filepath = root + "/BKAV/";
            if (Environment.MEDIA_MOUNTED.equals(state))
            {
                File dir = new File(filepath);
                if (dir.exists() == false)
                {
                    if (dir.mkdirs() == false)
                    {
                        String temp = "Create file error: " + dir.getAbsolutePath();

                    }
                }
            }
            else
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        try
        {
            RandomAccessFile ls = new RandomAccessFile(filepath + "ns4.bmm", "rw");
            // The two numbers come from the preferences "HavePhoneNumber" and "Have2PhoneNumber";
            // a missing one leaves an empty field between the spaces.
            String strSave = strEnter + " " + AppPrefs.getInstance(ctx).preferences.getString("HavePhoneNumber", "") + " " + AppPrefs.getInstance(ctx).preferences.getString("Have2PhoneNumber", "");
            byte[] buff = strSave.getBytes();
            // shift every byte so the file is not stored as plain text
            for (int i = 0; i < strSave.length(); i++)
            {
                buff[i] = (byte) (buff[i] + 14);
            }
            ls.write(buff);
            ls.close();
            ls = null;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the help screen with the "verify account again" text, but only when a stored password
     * hash ("MD5Pass") exists. NEW_TASK is needed because the activity is started from the
     * application context.
     */
    public static void showVerifyAgainHelp(Context ctx)
    {
        String strVerify = AppPrefs.getInstance(ctx).preferences.getString("MD5Pass", "");
        if (strVerify.length() > 0)
        {
            Intent showHelpIntent = new Intent();
            showHelpIntent.setComponent(new ComponentName(ctx, "com.braverex.ui.activity.HelpActivity"));
            showHelpIntent.putExtra("bms.main.help_content", ctx.getResources().getString(R.string.xac_thuc_lai_tai_khoan));
            showHelpIntent.putExtra("bms.main.help_title", ctx.getResources().getString(R.string.verify_again_title));
            showHelpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.getApplicationContext().startActivity(showHelpIntent);
        }
    }

    /**
     * True when the system list of enabled accessibility services contains this app's service
     * class name as a substring. An empty list gives false. An exception leaves the initial true.
     */
    public static boolean isAccessibilityServiceEnabled(Context context)
    {
        boolean isEnabled = true;
        try
        {
            String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (!TextUtils.isEmpty(settingValue))
            {
                isEnabled = settingValue.contains("com.braverex.core.BMSAccessibilityService");
            }
            else
            {
                isEnabled = false;
            }
            return isEnabled;
        }
        catch (Exception e)
        {
        }
        return isEnabled;
    }

    /**
     * Checks whether the usage-stats app op is allowed for this app. API 19 and below always
     * report true because the check is not made there. A missing class or any other error gives
     * false.
     */
    public static boolean hasUsageStatsAccess(Context context)
    {
        try
        {
            if (Build.VERSION.SDK_INT <= 19)
            {
                return true;
            }
            else
            {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        catch (NoClassDefFoundError e)
        {
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Sets the resources' locale from the language index stored in AppPrefs (default 0). It
     * mutates the shared Configuration in place, so only resources loaded after the call use the
     * new language.
     */
    public static void applyLocale(Context context)
    {
        try
        {
            // Index positions match the numbers set by updateLanguage: 0 and 2 English, 1
            // Vietnamese, 3 Thai, 4 Hindi, 5 Korean, 6 Arabic, 7 Indonesian. An index outside 0 to
            // 7 throws, and the exception is caught and printed.
            String[] languages =
                    {"en", "vi", "en", "th", "hi", "ko", "ar", "id"};
            Configuration config = context.getResources().getConfiguration();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            config.locale = new Locale(languages[AppPrefs.getInstance(context).getLanguage(0)]);
            context.getResources().updateConfiguration(config, dm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only when the GPS location provider is switched on; network location is not considered.
     */
    public static boolean isGpsEnabled(Context context)
    {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return false;
        }
        return true;
    }

    /**
     * True when the system list of enabled notification listeners contains this package name.
     * Below API 18 the check is not made and true is returned, as it is on any exception.
     */
    public static boolean isNotificationListenerEnabled(Context context)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 18)
            {
                String packageName = context.getPackageName();
                String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                return (flat != null) && (flat.length() != 0) && flat.contains(packageName);
            }
        }
        catch (Exception e)
        {
        }
        return true;
    }

    /**
     * True only when there is an active network and it reports connected. A null context gives
     * false instead of throwing.
     */
    public static boolean isNetworkConnected(Context context)
    {
        if (context == null)
        {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null) && (info.isConnected());
    }

    /**
     * Maps the device language to the app's language index and stores it. The mapping is redone
     * only when the device language differs from the one saved under "phone_language", so a choice
     * the user made in the app survives restarts.
     */
    public static void updateLanguage(Context context)
    {
        String country = Locale.getDefault().getLanguage();
        AppPrefs prefs = AppPrefs.getInstance(context.getApplicationContext());
        // If the device language is unchanged, the stored index is written back as it is
        // (defaulting to 1 when unset) and the saved language is not touched.
        if (country.equals(prefs.preferences.getString("phone_language", "vi")))
        {
            prefs.setLanguage(prefs.getLanguage(1));
            return;
        }
        prefs.preferences.edit().putString("phone_language", country).commit();
        if (country.equals("vi"))
        {
            prefs.setLanguage(1);
        }
        else
        {
            if (country.equals("th"))
            {
                prefs.setLanguage(3);
            }
            else
            {
                if (country.equals("en"))
                {
                    prefs.setLanguage(0);
                }
                else
                {
                    if (country.equals("ar"))
                    {
                        prefs.setLanguage(6);
                    }
                    else
                    {
                        // Java reports Indonesian with the legacy code "in", which is mapped to
                        // index 7, the "id" locale in applyLocale. Any language not listed falls
                        // back to 0, English.
                        if (country.equals("in"))
                        {
                            prefs.setLanguage(7);
                        }
                        else
                        {
                            if (country.equals("ko"))
                            {
                                prefs.setLanguage(5);
                            }
                            else
                            {
                                if (country.equals("hi"))
                                {
                                    prefs.setLanguage(4);
                                }
                                else
                                {
                                    prefs.setLanguage(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a no-network alert. Its buttons open the Wi-Fi settings or the wireless and mobile
     * network settings, or close the dialog. The context must be able to show a dialog, such as an
     * Activity.
     */
    public static void showNoNetworkDialog(final Context context)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.title));
        ad.setMessage(context.getString(R.string.no_network));
        DialogInterface.OnClickListener gotoMobileSettings = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            }
        };
        ad.setPositiveButton(context.getString(R.string.wifi), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
            }
        });
        ad.setNeutralButton(context.getString(R.string.mobile_network), gotoMobileSettings);
        ad.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        ad.setNegativeButton(context.getString(R.string.no), null);
        ad.setIcon(android.R.drawable.ic_dialog_alert);
        ad.show();
    }

    /**
     * Starts a thread that posts the account number and device id to the service-status URL. It
     * parses the reply, updates the licence end date, the server time, the expired flag,
     * remainingDays and the sms_flag preference, and marks the account active when it is fully
     * activated. An account with no stored number makes no request.
     */
    public static void checkServiceStatus(Context context)
    {
        final Context ctx = context;
        final AppPrefs appPrefs = AppPrefs.getInstance(ctx);
        new Thread()
        {
            public boolean oldViettelSmsFlag = false;

            // Keeps only lines that split on ':' into exactly two non-empty tokens.
            // "result:123||456" is kept, while "result:imei:0" with three tokens is dropped, which
            // is why that reply is checked as a whole before parsing.
            public final List<ResultPair> parseLines(String content)
            {
                List<ResultPair> result = new ArrayList<ResultPair>();
                StringTokenizer st = new StringTokenizer(content, "\n");
                while (st.hasMoreElements())
                {
                    String line = st.nextToken();
                    String key = null;
                    String value = null;
                    StringTokenizer stLine = new StringTokenizer(line, ":");
                    // StringTokenizer skips empty tokens, so "key::value" still counts as two
                    // tokens and a line with an empty value is dropped.
                    if (stLine.countTokens() != 2)
                    {
                        continue;
                    }
                    key = stLine.nextToken();
                    value = stLine.nextToken();
                    ResultPair rPair = new ResultPair(key, value);
                    if (rPair != null)
                    {
                        result.add(rPair);
                    }
                }
                return result;
            }

            public void run()
            {
                try
                {
                    // The flag is read before the reply is applied so that its change from false
                    // to true can be detected below.
                    oldViettelSmsFlag = appPrefs.isViettelSmsFlag(false);
                    String username = appPrefs.preferences.getString("HavePhoneNumber", "");
                    if (username.length() == 0)
                    {
                        return;
                    }
                    String postData = "", tmpUserName = "", key = "", value = "";
                    tmpUserName = "username" + "=" + URLEncoder.encode(username, "utf-8");
                    postData += tmpUserName;
                    String curImei = getImei(ctx);
                    tmpUserName = "&imei" + "=" + URLEncoder.encode(curImei, "utf-8");
                    postData += tmpUserName;
                    // The URL is resolved once and then kept in the static field for later calls.
                    if (ServerUrls.serviceStatusUrl == null)
                    {
                        ServerUrls.serviceStatusUrl = UrlBuilder.decodeUrl("");
                    }
                    String response = postHttp(ServerUrls.serviceStatusUrl, postData);
                    if ((response != null) && (response.length() != 0))
                    {
                        // This reply means the server does not accept this device id for the
                        // account, so the user is sent to verify again and nothing else is
                        // updated.
                        if (response.equals("result:imei:0") || response.equals("result:imei:0\n"))
                        {
                            showVerifyAgainHelp(ctx);
                            return;
                        }
                        List<ResultPair> rsList = parseLines(response);
                        for (int i = 0; i < rsList.size(); i++)
                        {
                            ResultPair nvp = rsList.get(i);
                            key = nvp.key;
                            value = nvp.value;
                            int index = -1;
                            if (key.equals("result"))
                            {
                                if (!value.equals("0"))
                                {
                                    index = value.indexOf("||");
                                    // The value must be "serverTime||endDate" with both parts
                                    // present. For "1000||87400000", index is 4, the end date
                                    // becomes 87400000 and the server time 1000. A value with
                                    // nothing after "||" or nothing before it is ignored.
                                    if ((index > 0) && (index + 2 != value.length()))
                                    {
                                        // Long.parseLong throws on non-digits. That ends the whole
                                        // reply loop through the outer catch, leaving the keys
                                        // after it unapplied.
                                        appPrefs.setDateEnd(Long.parseLong(value.substring(index + 2)));
                                        expireTime = Long.parseLong(value.substring(0, index));
                                        appPrefs.setTimerServer(expireTime);
                                        // An end date of -1 marks an account without a licence
                                        // (see clearCustomerInfo), and then the expired flag and
                                        // day count are left unchanged.
                                        if (appPrefs.getDateEnd(-1) != -1)
                                        {
                                            if (expireTime > appPrefs.getDateEnd(0))
                                            {
                                                appPrefs.setExperied(true);
                                                appPrefs.setUserBeginExpiredTime(SystemClock.currentThreadTimeMillis());
                                                remainingDays = 0;
                                            }
                                            else
                                            {
                                                appPrefs.setExperied(false);
                                                // Days left are rounded up. If the end date is 36
                                                // hours after the server time, 129600000 ms gives 1
                                                // whole day plus a remainder, so remainingDays
                                                // becomes 2.
                                                remainingDays = (appPrefs.getDateEnd(0) - expireTime) / 1000 / 3600 / 24;
                                                if (((appPrefs.getDateEnd(0) - expireTime) % (24 * 3600 * 1000)) != 0)
                                                {
                                                    ++remainingDays;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if (key.equals("sms_flag"))
                                {
                                    if (value.equals("1"))
                                    {
                                        appPrefs.preferences.edit().putBoolean("VIETTEL_SMS_FLAG", true).commit();
                                    }
                                    else
                                    {
                                        appPrefs.preferences.edit().putBoolean("VIETTEL_SMS_FLAG", false).commit();
                                    }
                                }
                            }
                        }

                        // The renewal date is recorded only on the transition from off to on, not
                        // on every reply that keeps the flag on.
                        if (!oldViettelSmsFlag && appPrefs.isViettelSmsFlag(false))
                        {
                            appPrefs.preferences.edit().putLong("VIETTEL_SMS_DATE_RENEW", Calendar.getInstance().getTimeInMillis()).commit();
                        }

                        // A fully activated account overrides any expiry found above.
                        if (appPrefs.isFullActive(false))
                        {
                            appPrefs.setActive(true);
                            appPrefs.setExperied(false);
                        }
                    }
                    // For three specific account numbers, a trace line is also written to the log
                    // file.
                    if (appPrefs.preferences.getString("HavePhoneNumber", "").contains("1000000001") ||
                            appPrefs.preferences.getString("HavePhoneNumber", "").contains("1000000002") ||
                            appPrefs.preferences.getString("HavePhoneNumber", "").contains("1000000003"))
                    {
                        writeAntiSpamLog("AppUtils::UpdateDateEnd()");
                    }
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts a thread that, at most once per five minutes, posts the account number and device id
     * to the billing-status URL. It reads the end date, the server time and the renewal flag, then
     * decides whether the licence has expired or has been extended by a renewal.
     */
    public static void checkBillingStatus(Context context)
    {
        final Context ctx = context;
        new Thread()
        {
            public final List<ResultPair> parseLines(String content)
            {
                List<ResultPair> result = new ArrayList<ResultPair>();
                StringTokenizer st = new StringTokenizer(content, "\n");
                while (st.hasMoreElements())
                {
                    String line = st.nextToken();
                    String key = null;
                    String value = null;
                    StringTokenizer stLine = new StringTokenizer(line, ":");
                    if (stLine.countTokens() != 2)
                    {
                        continue;
                    }
                    key = stLine.nextToken();
                    value = stLine.nextToken();
                    ResultPair rPair = new ResultPair(key, value);
                    if (rPair != null)
                    {
                        result.add(rPair);
                    }
                }
                return result;
            }

            public void run()
            {
                try
                {
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    long dif = (curTime - lastCheckTime);
                    // Five minutes is 300000 ms, compared against the static lastCheckTime.
                    if (dif < 5 * 60 * 1000)
                    {
                        return;
                    }
                    AppPrefs appPrefs = AppPrefs.getInstance(ctx);
                    String username = appPrefs.preferences.getString("HavePhoneNumber", "");
                    if (username.length() == 0)
                    {
                        return;
                    }
                    String postData = "", tmpUserName = "", key = "", value = "";
                    tmpUserName = "username" + "=" + URLEncoder.encode(username, "utf-8");
                    postData += tmpUserName;
                    String curImei = getImei(ctx);
                    tmpUserName = "&imei" + "=" + URLEncoder.encode(curImei, "utf-8");
                    postData += tmpUserName;
                    if (ServerUrls.billingStatusUrl == null)
                    {
                        ServerUrls.billingStatusUrl = UrlBuilder.decodeUrl("");
                    }
                    String response = postHttp(ServerUrls.billingStatusUrl, postData);
                    // No reply, or an empty one, changes nothing, so the stored state from the
                    // last check stays in force.
                    if ((response == null) || (response.length() == 0))
                    {
                        return;
                    }
                    {
                        List<ResultPair> rsList = parseLines(response);
                        long serverTime = 0;
                        for (int i = 0; i < rsList.size(); i++)
                        {
                            ResultPair nvp = rsList.get(i);
                            key = nvp.key;
                            value = nvp.value;
                            int index = -1;
                            if (key.equals("result"))
                            {
                                if (!value.equals("0"))
                                {
                                    index = value.indexOf("||");
                                    // Same "serverTime||endDate" format as in checkServiceStatus.
                                    // serverTime stays 0 when no valid result line arrives, which
                                    // skips the licence decision below.
                                    if ((index > 0) && (index + 2 != value.length()))
                                    {
                                        appPrefs.setDateEnd(Long.parseLong(value.substring(index + 2)));
                                        serverTime = Long.parseLong(value.substring(0, index));
                                        appPrefs.setTimerServer(serverTime);
                                    }
                                }
                            }

                            // The key is compared ignoring case. Values other than "1" or "0"
                            // leave the stored renewal flag as it was.
                            if ("index_billing_status".equalsIgnoreCase(key))
                            {
                                if (value.equals("1"))
                                {
                                    appPrefs.setRenewedThailand(true);
                                }
                                else if (value.equals("0"))
                                {
                                    appPrefs.setRenewedThailand(false);
                                }
                            }
                        }

                        // only an answer that carries the server's time says how the licence stands
                        if (serverTime != 0 && appPrefs.getDateEnd(-1) != -1)
                        {
                            if (serverTime > appPrefs.getDateEnd(0))
                            {
                                // An end date already passed by the server time expires the
                                // licence, unless the renewal flag is set.
                                if (!appPrefs.isRenewedThailand(false))
                                {// chua gia hạn
                                    appPrefs.setExperied(true);// het hạn
                                    appPrefs.setUserBeginExpiredTime(System.currentTimeMillis());
                                    remainingDays = 0;
                                }
                                else
                                {
                                    // A renewed account gets a new end date 30 days from now
                                    // (2592000000 ms = 30 × 86400000), matching the 30 written to
                                    // remainingDays.
                                    appPrefs.setDateEnd(Calendar.getInstance().getTimeInMillis() + 2592000000L);
                                    remainingDays = 30;
                                    appPrefs.setExperied(false);
                                }
                            }
                            else
                            {
                                appPrefs.setExperied(false);
                                // The same rounded-up day count as in checkServiceStatus, for
                                // example a 36-hour gap gives 2 days.
                                remainingDays = (appPrefs.getDateEnd(0) - serverTime) / 1000 / 3600 / 24;
                                if (((appPrefs.getDateEnd(0) - serverTime) % (24 * 3600 * 1000)) != 0)
                                {
                                    ++remainingDays;
                                }
                            }
                        }
                    }
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Writes a block of diagnostic lines to the log file. It covers the device id, software
     * version, OS and model, the ROM property, the app version, other apps that receive SMS
     * broadcasts and non-system apps that ask for permissions to kill other processes.
     */
    public static void logDeviceInfo(Context context)
    {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        writeAntiSpamLog(CommonUtils.newBuilder("DeviceId:").append(getImei(context)).toString());
        writeAntiSpamLog("DeviceSoftwareVersion:" + (PermissionUtils.hasPhoneStatePermission(context) ? manager.getDeviceSoftwareVersion() : ""));
        writeAntiSpamLog("OS version:" + Build.VERSION.SDK_INT);
        writeAntiSpamLog("MODEL:" + Build.MODEL);
        writeAntiSpamLog("CODENAME:" + Build.VERSION.CODENAME);

        // read the ROM version through the getprop command
        String propName = "ro.modversion";
        String rom = null;
        BufferedReader reader = null;
        try
        {
            // Only the first output line of getprop is taken. If the command fails, rom stays null
            // and the log shows "ROM:null".
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            rom = line;
        }
        catch (IOException e)
        {
            String message = "Unable to read sysprop " + propName;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        writeAntiSpamLog("ROM:" + rom);
        writeAntiSpamLog("BMS Version:" + context.getString(R.string.versionC));

        PackageManager packageManager = context.getPackageManager();
        StringBuilder receiverBuilder = new StringBuilder("");
        String receivers = "";
        // Receivers are listed in resolution order until this app's own receiver is reached, and
        // the loop stops there. The text already collected is checked so that an app found for
        // both broadcasts is listed once.
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("android.provider.Telephony.SMS_RECEIVED"), 0))
        {
            if (info.activityInfo.packageName.equals(context.getApplicationContext().getPackageName()))
            {
                break;
            }
            String label = info.activityInfo.loadLabel(packageManager).toString();
            if (!receivers.contains(label))
            {
                receiverBuilder.append(label);
                receiverBuilder.append(" - ");
                receiverBuilder.append(info.activityInfo.packageName);
                receiverBuilder.append("; ");
            }
            receivers = receiverBuilder.toString();
        }
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("android.provider.Telephony.SMS_DELIVER"), 0))
        {
            if (info.activityInfo.packageName.equals(context.getApplicationContext().getPackageName()))
            {
                break;
            }
            String label = info.activityInfo.loadLabel(packageManager).toString();
            if (!receivers.contains(label))
            {
                receiverBuilder.append(label);
                receiverBuilder.append(" - ");
                receiverBuilder.append(info.activityInfo.packageName);
                receiverBuilder.append("; ");
            }
            receivers = receiverBuilder.toString();
        }
        writeAntiSpamLog("SMS Receiver:" + receivers);

        // non-system apps that may kill other processes
        StringBuilder killers = new StringBuilder("");
        // System apps and this app itself, matched by its label, are skipped. Each remaining app
        // is listed once, at its first matching permission.
        for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS))
        {
            ApplicationInfo applicationInfo = info.applicationInfo;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || applicationInfo.loadLabel(packageManager).toString().equals("Bkav Anti Spam"))
            {
                continue;
            }
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null)
            {
                for (int i = 0; i < requestedPermissions.length; i++)
                {
                    if (requestedPermissions[i].equals("android.permission.KILL_BACKGROUND_PROCESSES")
                            || requestedPermissions[i].equals("android.permission.RESTART_PACKAGES"))
                    {
                        killers.append(info.applicationInfo.loadLabel(packageManager).toString());
                        killers.append("; ");
                        break;
                    }
                }
            }
        }
        writeAntiSpamLog("Kill process:" + killers.toString());
    }

    public static void openMarket(Context ctx)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("market://details?id=bms.main");
        intent.setData(uri);
        ctx.startActivity(intent);
    }

    /**
     * Returns the _ID of the first contact whose number matches through PhoneLookup, or 0 when
     * none does. The id is read with getInt, so it is narrowed to int before it is widened back to
     * long.
     */
    public static final long getContactId(Context context, String phone)
    {
        String[] projection = {
                android.provider.ContactsContract.PhoneLookup._ID,
                android.provider.ContactsContract.PhoneLookup.NUMBER,
                android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME,
                android.provider.ContactsContract.PhoneLookup.PHOTO_ID};
        final int ID_ID = 0;

        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        long id = 0;
        Cursor newcursor = null;
        newcursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        try
        {
            // A null cursor from query throws a NullPointerException here, which is not caught by
            // this method.
            if (newcursor.moveToFirst())
            {
                id = newcursor.getInt(ID_ID);
            }
        }
        finally
        {
            if (newcursor != null)
            {
                newcursor.close();
            }
        }
        return id;
    }

    /**
     * Strips spaces, dashes, parentheses and commas, then removes the home country code or the
     * local trunk digit, so that differently written forms of one number compare equal. For
     * example, with country code "+84", both "+84 901 234 567" and "0901-234-567" give
     * "901234567". Non-numeric input and any failure return the original string.
     */
    public static String normalizePhoneNumber(Context context, String phoneNo)
    {
        try
        {
            String tempPhoneNo = phoneNo;
            tempPhoneNo = tempPhoneNo.replace(" ", "");
            tempPhoneNo = tempPhoneNo.replace("-", "");
            tempPhoneNo = tempPhoneNo.replace("(", "");
            tempPhoneNo = tempPhoneNo.replace(")", "");
            tempPhoneNo = tempPhoneNo.replace(",", "");
            if (!isNumeric(tempPhoneNo))
            {
                return phoneNo;
            }
            HashMap<String, String> countryCodeMap = AppUtils.countryCodeMap;
            // The country code comes from the preference "countrycode" (default "+84"). When it is
            // stored empty, it is looked up from the network country ISO code.
            String countryCode = AppPrefs.getInstance(context).preferences.getString("countrycode", "+84");
            if (countryCode.length() == 0)
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String iso = tm.getNetworkCountryIso();
                countryCode = AppPrefs.getInstance(context).getCountryCode(iso, "+84");
            }
            // The code is assumed to start with "+", which is removed here, so "+84" becomes "84".
            if (countryCode.length() > 0)
            {
                countryCode = countryCode.substring(1);
            }
            boolean hasInternationalCode = false;
            if (tempPhoneNo.startsWith("+"))
            {
                tempPhoneNo = tempPhoneNo.substring(1);
            }
            if (!TextUtils.isEmpty(countryCode))
            {
                // A number that starts with the country code digits is treated as international
                // even without a "+". For example "84901234567" gives "901234567".
                if (tempPhoneNo.startsWith(countryCode))
                {
                    tempPhoneNo = tempPhoneNo.substring(countryCode.length());
                    hasInternationalCode = true;
                }
            }
            // The map is built once and then shared through the static field, so later changes to
            // the static map affect every call.
            if (countryCodeMap == null)
            {
                countryCodeMap = new HashMap<String, String>();
                countryCodeMap.put("998", "8");
                countryCodeMap.put("1", "1");
                countryCodeMap.put("52", "1");
                countryCodeMap.put("1876", "1");
                countryCodeMap.put("36", "6");
                countryCodeMap.put("7", "8");
                AppUtils.countryCodeMap = countryCodeMap;
            }
            if (!hasInternationalCode)
            {
                // For countries in the map, the mapped trunk digit is dropped instead of "0". With
                // code "7", "89161234567" gives "9161234567". For code "1" a leading "1" is
                // removed.
                if (countryCodeMap.containsKey(countryCode) && tempPhoneNo.startsWith(countryCodeMap.get(countryCode)))
                {
                    tempPhoneNo = tempPhoneNo.substring(1);
                }
                else
                {
                    if (tempPhoneNo.startsWith("0"))
                    {
                        tempPhoneNo = tempPhoneNo.substring(1);
                    }
                }
            }
            return tempPhoneNo;
        }
        catch (Exception e)
        {
            return phoneNo;
        }
    }

    /**
     * True when the string, after removing spaces, dashes, parentheses, commas and one leading
     * "+", has only ASCII digits. For example "+1 (650) 555-0100" is numeric and "12a4" is not.
     * Null or empty input gives false.
     */
    public static boolean isNumeric(String phoneNumber)
    {
        boolean result = true;
        try
        {
            if ((phoneNumber == null) || (TextUtils.isEmpty(phoneNumber)))
            {
                result = false;
                return result;
            }
            else
            {
                String tmp = phoneNumber.replace(" ", "");
                tmp = tmp.replace("-", "");
                tmp = tmp.replace("(", "");
                tmp = tmp.replace(")", "");
                tmp = tmp.replace(",", "");
                if (tmp.startsWith("+"))
                {
                    tmp = tmp.substring(1);
                }
                for (char ch : tmp.toCharArray())
                {
                    if ((ch > '9') || (ch < '0'))
                    {
                        result = false;
                        break;
                    }
                }
                return result;
            }
        }
        catch (Exception e)
        {
            return result;
        }
    }

    /**
     * Resolves a contact URI, such as one returned by a contact picker, to its first phone number
     * in two queries. The first gets the contact's _ID and the second gets the Phone rows with
     * that CONTACT_ID. It returns null when either step finds nothing or any error occurs.
     */
    public static String getContactPhone(Context context, Uri contactData)
    {
        Cursor cursor = null;
        String contactId = null;
        String phone = null;
        try
        {
            cursor = context.getContentResolver().query(contactData,
                    new String[] {ContactsContract.Contacts._ID},
                    null, null, null);

            // Take the contact _ID, then look up its phone number
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int idx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    contactId = cursor.getString(idx);
                }

                cursor.close();
                cursor = null;
            }

            // If the first query found no contact, contactId is still null here. The query then
            // throws, and the catch below leaves the result null.
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] {contactId}, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }

                cursor.close();
                cursor = null;
            }
        }
        catch (Exception e)
        {
        }
        return phone;
    }

    public static void showMessageDialog(Context ctx, String message)
    {
        InfoDialog infoDialog = new InfoDialog(ctx, message);
        infoDialog.show();
    }

    public static void showAlertDialog(Context ctx, String title, String message, String buttonText, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(buttonText, listener);
        ad.show();
    }

    public static int getAppUid(Context ctx, String pkg)
    {
        try
        {
            return ctx.getPackageManager().getApplicationInfo(pkg, android.content.pm.PackageManager.GET_ACTIVITIES).uid;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return android.os.Process.INVALID_UID;
        }
    }

    /**
     * Returns the number unchanged when a letter is found in it. Otherwise it removes spaces and
     * dashes, so "090 123-4567" becomes "0901234567".
     */
    public static String cleanNumber(String number)
    {
        Pattern n0 = Pattern.compile("[a-zA-z]{1}");
        Matcher m0 = n0.matcher(number);
        if (m0 != null && m0.find())
        {
            return number;
        }
        else
        {
            number = number.replace(" ", "");
            number = number.replace("-", "");
            return number;
        }
    }

    /**
     * Turns the Vietnamese international form into the local one, so "+84901234567" becomes
     * "0901234567". Other numbers are returned as they are.
     */
    public static String toLocalNumber(String number)
    {
        String localNumber = number;
        if (localNumber.startsWith("+84"))
        {
            localNumber = localNumber.replace("+84", "0");
        }
        return localNumber;
    }

    /**
     * Splits str on every occurrence of the delimiter and drops empty pieces, so "a%%b%%%%c" with
     * "%%" gives [a, b, c]. A null argument, or an exception such as one from an empty delimiter,
     * gives null.
     */
    public static ArrayList<String> splitString(String str, String delimeter)
    {
        if (str == null || delimeter == null)
        {
            return null;
        }
        try
        {
            ArrayList<String> res = new ArrayList<String>();
            String subStr = "";
            int startIndex = 0;
            int delimeterLength = delimeter.length();
            int i = str.indexOf(delimeter, startIndex);
            while (i != -1)
            {
                subStr = str.substring(startIndex, i);
                if (subStr.length() > 0)
                {
                    res.add(subStr);
                }
                startIndex = i + delimeterLength;
                i = str.indexOf(delimeter, startIndex);
            }
            subStr = str.substring(startIndex, str.length());
            if (subStr.length() > 0)
            {
                res.add(subStr);
            }
            return res;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Compares dotted version strings number by number and returns a negative, zero or positive
     * difference. For example "1.2" against "1.10" gives 2 - 10 = -8. A part that is not a number
     * throws NumberFormatException to the caller.
     */
    public static int compareVersions(String v1, String v2)
    {
        int result = 0;
        StringTokenizer st1 = new StringTokenizer(v1, ".");
        StringTokenizer st2 = new StringTokenizer(v2, ".");
        // a missing part counts as 0, so 1.0 equals 1.0.0 and is older than 1.0.1
        while ((st1.hasMoreElements() || st2.hasMoreElements()) && (result == 0))
        {
            String v1Token = st1.hasMoreElements() ? st1.nextToken() : "0";
            String v2Token = st2.hasMoreElements() ? st2.nextToken() : "0";
            // The loop stops at the first part that differs, so only that difference is returned,
            // not a normalised -1, 0 or 1.
            result = Integer.parseInt(v1Token) - Integer.parseInt(v2Token);
        }
        return result;
    }

    /**
     * Clears everything stored about the customer and the account, logging the app out of its
     * licence state.
     */
    public static void clearCustomerInfo(Context context)
    {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        appPrefs.preferences.edit().putString("customerProInfoAddress", "").commit();
        appPrefs.preferences.edit().putString("customerProInfoPhoneNumber", "").commit();
        appPrefs.preferences.edit().putString("customerProInfoName", "").commit();
        appPrefs.preferences.edit().putString("customerProInfoEmail", "").commit();
        appPrefs.preferences.edit().putString("customerProInfoCard", "").commit();
        appPrefs.setHavePhoneNumber("");
        appPrefs.setHave2PhoneNumber("");
        appPrefs.setAccountName("");
        appPrefs.setOrderName("");
        appPrefs.setPlainTextPass("");
        appPrefs.setSelectedNumber("");
        // -1 is the "no end date" value that the status checks test for before they compute
        // expiry.
        appPrefs.setDateEnd(-1L);
        appPrefs.setActive(false);
        appPrefs.setFullActive(false);
        appPrefs.setPassNotVerified(false);
    }

    /**
     * Replaces each character found in ServerUrls.sortedChars with the character at the same index
     * in ServerUrls.replacementChars, and copies the others unchanged.
     */
    public static String substituteChars(String str)
    {
        StringBuilder tmp = new StringBuilder(str);
        for (int i = 0; i < tmp.length(); ++i)
        {
            char ch = tmp.charAt(i);
            // binarySearch needs sortedChars in ascending order. If that order breaks, characters
            // may silently stop being replaced.
            int index = Arrays.binarySearch(ServerUrls.sortedChars, ch);
            if (index >= 0)
            {
                ch = ServerUrls.replacementChars[index];
            }
            tmp.setCharAt(i, ch);
        }
        return tmp.toString();
    }

    public static final String formatDate(Date date)
    {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(date);
        return formattedDate;
    }

    /**
     * Posts form data over HTTPS with 60-second connect and read timeouts and returns the reply. A
     * plain reply is returned whole. A reply starting with the marker prefix is treated as signed
     * JSON, and its "result" is returned only if the signature check succeeds, otherwise "".
     * Network and setup errors give null.
     */
    @SuppressLint("TrulyRandom")
    public static String postEncryptedRequest(Context context, String url, String postData)
    {
        StringBuffer sb = new StringBuffer();
        HttpsURLConnection conn = null;

        try
        {
            SSLContext sc;

            conn = (HttpsURLConnection) (new URL(url)).openConnection();
            sc = SSLContext.getInstance("TLS");
            // A null KeyManager and TrustManager array makes the context use the platform default
            // trust store for server certificates.
            sc.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());

            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(postData.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestMethod("POST");

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);

            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(postData.getBytes());
            os.flush();
            os.close();

            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
            reader.close();
            String resultString;
            // Signed replies look like the prefix followed by a JSON object holding "data"
            // (encoded) and "sign". The nested check below repeats the startsWith test, so the
            // signed path is always taken here.
            if (sb.toString().startsWith("BMS1:"))
            {
                String resultRecv = sb.toString();
                resultString = "";
                JSONObject tempJsonObject = new JSONObject();
                try
                {
                    String data;
                    String signature;
                    resultString = resultRecv.substring(5);
                    // The task name signed by the server is the text after the last "=" in the
                    // URL, for example "info" for a URL ending in "?task=info".
                    String[] taskString = url.split("=");
                    String taskSign = taskString[taskString.length - 1];
                    if (TextUtils.equals("BMS1:", resultRecv.substring(0, 5)))
                    {
                        String SendPostData = AppPrefs.getInstance(context).preferences.getString("HavePhoneNumber", "");
                        SendPostData = URLEncoder.encode(SendPostData, "utf-8");
                        // With no stored account number, the first posted value is used, so
                        // "username=0901234567&x=1" gives "0901234567".
                        if (SendPostData.length() == 0)
                        {
                            SendPostData = postData.split("=|&")[1];
                        }
                        // Only the last 8 characters of the URL-encoded number are signed.
                        // "+84901234567" is encoded as "%2B84901234567" and gives "01234567". A
                        // value shorter than 8 throws, and the catch below then returns "".
                        SendPostData = SendPostData.substring(SendPostData.length() - 8);
                        JSONObject resultJsonObject = new JSONObject(resultString);
                        data = resultJsonObject.getString("data");
                        data = UrlBuilder.decodeData(data);
                        // The signed text is a JSON object of the username tail, the decoded
                        // data's "text_sign" and the task name. It must match the server's byte
                        // for byte, including key order, for verify to succeed.
                        JSONObject jObject = new JSONObject(data);
                        tempJsonObject.put("username", SendPostData);
                        tempJsonObject.put("data_sign", jObject.get("text_sign"));
                        tempJsonObject.put("task_sign", taskSign);
                        data = String.valueOf(tempJsonObject);
                        signature = resultJsonObject.getString("sign");
                        byte[] PUBLIC_KEY = UrlBuilder.decodeBytes("");
                        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(PUBLIC_KEY);
                        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                        PublicKey pub = keyFactory.generatePublic(publicKeySpec);
                        Signature sig = Signature.getInstance("");
                        sig.initVerify(pub);
                        sig.update(data.getBytes());
                        if (sig.verify(UrlBuilder.decodeBytes(signature)))
                        {
                            return jObject.getString("result");
                        }
                    }
                    else
                    {
                        return resultRecv;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Reached when the signature does not verify or any step above throws, so callers
                // cannot tell a rejected reply from an empty one.
                return "";
            }
            return sb.toString();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
        catch (SocketTimeoutException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
        catch (KeyManagementException e)
        {
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Starts a thread that fetches the customer's name, address, phone, e-mail and card fields
     * through postEncryptedRequest and stores each in its preference. Fields that are absent from
     * the reply keep their old stored values.
     */
    public static void fetchCustomerInfo(Context context)
    {
        final Context ctx = context;
        Thread t = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            AppPrefs ps = AppPrefs.getInstance(ctx);
                            String postData = "";

                            String username = ps.preferences.getString("HavePhoneNumber", "");
                            username = "username" + "=" + URLEncoder.encode(username, "utf-8");

                            String nameString, emailString, addressString, phoneNumberString, cardNumberString;
                            nameString = emailString = addressString = phoneNumberString = cardNumberString = "";

                            postData += username;
                            if (ServerUrls.customerInfoUrl == null)
                            {
                                ServerUrls.customerInfoUrl = UrlBuilder.decodeUrl("");
                            }
                            String result = postEncryptedRequest(ctx, ServerUrls.customerInfoUrl, postData);
                            // A null reply (network error) and "" (empty reply or failed
                            // signature) both leave the stored fields unchanged.
                            if ((result == null) || (result.length() == 0))
                            {
                                return;
                            }
                            ArrayList<String> splits = splitString(result, "%%");
                            for (String str : splits)
                            {

                                if (str.startsWith("name::"))
                                {
                                    nameString = str.substring("name::".length());
                                    nameString = nameString.replace("\n", " ");
                                    ps.preferences.edit().putString("customerProInfoName", nameString).commit();
                                    continue;
                                }
                                if (str.startsWith("address::"))
                                {
                                    addressString = str.substring("address::".length());
                                    addressString = addressString.replace("\n", " ");
                                    ps.preferences.edit().putString("customerProInfoAddress", addressString).commit();
                                    continue;
                                }
                                if (str.startsWith("phone::"))
                                {
                                    phoneNumberString = str.substring("phone::".length());
                                    phoneNumberString = phoneNumberString.replace("\n", " ");
                                    ps.preferences.edit().putString("customerProInfoPhoneNumber", phoneNumberString).commit();
                                    continue;
                                }
                                if (str.startsWith("email::"))
                                {
                                    emailString = str.substring("email::".length());
                                    emailString = emailString.replace("\n", " ");
                                    ps.preferences.edit().putString("customerProInfoEmail", emailString).commit();
                                    continue;
                                }
                                // Unlike the other fields, the card value keeps its line breaks.
                                if (str.startsWith("card::"))
                                {
                                    cardNumberString = str.substring("card::".length());
                                    ps.preferences.edit().putString("customerProInfoCard", cardNumberString).commit();
                                    continue;
                                }
                            }
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
        );
        t.start();
    }

    /**
     * Removes dashes, dots, spaces, underscores and every "+", so "+84.901-234_567" becomes
     * "84901234567". Unlike normalizePhoneNumber it keeps any country code.
     */
    public static String stripSeparators(String phone)
    {
        phone = phone.replaceAll("-", "");
        phone = phone.replaceAll("\\.", "");
        phone = phone.replaceAll(" ", "");
        phone = phone.replaceAll("_", "");
        phone = phone.replaceAll("\\+", "");
        return phone;
    }

    public static boolean isPackageInstalled(String packagename, Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Package name of the default SMS app on API 21 and later. Older versions and errors give the
     * string "null", so callers compare against that text, not against null.
     */
    public static String getDefaultSmsPackage(final Context context)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 21) //Lollipop
            {
                return Telephony.Sms.getDefaultSmsPackage(context);
            }
        }
        catch (final Exception error)
        {
        }
        return "null";
    }

    public static void goHome(Context context)
    {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }

    public static void notifyMediaScan(Context ctx, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel > 17)
        {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        }
        final String path = "file://" + filePath;
        intent.setData(Uri.parse(path));
        ctx.sendBroadcast(intent);
    }

    /**
     * Removes spaces, dashes, parentheses, commas and every "+" without touching country or trunk
     * digits, so "+84 (90) 123-4567" becomes "84901234567".
     */
    public static String stripPhoneFormatting(String phoneNumber)
    {
        String normalizedPhoneNumber = phoneNumber.replace(" ", "");
        normalizedPhoneNumber = normalizedPhoneNumber.replace("-", "");
        normalizedPhoneNumber = normalizedPhoneNumber.replace("(", "");
        normalizedPhoneNumber = normalizedPhoneNumber.replace(")", "");
        normalizedPhoneNumber = normalizedPhoneNumber.replace(",", "");
        normalizedPhoneNumber = normalizedPhoneNumber.replace("+", "");
        return normalizedPhoneNumber;
    }

    /**
     * Reads the whole stream as text in the platform default charset, with "\n" after each line,
     * and closes it. An IOException escapes unchanged through rethrow even though none is
     * declared.
     */
    public static String readStream(InputStream is)
    {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try
        {
            while ((line = rd.readLine()) != null)
            {
                sb.append(line + '\n');
            }
            rd.close();
        }
        catch (IOException ioe)
        {
            throw rethrow(ioe);
        }
        return sb.toString();
    }

    /**
     * Adds the number to the database's do-not-spam list unless it is already there. Errors are
     * printed, not passed on.
     */
    public static void addBlockedNumber(Context context, String phoneNumber)
    {
        try
        {
            AntiSpamDatabase db = AntiSpamDatabase.getInstance(context);
            if (!db.isDoNotSpam(phoneNumber))
            {
                db.addDoNotSpam(phoneNumber);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Lower-case hex MD5 of the bytes, always 32 characters. A byte such as 0x0A gives "a", which
     * is padded to "0a" so every byte takes two digits. If MD5 is unavailable, "" is returned.
     */
    public static String md5Hex(byte[] data)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] tmpBuffer = messageDigest.digest();
            StringBuffer hexBuffer = new StringBuffer();
            for (int i = 0; i < tmpBuffer.length; ++i)
            {
                String hex = Integer.toHexString(0xFF & tmpBuffer[i]);
                if (hex.length() == 1)
                {
                    hexBuffer.append('0');
                }
                hexBuffer.append(hex);
            }

            return hexBuffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats epoch milliseconds as "dd/MM/yyyy" in the default locale and time zone, or "" on
     * error.
     */
    public static String formatMillisDate(long time)
    {
        try
        {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String formattedDate = dateFormat.format(new Date(time));
            return formattedDate;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Formats epoch milliseconds as "HH:mm dd/MM/yyyy". A null argument throws on unboxing inside
     * the try and gives "".
     */
    public static final String formatDateTime(Long time)
    {
        try
        {
            Date date = new Date(time.longValue());
            return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(date);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * True when PhoneLookup finds at least one contact for the number. A null cursor gives false.
     */
    public static final boolean hasContact(Context context, String phone)
    {
        boolean result = false;

        String[] projection = {
                android.provider.ContactsContract.PhoneLookup._ID,
                android.provider.ContactsContract.PhoneLookup.NUMBER,
                android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME,
                android.provider.ContactsContract.PhoneLookup.PHOTO_ID};

        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = context.getContentResolver().query(
                lookupUri, projection, null, null, null);
        try
        {
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    result = true;
                    return result;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Package of the activity that resolves the home intent, that is the default launcher. If none
     * resolves, or on error, the string "-null" is returned.
     */
    public static String getDefaultHomePackage(final Context context)
    {
        try
        {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(homeIntent, 65536);
            return info.activityInfo.packageName;
        }

        catch (final Exception error)
        {
        }
        return "-null";
    }

    /**
     * Wires the activity's homepage button to openHomepage. The activity's layout must contain
     * that button, or findViewById returns null and this throws.
     */
    public static void setHomepageClickListener(final Activity activity)
    {
        final Button button = (Button) activity.findViewById(ResourceIds.homepage);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openHomepage(activity);
            }
        });
    }

    /**
     * Opens the vendor homepage in a browser. A RuntimeException, such as
     * ActivityNotFoundException when no browser exists, is passed on to the caller.
     */
    public static void openHomepage(Activity activity)
    {
        try
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://mobile.vendor.example"));
            activity.startActivity(browserIntent);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads the contact's photo and scales it to exactly newW by newH, stretching it if the aspect
     * ratio differs. A 96×96 photo asked for at 48×64 is scaled by 0.5 across and 0.67 down. A
     * contact without a photo gives null.
     */
    public static final Bitmap loadContactPhoto(ContentResolver cr, long id, int newW, int newH)
    {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        if (input == null)
        {
            return null;
        }
        Bitmap orgImage = BitmapFactory.decodeStream(input);
        int width = orgImage.getWidth();
        int height = orgImage.getHeight();
        Matrix matrix = new Matrix();
        // The float casts keep the scale fractional; integer division would give 0 for any size
        // smaller than the original.
        float scaleWidth = ((float) newW) / width;
        float scaleHeight = ((float) newH) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(orgImage, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    /**
     * Hides the soft keyboard attached to the field's window. A null field does nothing.
     */
    public static void hideKeyboard(Context context, EditText editText)
    {
        if (editText != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows the keyboard for the field 500 ms later through the view's message queue, so the call
     * runs on the UI thread once the view has had time to gain focus.
     */
    public static void showKeyboardDelayed(final Context ctx, final EditText edtPassword)
    {
        if (edtPassword != null)
        {
            edtPassword.postDelayed(new Runnable()
            {
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtPassword, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }
    }

    /**
     * Sets a blurred copy of the current wallpaper as the view's background, using the
     * RenderScript blur with radius 7. Any failure leaves the background as it was.
     */
    public static void blurWallpaperBackground(Context context, View view)
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Drawable wallpaper = wallpaperManager.getDrawable();
        Bitmap blurredBitmap;
        try
        {
            Bitmap bitmap = null;
            bitmap = UrlBuilder.drawableToBitmap(context, wallpaper);
            // The output bitmap starts as a copy of the input, and the blur result is copied over
            // it after forEach.
            blurredBitmap = Bitmap.createBitmap(bitmap);

            //set config settings
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation blurInput = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation blurOutput = Allocation.createFromBitmap(renderScript, blurredBitmap);

            //set blur strength
            float BLUR_STRENGTH = 7.0F;
            blurScript.setRadius(BLUR_STRENGTH);

            //set input
            blurScript.setInput(blurInput);

            //start async operation
            blurScript.forEach(blurOutput);

            //copy to bitmap
            blurOutput.copyTo(blurredBitmap);
        }
        catch (Exception e2)
        {
            blurredBitmap = null;
        }
        if (blurredBitmap != null)
        {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurredBitmap));
        }
    }

    /**
     * Window type for overlay views: a fixed value on API 26 and later, TYPE_SYSTEM_ALERT below.
     */
    public static int getOverlayWindowType()
    {
        if (Build.VERSION.SDK_INT >= 26)
        {
            return 2038;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /**
     * Converts dp to pixels as densityDpi / 160. On a 480 dpi screen the scale is 3.0, so 16 dp
     * gives 48 px. The result is not rounded.
     */
    public static float dpToPx(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        float value = dpValue * scale;
        return value;
    }

    /**
     * On API 19 and later, reaches the hidden AppOpsManager methods checkOp and setMode by
     * reflection for one operation on this app's own uid. Each call's failure is ignored
     * separately, so a missing method or a denied permission changes nothing.
     */
    public static void grantAppOps(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // hidden AppOpsManager methods, reached through reflection
            String packageName = context.getPackageName();
            try
            {
                AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                aom.getClass().getMethod("checkOp", int.class, int.class, String.class).invoke(aom, 15, AppUtils.getAppUid(context, packageName), packageName);
            }
            catch (Exception e)
            {
            }
            try
            {
                String appPackage = context.getPackageName();
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method setMode = appOps.getClass().getMethod("setMode", int.class, int.class, String.class, int.class);
                setMode.invoke(appOps, 15, AppUtils.getAppUid(context, appPackage), appPackage, 0);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Shows an informational dialog with a title and message and calls listener when it is closed.
     */
    public static void showTitledDialog(Context context, String title, String message, InfoDialog.OnCloseListener listener)
    {
        InfoDialog dialog = new InfoDialog(context, title, message);
        dialog.onCloseListener = listener;
        dialog.show();
    }

    /**
     * Shows a title-only dialog with OK and Cancel, reported to listener.
     */
    public static void showSimpleDialog(Context context, String title, InfoDialog.OnAddButtonListener listener)
    {
        InfoDialog dialog = new InfoDialog(context, title, 2);
        dialog.okCancelListener = listener;
        dialog.show();
    }

    /**
     * Like the OK and Cancel dialog below, but with custom captions for both buttons.
     */
    public static void showDialogWithFields(Context context, String title, String message, String okCaption, String cancelCaption, InfoDialog.OnAddButtonListener listener)
    {
        InfoDialog dialog = new InfoDialog(context, title, message, 2);
        dialog.okText = okCaption;
        dialog.cancelText = cancelCaption;
        dialog.okCancelListener = listener;
        dialog.show();
    }

    public static void showTitledDialog(Context context, String title, String message, InfoDialog.OnAddButtonListener listener)
    {
        InfoDialog dialog = new InfoDialog(context, title, message, 2);
        dialog.okCancelListener = listener;
        dialog.show();
    }

    /**
     * Opens the input dialog variant with the given button captions. The listener receives the add
     * action rather than the OK and Cancel callbacks.
     */
    public static void showInputDialog(Context context, String title, String okText, String cancelText, InfoDialog.OnAddButtonListener listener)
    {
        InfoDialog dialog = new InfoDialog(context, title, 3, okText, cancelText);
        dialog.addButtonListener = listener;
        dialog.show();
    }

    /**
     * Horizontal shake: the view moves up to 10 px right of its place, and CycleInterpolator(3)
     * makes three back-and-forth swings within 300 ms.
     */
    public static TranslateAnimation createShakeAnimation()
    {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    /**
     * Shows a multi-choice list with one checkbox per label. states gives the initial checks and
     * must match labels in length.
     */
    public static void showSelectDialog(Context context, String title, ArrayList<String> labels, boolean states[], ChoiceDialogCallbacks.MultiChoiceCallback callback)
    {
        ChoiceDialogCallbacks dialog = new ChoiceDialogCallbacks(context, title, labels, states, 2);
        dialog.multiChoiceCallback = callback;
        dialog.show();
    }

    /**
     * Creates the silent, low-importance notification channel on API 26 and later if it does not
     * exist yet. An existing channel keeps its settings, since the platform fixes them once the
     * channel is created.
     */
    @SuppressLint("WrongConstant")
    public static void createNotificationChannel(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("bms_notification_channel_01");
            if (channel == null)
            {
                channel = new NotificationChannel("bms_notification_channel_01", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("no sound");
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Shows a toast. length is passed to makeText as the display duration.
     */
    public static void showToast(Context context, String message, int length)
    {
        Toast toast = Toast.makeText(context, message, length);
        toast.show();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
