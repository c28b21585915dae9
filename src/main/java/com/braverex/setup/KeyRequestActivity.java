/*
 * Collects a license key typed across three fields, sends it with the stored phone number and IMEI
 * to a key server on a background thread, and shows the outcome on the UI thread. okButtonClick
 * checks key length, network and login, shows a progress dialog, then starts a thread that posts
 * the form, retries on a backup URL when the first attempt does not return 200, parses "key:value"
 * lines and writes activation flags to the shared AppPrefs. Each "result" value travels to
 * ResultHandler in a Message bundle under "data", where the dialog is dismissed and the matching
 * outcome chosen. onCreate must run first so that settings and the input fields exist before any
 * click.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.ui.activity.CongratuationActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ResultPair;
import unnamed.ServerUrls;
import unnamed.UrlBuilder;

public class KeyRequestActivity extends Activity {
    public TextView titleView;

    /**
     * The three inputs are concatenated in this order into one key; focus moves from the first to
     * the second and from the second to the third after four characters each.
     */
    public EditText firstKeyInput;
    public EditText secondKeyInput;
    public EditText thirdKeyInput;

    public Button okButton;
    public Button cancelButton;

    /**
     * Created together with the activity, so it is bound to the thread that constructs it and
     * handleMessage runs there; the worker thread only sends messages to it.
     */
    public ResultHandler resultHandler = new ResultHandler(this);
    /**
     * Stays null until the first OK click and is replaced on each click; both the handler and
     * onStop dismiss it only if it is still showing.
     */
    public ProgressDialog progressDialog = null;

    public AppPrefs settings;

    /**
     * Static and holding only a weak reference, so a pending message does not keep a finished
     * activity alive; if the activity has been collected, the message is dropped.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<KeyRequestActivity> activityRef;

        public ResultHandler(KeyRequestActivity activity) {
            this.activityRef = new WeakReference<KeyRequestActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            KeyRequestActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Bundle bundle = message.getData();
            // The worker stores the value with putCharSequence, but the value is always a String,
            // so getString returns it.
            String data = bundle.getString("data");

            // Dismiss progress dialog
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            if (data != null) {
                // Codes not listed here are not errors; they fall through to the success and
                // purchase checks below.
                switch (data) {
                    case "-1":
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.connection_error));
                        break;

                    case "0":
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.key_Invalid));
                        break;

                    case "3":
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.key_not_accept));
                        break;

                    case "5":
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.key_duplicated));
                        break;
                }
            }
            // Any value longer than seven characters counts as a successful registration and is
            // parsed as the end date, e.g. "12345678" is stored as 12345678L; a parse failure is
            // only logged.
            if (data != null && data.length() > 7) {//key register success
                try {
                    AppUtils.fetchCustomerInfo(activity.getApplicationContext());
                    activity.settings.setUseLockRemote(true);
                    activity.settings.setUseWipeRemote(true);
                    activity.settings.setExperied(false);
                    activity.settings.setDateEnd(Long.parseLong(data));
                    activity.settings.setOlderDayTime(0L);
                    AppUtils.checkServiceStatus(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the congratulation screen opens and this screen closes even
                // when a settings step above threw.
                Intent intent = new Intent(activity, CongratuationActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            if (data != null) {
                // "001" and "000" are three characters long, so they never reach the end-date
                // branch; when getAccountLocation(0) returns 3 a different success message is
                // shown.
                if (data.equals("001")) {//buy successful
                    if (activity.settings.getAccountLocation(0) != 3) {
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.buy_success));
                    } else {
                        AppUtils.showMessageDialog(activity, activity.getString(R.string.register_thailand_successfull));
                    }
                } else if (data.equals("000")) {//buy error
                    AppUtils.showMessageDialog(activity, activity.getString(R.string.buy_error));
                }
            }
        }
    }

    public void cancelButtonClick(View view) {
        finish();
    }

    public void okButtonClick(View view) {
        // Example: "ABCD" + "EFGH" + "IJKL" gives 12 characters and passes; 11 characters are
        // rejected. There is no upper limit.
        CharSequence key = firstKeyInput.getText().toString() + secondKeyInput.getText().toString() + thirdKeyInput.getText().toString();

        if (key.length() < 12) {
            AppUtils.showMessageDialog(this, getString(R.string.enter_wrong_key));
            return;
        }

        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }

        // Despite its name, this variable holds the stored phone number; an empty value means the
        // user has not logged in, and the same value is sent as the username.
        String today = this.settings.prefs.getString("HavePhoneNumber", "");
        if (today.length() == 0) {
            AppUtils.showMessageDialog(this, this.getString(R.string.must_login_before_enter_key));
            return;
        }

        // The dialog is shown before the thread starts and is dismissed when the handler receives
        // a message or when onStop runs.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.verifying_notify));
        this.progressDialog.show();

        new Thread() {
            // Splits the body on newlines and each line on ':', keeping only lines with exactly
            // two tokens. For "result:0\nactive:1" this gives two pairs; "a:b:c" is dropped, and
            // so is "result:", because StringTokenizer skips empty tokens.
            private List<ResultPair> parseResponse(String response) {
                List<ResultPair> results = new ArrayList<ResultPair>();

                StringTokenizer tokenizer = new StringTokenizer(response, "\n");
                while (tokenizer.hasMoreElements()) {
                    String l = (String) tokenizer.nextElement();
                    StringTokenizer t = new StringTokenizer(l, ":");

                    ResultPair pair = null;
                    if (t.countTokens() == 2) {
                        pair = new ResultPair(t.nextToken(), t.nextToken());
                    }

                    if (pair != null)
                        results.add(pair);
                }

                return results;
            }

            @Override
            public void run() {
                try {
                    // One cookie store is shared by the primary and backup requests, so cookies
                    // set by the first response are sent with the second.
                    CookieStore cookieStore = new BasicCookieStore();
                    HttpContext httpContext = new BasicHttpContext();
                    httpContext.setAttribute(
                            ClientContext.COOKIE_STORE, cookieStore);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("username", settings.prefs.getString("HavePhoneNumber", "")));
                    nameValuePairs.add(new BasicNameValuePair("imei", AppUtils.getImei(getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("key", key.toString()));

                    // The URL is built lazily and cached in a static field, so later clicks reuse
                    // it.
                    if (ServerUrls.keyUrl == null)
                        ServerUrls.keyUrl = UrlBuilder.build("");
                    HttpPost httpPost = new HttpPost(ServerUrls.keyUrl);
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                            nameValuePairs, "UTF-8");
                    httpPost.setEntity(formEntity);
                    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    DefaultHttpClient httpClient = new DefaultHttpClient();

                    HttpResponse response = null;

                    int statusCode = 0;
                    // A failure of the primary request is caught here, so statusCode stays 0 and
                    // the backup URL is tried.
                    try {
                        response = httpClient.execute(httpPost, httpContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        statusCode = response.getStatusLine().getStatusCode();
                    }
                    // Try backup url if necessary
                    if (statusCode != HttpStatus.SC_OK) {
                        // Exceptions from this backup attempt are not caught locally; they reach
                        // the outer catch blocks, which only log, so no message is sent to the
                        // handler in that case.
                        if (ServerUrls.backupKeyUrl == null)
                            ServerUrls.backupKeyUrl = UrlBuilder.build("");
                        httpPost = new HttpPost(ServerUrls.backupKeyUrl);
                        formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                        httpPost.setEntity(formEntity);
                        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        response = httpClient.execute(httpPost, httpContext);
                        statusCode = response.getStatusLine().getStatusCode();
                    }

                    // Still not 200 after both attempts, so "-1" is sent and the handler shows the
                    // connection error.
                    if (statusCode != HttpStatus.SC_OK) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        resultHandler.sendMessage(message);

                        return;
                    }

                    String answer = AppUtils.readStream(response.getEntity().getContent());
                    List<ResultPair> results = parseResponse(answer);
                    // A body with no usable "key:value" line is treated the same way as a
                    // connection failure.
                    if (results.isEmpty()) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);
                        resultHandler.sendMessage(message);

                        return;
                    }

                    // Pairs are handled in response order, and each "result" pair sends its own
                    // message, so several result lines produce several messages. The active and
                    // phone_flag pairs write preferences directly from this worker thread.
                    for (int i = 0; i < results.size(); i++) {
                        ResultPair pair = results.get(i);
                        if ("result".equalsIgnoreCase(pair.key)) {
                            String result = pair.value;
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            bundle.putCharSequence("data", result);
                            message.setData(bundle);
                            resultHandler.sendMessage(message);
                        }else if ("active".equalsIgnoreCase(pair.key)) {
                            // "1" marks the account active and fetches customer info; any other
                            // value clears the flag.
                            if(pair.value.equals("1")){
                                settings.setActive(true);
                                AppUtils.fetchCustomerInfo(getApplicationContext());
                            }else {
                                settings.setActive(false);
                            }
                        }else if("phone_flag".equalsIgnoreCase(pair.key)){
                            // "1" sets full activation and also forces active and not expired; any
                            // other value clears only the full-activation flag.
                            if(pair.value.equals("1")){
                                settings.setFullActive(true);
                                settings.setActive(true);
                                settings.setExperied(false);
                            }else {
                                settings.setFullActive(false);
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    // Protocol, I/O and state errors are only logged, and no message is sent for
                    // them.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window appear over the keyguard, turn the screen on and keep it on
        // while this screen is visible.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must contain every id looked up below, including the extra close button.
        this.setContentView(R.layout.key);

        this.titleView = (TextView) this.findViewById(R.id.order_key_title);
        this.titleView.setText(this.getString(R.string.register));

        this.firstKeyInput = (EditText) this.findViewById(R.id.key1);
        this.secondKeyInput = (EditText) this.findViewById(R.id.key2);
        this.thirdKeyInput = (EditText) this.findViewById(R.id.key3);

        this.okButton = (Button) this.findViewById(R.id.ok_button);
        this.okButton.setText(this.getString(R.string.ok));
        this.cancelButton = (Button) this.findViewById(R.id.cancel_button);
        this.cancelButton.setText(this.getString(R.string.cancel));

        // The settings are loaded here, so the OK handler and the worker thread depend on onCreate
        // having run.
        this.settings = AppPrefs.getInstance(this.getApplicationContext());

        firstKeyInput.requestFocus();
        // Automatically moves to the next field once four characters are entered; the third field
        // has no watcher, so it accepts any length.
        firstKeyInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) {
                    secondKeyInput.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });

        secondKeyInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) {
                    thirdKeyInput.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });

        ((Button)findViewById(R.id.b_dialog_info_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra close button finishes the activity, just like cancelButtonClick.
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismisses the dialog when the screen stops; the worker thread keeps running, and its
        // later message will find the dialog no longer showing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onStop();
    }
}
