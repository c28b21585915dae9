/*
 * Lets the user change the second phone number and the email tied to the account. showPhoneDialog
 * checks the typed number and passes it to changePhone. changePhone and changeEmail each show a
 * progress dialog, then post the credentials and the new value from a background thread. The
 * background thread parses the line-based key:value reply and reports a string code through a
 * Handler. ChangeHandler runs on the thread that built this object. It closes the dialog and
 * applies the result to the text views, the preferences and a broadcast.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.braverex.antispam.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;

public class ContactInfoUpdater {
    /**
     * Created during construction with the constructing thread's Looper. The object must therefore
     * be built on a thread that has one, normally the UI thread, and messages are handled there.
     */
    public ChangeHandler handler = new ChangeHandler(this);
    public Context context;
    public TextView emailView;
    public TextView phoneView;
    /**
     * Set by changePhone and changeEmail before their thread starts, so it is non-null whenever a
     * message is handled.
     */
    public ProgressDialog progressDialog;
    public AppPrefs preferences;

    /**
     * Holds the updater weakly so a pending message does not keep it, or its Context, alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class ChangeHandler extends Handler {
        public final WeakReference<ContactInfoUpdater> activityRef;

        public ChangeHandler(ContactInfoUpdater contactInfoUpdater) {
            this.activityRef = new WeakReference<>(contactInfoUpdater);
        }

        // "data" codes: -2 device rejected, -1 connection error, 0 failed, 1 phone changed, 2 email changed
        public void handleMessage(Message message) {
            ContactInfoUpdater contactInfoUpdater = (ContactInfoUpdater) this.activityRef.get();
            if (contactInfoUpdater != null) {
                // Every handled message closes the dialog, including codes that match no branch
                // below.
                if (contactInfoUpdater.progressDialog.isShowing()) {
                    contactInfoUpdater.progressDialog.dismiss();
                }
                Bundle data = message.getData();
                String string = data.getString("data");
                if ("-2".equals(string)) {
                    AppUtils.showVerifyAgainHelp(contactInfoUpdater.context);
                }
                if ("-1".equals(string)) {
                    AppUtils.showToast(contactInfoUpdater.context, contactInfoUpdater.context.getString(R.string.connection_error), 0);
                }
                if ("0".equals(string)) {
                    AppUtils.showToast(contactInfoUpdater.context, contactInfoUpdater.context.getString(R.string.unsuccess), 1);
                }
                if ("1".equals(string)) {
                    String newPhone = data.getString("new_phone2");
                    // A number no longer than the stored country code counts as empty. Example:
                    // with country code "84", the value "84" (2 characters, not more than 2)
                    // clears the saved number and resets the reminder counter, while "84912345678"
                    // is saved and shown.
                    if (newPhone.length() > contactInfoUpdater.preferences.prefs.getString("countrycode", "").length()) {
                        contactInfoUpdater.phoneView.setText(newPhone);
                        contactInfoUpdater.preferences.setHave2PhoneNumber(newPhone);
                    } else {
                        contactInfoUpdater.phoneView.setText(contactInfoUpdater.context.getString(R.string.enter_for_more_secure));
                        contactInfoUpdater.preferences.setHave2PhoneNumber("");
                        Logger.putInt(contactInfoUpdater.preferences.prefs, "NUMBER_OF_REMIND_TRUSTED_PHONE", 0);
                    }
                    AppUtils.showToast(contactInfoUpdater.context, contactInfoUpdater.context.getString(R.string.change_2phone_success), 0);
                    // The broadcast is sent in both branches, including when the number was
                    // cleared.
                    Intent intent = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
                    intent.putExtra("bms_number", newPhone);
                    contactInfoUpdater.context.sendBroadcast(intent);
                }
                if ("2".equals(string)) {
                    // The address comes back in "new_email" and is stored without further checks.
                    string = data.getString("new_email");
                    contactInfoUpdater.emailView.setText(string);
                    contactInfoUpdater.preferences.setBmiEmail(string);
                    AppUtils.showToast(contactInfoUpdater.context, contactInfoUpdater.context.getString(R.string.change_email_success), 0);
                }
            }
        }
    }

    /**
     * Keeps the two views that the handler later writes into. Preferences come from the shared
     * AppPrefs instance.
     */
    public ContactInfoUpdater(Context context, TextView textView, TextView textView2) {
        this.context = context;
        this.phoneView = textView;
        this.emailView = textView2;
        this.preferences = AppPrefs.getInstance(context);
    }

    /**
     * Forwarder used by the dialog listener in showPhoneDialog. It should be called on the UI
     * thread, since changePhone creates and shows a ProgressDialog.
     */
    public static void changePhoneFor(ContactInfoUpdater contactInfoUpdater, String str) {
        contactInfoUpdater.changePhone(str);
    }

    /**
     * Forwarder for changeEmail, with the same threading needs as changePhoneFor.
     */
    public static void changeEmailFor(ContactInfoUpdater contactInfoUpdater, String str) {
        contactInfoUpdater.changeEmail(str);
    }

    public void showPhoneDialog(Activity activity, String str, String str2) {
        // Without a connection, only the no-network dialog is shown and no input is asked for.
        if (AppUtils.isNetworkConnected(this.context)) {
            if (str == null || str.length() == 0) {
                // An empty prompt is replaced. If a saved second number is longer than the country
                // code, the prompt asks for a new phone, otherwise for a phone number. Example:
                // saved "84912345678" against code "84" picks enter_new_phone.
                str = this.preferences.prefs.getString("Have2PhoneNumber", "").length() > this.preferences.prefs.getString("countrycode", "").length() ? this.context.getString(R.string.enter_new_phone) : this.context.getString(R.string.enter_new_phone_number);
            }
            Context context = this.context;
            EditTextDialog.OnDismissListener dismissListener = new EditTextDialog.OnDismissListener() {

                class NoOpClickListener implements DialogInterface.OnClickListener {
                    NoOpClickListener() {
                    }

                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }

                // The second argument is the entered text, and it is the only one used here.
                public void onDismiss(String str, String str2) {
                    if (str2 == null || str2.length() == 0) {
                        AppUtils.showAlertDialog(ContactInfoUpdater.this.context, ContactInfoUpdater.this.context.getString(R.string.notice), ContactInfoUpdater.this.context.getString(R.string.msg_phone_empty), ContactInfoUpdater.this.context.getString(R.string.ok), new NoOpClickListener());
                    } else if (str2.length() < 9) {
                        AppUtils.showAlertDialog(ContactInfoUpdater.this.context, ContactInfoUpdater.this.context.getString(R.string.notice), ContactInfoUpdater.this.context.getString(R.string.msg_phone_not_good), ContactInfoUpdater.this.context.getString(R.string.verify_again), null);
                    } else {
                        ContactInfoUpdater.changePhoneFor(ContactInfoUpdater.this, str2);
                    }
                }
            };
            EditTextDialog editTextDialog = new EditTextDialog(context, str, str2, 3, 3);
            // The listener is wrapped, together with the activity, in a ContactSearchTask, and
            // that wrapper becomes the dialog's dismiss listener.
            editTextDialog.dismissListener = new ContactSearchTask(this, activity, dismissListener);
            editTextDialog.show();
        } else {
            AppUtils.showNoNetworkDialog(this.context);
        }
    }

    /**
     * Shows the progress dialog on the caller's thread, then does the network work on a new
     * thread. Results reach the UI only through handler messages.
     */
    public final void changeEmail(final String str) {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(R.string.changing));
        this.progressDialog.show();
        new Thread() {
            public void run() {
                try {
                    String stringBuilder;
                    BasicCookieStore basicCookieStore = new BasicCookieStore();
                    BasicHttpContext basicHttpContext = new BasicHttpContext();
                    basicHttpContext.setAttribute("http.cookie-store", basicCookieStore);
                    try {
                        // The form body holds the value stored under HavePhoneNumber as username,
                        // the stored PLAIN_TEXT_PASS as password, the new email and the device
                        // IMEI. Each value is URL-encoded as UTF-8.
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("username=");
                        stringBuilder2.append(URLEncoder.encode(ContactInfoUpdater.this.preferences.prefs.getString("HavePhoneNumber", ""), "utf-8"));
                        stringBuilder2.append("&password=");
                        stringBuilder2.append(URLEncoder.encode(ContactInfoUpdater.this.preferences.prefs.getString("PLAIN_TEXT_PASS", ""), "utf-8"));
                        stringBuilder2.append("&email=");
                        stringBuilder2.append(URLEncoder.encode(str, "utf-8"));
                        stringBuilder2.append("&imei=");
                        stringBuilder2.append(URLEncoder.encode(AppUtils.getImei(ContactInfoUpdater.this.context), "utf-8"));
                        stringBuilder = stringBuilder2.toString();
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                        stringBuilder = "";
                    }
                    // The URL is built on first use and kept in the shared ServerUrls field for
                    // later calls.
                    if (ServerUrls.emailUrl == null) {
                        ServerUrls.emailUrl = UrlBuilder.buildUrl("");
                    }
                    String postEncryptedRequest = AppUtils.postEncryptedRequest(ContactInfoUpdater.this.context, ServerUrls.emailUrl, stringBuilder);
                    Message message;
                    Bundle bundle;
                    // A null reply is reported as a connection error, code -1.
                    if (postEncryptedRequest == null) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                    } else if (postEncryptedRequest.equals("result:imei:0") || postEncryptedRequest.equals("result:imei:0\n")) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-2");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                    } else {
                        List parseResponse = parseResponse(postEncryptedRequest);
                        // A reply with no well-formed key:value line also counts as a connection
                        // error.
                        if (parseResponse.isEmpty()) {
                            message = new Message();
                            bundle = new Bundle();
                            bundle.putCharSequence("data", "-1");
                            message.setData(bundle);
                            ContactInfoUpdater.this.handler.sendMessage(message);
                            return;
                        }
                        Object obj = null;
                        // Each line keyed "result", in any case, sends its own message. Value "1"
                        // becomes code 2 with the new address, and any other value becomes code 0.
                        // So "result:1" gives one success message, and two result lines give two
                        // messages.
                        for (int i = 0; i < parseResponse.size(); i++) {
                            ResultPair resultPair = (ResultPair) parseResponse.get(i);
                            if ("result".equalsIgnoreCase(resultPair.key)) {
                                obj = 1;
                                message = new Message();
                                bundle = new Bundle();
                                if (resultPair.value.equals("1")) {
                                    bundle.putCharSequence("data", "2");
                                    bundle.putString("new_email", str);
                                } else {
                                    bundle.putCharSequence("data", "0");
                                }
                                message.setData(bundle);
                                ContactInfoUpdater.this.handler.sendMessage(message);
                            }
                        }
                        // A reply with no result line at all, such as only "status:ok", reports
                        // -1.
                        if (obj == null) {
                            message = new Message();
                            bundle = new Bundle();
                            bundle.putCharSequence("data", "-1");
                            message.setData(bundle);
                            ContactInfoUpdater.this.handler.sendMessage(message);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Splits the reply on newlines, then each line on colons, and keeps only lines with
            // exactly two tokens. StringTokenizer skips empty tokens, so "a::b" still gives
            // ("a","b"), while "a:b:c" and "a" are dropped. Example: "result:1\nx" gives
            // [("result","1")].
            public final List<ResultPair> parseResponse(String str) {
                List<ResultPair> arrayList = new ArrayList();
                StringTokenizer stringTokenizer = new StringTokenizer(str, "\n");
                while (stringTokenizer.hasMoreElements()) {
                    StringTokenizer stringTokenizer2 = new StringTokenizer(stringTokenizer.nextToken(), ":");
                    ResultPair resultPair = stringTokenizer2.countTokens() != 2 ? null : new ResultPair(stringTokenizer2.nextToken(), stringTokenizer2.nextToken());
                    if (resultPair != null) {
                        arrayList.add(resultPair);
                    }
                }
                return arrayList;
            }
        }.start();
    }

    public final void changePhone(final String str) {
        // Formatting is stripped once, so the posted number, the stored number and the broadcast
        // all use the stripped form.
        final String stripPhoneFormatting = AppUtils.stripPhoneFormatting(str);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(R.string.changing));
        this.progressDialog.show();
        new Thread() {
            public void run() {
                try {
                    String stringBuilder;
                    BasicCookieStore basicCookieStore = new BasicCookieStore();
                    BasicHttpContext basicHttpContext = new BasicHttpContext();
                    basicHttpContext.setAttribute("http.cookie-store", basicCookieStore);
                    try {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("username=");
                        stringBuilder2.append(URLEncoder.encode(ContactInfoUpdater.this.preferences.prefs.getString("HavePhoneNumber", ""), "utf-8"));
                        stringBuilder2.append("&password=");
                        stringBuilder2.append(URLEncoder.encode(ContactInfoUpdater.this.preferences.prefs.getString("PLAIN_TEXT_PASS", ""), "utf-8"));
                        // The new number is sent under the "emei" key, next to the device "imei".
                        stringBuilder2.append("&emei=");
                        stringBuilder2.append(URLEncoder.encode(stripPhoneFormatting, "utf-8"));
                        stringBuilder2.append("&imei=");
                        stringBuilder2.append(URLEncoder.encode(AppUtils.getImei(ContactInfoUpdater.this.context), "utf-8"));
                        stringBuilder = stringBuilder2.toString();
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                        stringBuilder = "";
                    }
                    if (ServerUrls.phoneUrl == null) {
                        ServerUrls.phoneUrl = UrlBuilder.buildUrl("");
                    }
                    String postEncryptedRequest = AppUtils.postEncryptedRequest(ContactInfoUpdater.this.context, ServerUrls.phoneUrl, stringBuilder);
                    Message message;
                    Bundle bundle;
                    // The error branches here each return after sending their message.
                    if (postEncryptedRequest == null) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                        return;
                    }
                    if (postEncryptedRequest.equals("result:imei:0") || postEncryptedRequest.equals("result:imei:0\n")) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-2");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                        return;
                    }
                    List parseResponse = parseResponse(postEncryptedRequest);
                    if (parseResponse.isEmpty()) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                        return;
                    }
                    Object obj = null;
                    for (int i = 0; i < parseResponse.size(); i++) {
                        ResultPair resultPair = (ResultPair) parseResponse.get(i);
                        // The server's value is passed on unchanged as the code, so "1" means
                        // changed and "0" means failed in ChangeHandler. Any other value only
                        // closes the dialog. The stripped number travels in "new_phone2".
                        if ("result".equalsIgnoreCase(resultPair.key)) {
                            obj = 1;
                            message = new Message();
                            bundle = new Bundle();
                            bundle.putCharSequence("data", resultPair.value);
                            bundle.putString("new_phone2", stripPhoneFormatting);
                            message.setData(bundle);
                            ContactInfoUpdater.this.handler.sendMessage(message);
                        }
                    }
                    // Reports -1 when no result line was found.
                    if (obj == null) {
                        message = new Message();
                        bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        ContactInfoUpdater.this.handler.sendMessage(message);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Same parser as in changeEmail: only lines with exactly two colon-separated tokens
            // are kept.
            public final List<ResultPair> parseResponse(String str) {
                List<ResultPair> arrayList = new ArrayList();
                StringTokenizer stringTokenizer = new StringTokenizer(str, "\n");
                while (stringTokenizer.hasMoreElements()) {
                    StringTokenizer stringTokenizer2 = new StringTokenizer(stringTokenizer.nextToken(), ":");
                    ResultPair resultPair = stringTokenizer2.countTokens() != 2 ? null : new ResultPair(stringTokenizer2.nextToken(), stringTokenizer2.nextToken());
                    if (resultPair != null) {
                        arrayList.add(resultPair);
                    }
                }
                return arrayList;
            }
        }.start();
    }
}
