/*
 * Builds and refreshes the settings screen. onCreateView finds the views and attaches the click
 * listeners, and onResume fills their text from AppPrefs preferences each time the fragment comes
 * back. Changing the second phone or the email first asks for the password through
 * EnterPasswordActivity when getLoginOk(0) returns 0, and onActivityResult continues with request
 * code 161 or 162. The update check and the log upload run off the main thread and send HTTP form
 * posts. checkVersion reports through ResultHandler messages, while sendLogFile records success in
 * the SendLogFileSuccess preference, which SendLogFileTask reads.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.setting.ChangePassActivity;
import com.braverex.setup.EnterPasswordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SettingFragment extends Fragment {
    public TextView infoLabel;
    public TextView versionValue;
    public TextView secondPhoneTitle;
    public TextView secondPhoneValue;
    public TextView emailValue;
    public TextView languageTitle;
    public TextView passwordTitle;
    public TextView accountName;
    public TextView accountPhoneValue;
    /**
     * Set in onCreate and again in SendLogFileTask.onPostExecute; onCreateView and onResume both
     * read it, so onCreate must have run first.
     */
    public AppPrefs settingsManager;
    public Button sendLogButton;
    public Button updateButton;
    /**
     * A Handler bound to the looper of the thread that constructs the fragment; it carries results
     * from the checkVersion worker thread back to that thread.
     */
    public ResultHandler resultHandler = new ResultHandler(this);
    /**
     * Created by CheckUpdateClickListener and dismissed in checkVersion; SendLogFileTask uses its
     * own dialog instead.
     */
    public ProgressDialog progressDialog;
    /**
     * Cleared every time the view is created, before the spinner gets its adapter and listeners.
     */
    public boolean spinnerInitialized = false;
    public Spinner languageSpinner;
    public TextView supportTitle;
    public TextView supportPhoneTitle;
    public TextView supportEmailTitle;
    public TextView supportWebTitle;
    public TextView supportPhone;
    public TextView supportEmail;
    public TextView supportWeb;
    /**
     * Digits-only form of the number shown in supportPhone, set together with it in onResume. For
     * example, shown "1900 5550" is stored as 19005550, and "+12025550123" as 12025550123.
     */
    public String supportPhoneNumber;
    public View.OnClickListener sendLogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The log path is built from the external-storage root, a fixed folder name and
            // antispam.txt. SendLogFileTask rebuilds the same path, so both places must stay in
            // step.
            String logPath = Logger.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("BKAV"), File.separator, "antispam.txt");
            File logFile = new File(logPath);
            // Network is checked before the file; each failure shows its own message through
            // showToast.
            if (AppUtils.isNetworkConnected(getContext())) {
                if (logFile.exists()) {
                    SendLogFileTask sendLog = new SendLogFileTask();
                    // The argument is not used; doInBackground builds the path again.
                    sendLog.execute("");
                } else {
                    showToast(getString(R.string.dont_have_log));
                }
            } else {
                showToast(getString(R.string.no_network_connection));
            }
        }
    };

    /**
     * Opens ContactInfoUpdater's phone dialog and passes it the second-phone and email views; both
     * callers here pass an empty code.
     */
    public void verifyCode(String code) {
        ContactInfoUpdater updater = new ContactInfoUpdater(getActivity(), secondPhoneValue, emailValue);
        updater.showPhoneDialog(getActivity(), "", code);
    }

    public final void requestPasswordForPhone() {
        Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
        intent.putExtra("extra_from_call", 1);
        // Request code 161 sends the password result to verifyCode in onActivityResult.
        startActivityForResult(intent, 161);
    }

    public final void requestPasswordForEmail() {
        Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
        intent.putExtra("extra_from_call", 1);
        // Request code 162 sends the password result to changeEmail in onActivityResult.
        startActivityForResult(intent, 162);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a password screen that did not return RESULT_OK, does
        // nothing.
        if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            verifyCode("");
        } else if (requestCode == 162 && resultCode == Activity.RESULT_OK) {
            changeEmail();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which reads the language index from it.
        settingsManager = AppPrefs.getInstance(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        RelativeLayout settingLayout = (RelativeLayout) getActivity().findViewById(getResources().getIdentifier("rl_layout_setting_open", "id", getActivity().getPackageName()));

        updateButton = (Button) view.findViewById(R.id.update_now_button);
        infoLabel = (TextView) view.findViewById(R.id.three_label);
        versionValue = (TextView) view.findViewById(R.id.three_value);
        secondPhoneTitle = (TextView) view.findViewById(R.id.tv_fragment_setting_phone_second_title);
        secondPhoneValue = (TextView) view.findViewById(R.id.tv_fragment_setting_phone_second);
        ImageView iv_phone_second = (ImageView) view.findViewById(R.id.iv_fragment_setting_change_phone_second);
        iv_phone_second.setOnClickListener(new ChangePhoneClickListener());

        emailValue = (TextView) view.findViewById(R.id.tv_fragment_setting_email);
        ImageView iv_email = (ImageView) view.findViewById(R.id.iv_fragment_setting_change_email);
        iv_email.setOnClickListener(new ChangeEmailClickListener());

        passwordTitle = (TextView) view.findViewById(R.id.tv_fragment_setting_password_title);
        ImageView change_password = (ImageView) view.findViewById(R.id.iv_fragment_setting_change_password);
        change_password.setOnClickListener(new ChangePasswordClickListener());

        languageTitle = (TextView) view.findViewById(R.id.tv_fragment_setting_language_title);
        languageSpinner = (Spinner) view.findViewById(R.id.language_spinner);

        // Spinner entries come from the languageArray resource, and their order matches the stored
        // language index.
        ArrayAdapter<CharSequence> langAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.languageArray, R.layout.spinner_item);

        langAdapter.setDropDownViewResource(R.layout.setting_language_checked_textview);

        spinnerInitialized = false;
        languageSpinner.setAdapter(langAdapter);

        // The stored index is written back and then selected. The touch and selection listeners
        // are attached only after this first selection.
        int language = settingsManager.getLanguage(0);
        settingsManager.setLanguage(language);
        languageSpinner.setSelection(language, false);
        languageSpinner.setOnTouchListener(new TouchUpListener(this));
        languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));

        accountName = (TextView) view.findViewById(R.id.account_setting);
        accountPhoneValue = (TextView) view.findViewById(R.id.account_phone_textview);
        updateButton.setOnClickListener(new CheckUpdateClickListener());

        ImageView changeAccountPhone = (ImageView) view.findViewById(R.id.iv_fragment_setting_change_phone_account);
        changeAccountPhone.setOnClickListener(new ChangeAccountPhoneClickListener());
        supportTitle = (TextView) view.findViewById(R.id.support_textview);
        supportPhoneTitle = (TextView) view.findViewById(R.id.support_phone_title);
        supportEmailTitle = (TextView) view.findViewById(R.id.support_email_title);
        supportWebTitle = (TextView) view.findViewById(R.id.support_web_title);
        supportPhone = (TextView) view.findViewById(R.id.support_phone);
        supportEmail = (TextView) view.findViewById(R.id.support_email);
        supportWeb = (TextView) view.findViewById(R.id.support_web);

        sendLogButton = (Button) view.findViewById(R.id.send_bms_logfile);
        sendLogButton.setOnClickListener(sendLogClickListener);

        supportWeb.setOnClickListener(new SupportWebClickListener(this));
        supportPhone.setOnClickListener(new SupportPhoneClickListener(this));
        supportEmail.setOnClickListener(new SupportEmailClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three lines: the versionC string, the size_data preference times 86, and the Last time
        // update text (empty if unset). For example, size_data 1000 shows 86000.
        versionValue.setText(getString(R.string.versionC) + "\n" + Long.toString((settingsManager.prefs.getLong("size_data", 0)) * 86) + "\n" + settingsManager.prefs.getString("Last time update", ""));
        infoLabel.setText(getString(R.string.settings_information));
        updateButton.setText(getString(R.string.update_now));
        secondPhoneTitle.setText(getString(R.string.your_second_number));
        passwordTitle.setText(getString(R.string.password));
        accountName.setText(getString(R.string.account_name));

        // A second number counts as set only when it is longer than the stored country code. A
        // value the same length as the code, such as "+1" against "+1", shows the prompt instead.
        if (settingsManager.prefs.getString("Have2PhoneNumber", "").length() > settingsManager.prefs.getString("countrycode", "").length()) {
            secondPhoneValue.setText(settingsManager.prefs.getString("Have2PhoneNumber", ""));
        } else {
            secondPhoneValue.setText(getString(R.string.enter_for_more_secure));
        }

        if (settingsManager.prefs.getString("BMISEmail", "").length() > 0) {
            emailValue.setText(settingsManager.prefs.getString("BMISEmail", ""));
        } else {
            emailValue.setText(getString(R.string.not_set));
        }

        // With no account number stored, the view keeps whatever text the layout gave it.
        if (settingsManager.prefs.getString("HavePhoneNumber", "").length() > 0) {
            accountPhoneValue.setText(settingsManager.prefs.getString("HavePhoneNumber", ""));
        }

        languageTitle.setText(getString(R.string.language));
        supportTitle.setText(getString(R.string.support));
        supportPhoneTitle.setText(getString(R.string.support_phone));
        supportEmailTitle.setText(getString(R.string.support_email));
        supportWebTitle.setText(getString(R.string.support_web));
        // The support number depends on activation and on whether getAccountLocation(0) is 1. The
        // shown text and supportPhoneNumber are always set as a pair so that dialing matches the
        // display.
        if (settingsManager.isActive(false) && !settingsManager.isExperied(true)) {
            if (settingsManager.getAccountLocation(0) == 1) {
                supportPhone.setText("1900 5550");
                supportPhoneNumber = "19005550";
            } else {
                supportPhoneNumber = "12025550123";
                supportPhone.setText("+12025550123");
            }

        } else {
            supportPhone.setText(getString(R.string.support_phone_actived));
            if (settingsManager.getAccountLocation(0) == 1) {
                supportPhone.setText("1900 55.50.10");
                supportPhoneNumber = "1900555010";
            } else {
                supportPhoneNumber = "12025550123";
                supportPhone.setText("+12025550123");
            }

        }
        supportEmail.setText(getString(R.string.support_email_content));
        supportWeb.setText(getString(R.string.support_web_content));
        sendLogButton.setText(getString(R.string.send_log_file));
    }

    /**
     * Runs only after the password check or when no check is needed. Offline, it shows the
     * no-network dialog; otherwise it opens an EditTextDialog whose clickListener is an
     * EmailInputListener wrapping the updater.
     */
    public void changeEmail() {
        ContactInfoUpdater updater = new ContactInfoUpdater(
                getActivity(), secondPhoneValue, emailValue);
        if (!AppUtils.isNetworkConnected(updater.context)) {
            AppUtils.showNoNetworkDialog(updater.context);
        } else {
            Context context = updater.context;
            String title = context.getString(R.string.enter_new_email);
            EmailInputListener listener = new EmailInputListener(updater);
            // 33: text input of an e-mail address
            EditTextDialog dialog = new EditTextDialog(context, title, 33, 2);
            dialog.clickListener = listener;
            dialog.show();
        }
    }

    /**
     * Shows a message dialog through AppUtils.showMessageDialog rather than a Toast, so every
     * caller in this class gets a dialog.
     */
    public void showToast(String message) {
        AppUtils.showMessageDialog(getActivity(), message);
    }

    /**
     * Copies the log at path into a time-stamped file and uploads it as a multipart form with
     * account fields. On a 200 reply containing result:1, it deletes the copy and sets
     * SendLogFileSuccess to 1. The return value is false on every path, so callers learn the
     * outcome only from that preference. It does network I/O and must run off the main thread.
     */
    public boolean sendLogFile(String path, Context cnt) {
        // This local AppPrefs, looked up from cnt, shadows the field; the file name below reads
        // the field instead.
        BasePrefs settingsManager = AppPrefs.getInstance(cnt);
        if (settingsManager == null) {
            return false;
        } else {
            String username = settingsManager.prefs.getString("HavePhoneNumber", "");
            String password = settingsManager.prefs.getString("MD5Pass", "123654");
            String email = settingsManager.prefs.getString("BMISEmail", "");
            String strPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "BKAV" + File.separator;
            String state = Environment.getExternalStorageState();
            File fileSendToServer;
            Calendar cal = Calendar.getInstance();
            // The name is HH-MM-SS-<account number>.txt in 24-hour time. For example, 14:05:09
            // with number 0901 gives 14-05-09-0901.txt, so two sends within the same second write
            // to one file.
            String nameFile = String.format("%1$tH", cal) + "-" + String.format("%1$tM", cal) + "-" + String.format("%1$tS", cal) + "-" + this.settingsManager.prefs.getString("HavePhoneNumber", "") + ".txt";
            fileSendToServer = new File(Logger.joinPath(strPath, nameFile));
            // The copy is made only when external storage is mounted; the upload below runs in
            // either case.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File fileAntispam = new File(path);

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileAntispam)));
                    StringBuffer bufferContent = new StringBuffer();

                    String str;
                    // readLine drops line endings and each line gets "\n" again, so CRLF becomes
                    // LF and a last line without an ending gains one.
                    while ((str = reader.readLine()) != null) {
                        bufferContent.append(str + "\n");
                    }

                    reader.close();
                    FileOutputStream fos = new FileOutputStream(fileSendToServer);
                    // getBytes uses the platform default charset to encode the copy.
                    fos.write(bufferContent.toString().getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Selects the RFC 2109 cookie spec for this client.
            httpClient.getParams().setParameter("http.protocol.cookie-policy", "rfc2109");
            // The upload URL is built on first use and kept in the static ServerUrls field for
            // later calls.
            if (ServerUrls.sendLogUrl == null) {
                ServerUrls.sendLogUrl = UrlBuilder.build("");
            }

            HttpPost httpPost = new HttpPost(ServerUrls.sendLogUrl);
            MultipartEntity entity = new MultipartEntity();

            try {
                // Turns off Expect: 100-continue, so the body is sent without waiting for an
                // interim reply.
                httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
                // FileBody reads the copy when the request is written, so the file must still
                // exist at execute time.
                entity.addPart("file", new FileBody(fileSendToServer));
                entity.addPart("email", new StringBody(email));
                entity.addPart("TYPE", new StringBody("text/xml"));
                entity.addPart("os_type", new StringBody(2 + ""));
                entity.addPart("username", new StringBody(username));
                entity.addPart("password", new StringBody(password));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            httpPost.setEntity(entity);

            try {
                HttpResponse response = httpClient.execute(httpPost);
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    String content = AppUtils.readStream(response.getEntity().getContent());
                    // Success needs both status 200 and the text result:1 in the body. Any other
                    // reply leaves the copy on disk and the flag unchanged.
                    if (content.contains("result:1")) {
                        boolean ok = fileSendToServer.delete();
                        if (!ok) {
                            String error = "Delete file error: " + fileSendToServer;
                        }
                        // This flag is the only success signal; SendLogFileTask.onPostExecute
                        // reads it and resets it to 0.
                        settingsManager.prefs.edit().putInt("SendLogFileSuccess", 1).commit();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                String err = e.getMessage();
            }

            return false;
        }
    }

    /**
     * Runs on the worker thread started by CheckUpdateClickListener. It posts the account number
     * and reads a key:value reply; a version line is compared with the versionC string. A newer
     * server version sends "2" after a 5 s pause, and otherwise "4"; a non-200 reply or a checked
     * exception sends "-1". If the reply has no version line, no message is sent and
     * progressDialog stays open.
     */
    public void checkVersion() {
        try {
            BasicCookieStore cookieStore = new BasicCookieStore();
            HttpContext httpContext = new BasicHttpContext();
            // A new, empty cookie store is attached for each check, so no cookies carry over
            // between checks.
            httpContext.setAttribute("http.cookie-store", cookieStore);
            if (ServerUrls.versionUrl == null) {
                ServerUrls.versionUrl = UrlBuilder.build("");
            }

            HttpPost httpPost = new HttpPost(ServerUrls.versionUrl);
            List pairs = new ArrayList();
            String username = this.settingsManager.prefs.getString("HavePhoneNumber", "");
            pairs.add(new BasicNameValuePair("username", username));
            // The form is encoded as UTF-8, with only the username field.
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            response = httpClient.execute(httpPost, httpContext);
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                String content = AppUtils.readStream(response.getEntity().getContent());
                // parseKeyValue returns at most one pair, so this loop runs zero or one time.
                List<ResultPair> results = parseKeyValue(content);

                for (int i = 0; i < results.size(); ++i) {
                    ResultPair result = results.get(i);
                    String value = result.value;
                    if ("version".equalsIgnoreCase(result.key)) {
                        // The last-update time is recorded for any version line, before the
                        // versions are compared.
                        this.settingsManager.setLastTimeUpdate(AppUtils.formatDate(new Date()));
                        // A positive result from AppUtils.compareVersions takes the newer-version
                        // path; zero or negative reports that no update was found.
                        if (AppUtils.compareVersions(value, this.getString(R.string.versionC)) > 0) {
                            AppUtils.serverReachable = true;
                            // The progress dialog stays up for these 5000 ms before it is
                            // dismissed.
                            Thread.sleep(5000L);
                            this.progressDialog.dismiss();
                            Message message = new Message();
                            Bundle tempBundle = new Bundle();
                            tempBundle.putCharSequence("data", "2");
                            message.setData(tempBundle);
                            this.resultHandler.sendMessage(message);
                        } else {
                            this.progressDialog.dismiss();
                            Message noUpdateMessage = new Message();
                            Bundle tempBundle1 = new Bundle();
                            tempBundle1.putCharSequence("data", "4");
                            noUpdateMessage.setData(tempBundle1);
                            this.resultHandler.sendMessage(noUpdateMessage);
                        }
                    }
                }
            } else {
                this.progressDialog.dismiss();
                Message errorMessage = new Message();
                Bundle temp = new Bundle();
                temp.putCharSequence("data", "-1");
                errorMessage.setData(temp);
                this.resultHandler.sendMessage(errorMessage);
            }
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions are rethrown on the worker thread; only checked exceptions
            // become the "-1" message.
            throw runtimeException;
        } catch (Exception exception) {
            this.progressDialog.dismiss();
            Message errorMessage = new Message();
            Bundle bundle = new Bundle();
            bundle.putCharSequence("data", "-1");
            errorMessage.setData(bundle);
            this.resultHandler.sendMessage(errorMessage);
        }

    }

    /**
     * Reads only the first non-empty line, because StringTokenizer skips empty tokens, and splits
     * it at the first colon only if it is longer than 7 characters. For example, "version:2.1.0"
     * gives the key version and the value 2.1.0, while "ver:1" gives an empty list. The value is
     * not trimmed, so a trailing "\r" stays. With no tokens at all, the original string is tested,
     * and "" gives an empty list.
     */
    public static List<ResultPair> parseKeyValue(String string) {
        List<ResultPair> result = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(string, "\n");
        if (st.hasMoreElements()) {
            string = st.nextToken();
        }

        if (string.length() > 7) {
            int colon = string.indexOf(":");
            if (colon != -1) {
                result.add(new ResultPair(string.substring(0, colon), string.substring(colon + 1)));
            }
        }

        return result;
    }

    /**
     * Opens ChangePassActivity directly, with no password prompt, unlike the phone and email
     * paths.
     */
    public class ChangePasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), ChangePassActivity.class));

        }
    }

    /**
     * Static and holding only a WeakReference, so a pending message does not keep the fragment
     * alive; once the fragment is collected, its messages are dropped.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<SettingFragment> activityRef;

        public ResultHandler(SettingFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SettingFragment activity = activityRef.get();
            if (activity != null) {
                Bundle object = msg.getData();
                String data = object.getString("data");
                // Codes: "-2" shows verify help, "-1" a connection error, "2" a newer version, "4"
                // no update, and changePhoneFailure a failure message. Any other value is ignored;
                // checkVersion sends only "-1", "2" and "4".
                if (Integer.toString(-2).equals(data)) {
                    AppUtils.showVerifyAgainHelp(activity.getContext());
                } else if (data.equals("-1")) {
                    try {
                        // getString throws IllegalStateException once the fragment is detached;
                        // only this branch catches it.
                        activity.showToast(
                                activity.getString(R.string.connection_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.equals("2")) {
                    // A newer version was found: the user is told and led to the store page.
                    activity.showToast(activity.getString(R.string.new_version_found));
                    AppUtils.openMarket(activity.getActivity());
                } else if (data.equals("4")) {
                    activity.showToast(activity.getString(R.string.not_detect_new_version));
                } else if ("changePhoneFailure".equals(data)) {
                    activity.showToast(activity.getString(R.string.unsuccess));
                }

            }
        }
    }

    public class ChangeEmailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getLoginOk(0) equal to 0 sends the user to the password screen first, with request
            // code 162; any other value goes straight to changeEmail.
            boolean loginOk = settingsManager.getLoginOk(0) == 0;
            if (loginOk) {
                requestPasswordForEmail();
            } else {
                changeEmail();
            }
        }
    }

    public class ChangePhoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The same rule as for email: 0 asks for the password with request code 161, and any
            // other value opens the phone dialog at once.
            boolean loginOk = settingsManager.getLoginOk(0) == 0;
            if (loginOk) {
                requestPasswordForPhone();
            } else {
                verifyCode("");
            }
        }
    }

    public class ChangeAccountPhoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            settingsManager.getLoginOk(0);
        }
    }

    public class CheckUpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(getActivity())) {
                // The dialog is created and shown on the main thread before the worker starts;
                // checkVersion is what dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.version_checking));
                progressDialog.show();

                // A plain thread not tied to the fragment lifecycle; its results come back only
                // through resultHandler.
                new Thread(new Runnable() {
                    public void run() {
                        checkVersion();
                    }
                }).start();
            } else {
                // Offline, this path shows a real Toast, unlike showToast.
                AppUtils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Shows its own progress dialog, runs sendLogFile in the background, then reports the outcome
     * from the SendLogFileSuccess preference.
     */
    public class SendLogFileTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... aurl) {
            StringBuilder path = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("BKAV");
            String src = Logger.buildPath(path, File.separator, "antispam.txt");
            // The boolean result is ignored; the outcome is read from the preference in
            // onPostExecute.
            sendLogFile(src, getContext());
            return null;

        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            settingsManager = AppPrefs.getInstance(getContext());
            // Returns -1 when the key was never written. Only 1 counts as success, and it is reset
            // to 0 so the next send starts clean.
            int checkSendLogSuccess = settingsManager.prefs.getInt("SendLogFileSuccess", -1);
            if (checkSendLogSuccess == 1) {
                showToast(getString(R.string.send_log_success));
                settingsManager.setSendLogFileSuccess(0);
            } else {
                showToast(getString(R.string.send_log_failed));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress));
            progressDialog.show();
        }
    }
}
