/*
 * Lets the user edit a stored name, address, phone and email and send them to the server. onCreate
 * fills the four fields from AppPrefs values. updateCustomerProInfoButton shows a progress dialog,
 * then posts the URL-encoded fields from a background thread and turns the server reply into short
 * string codes. Each code travels in a Message to UpdateHandler, which dismisses the dialog and
 * either reports an error or, on success, refreshes customer info and closes with RESULT_OK. The
 * handler reads the edit texts and settings through the activity, so onCreate must have set them
 * before a reply arrives.
 */
package com.braverex.license;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ServerUrls;
import unnamed.UrlBuilder;

public class CustomerProInfoActivity extends Activity {

    public ProgressDialog progressDialog = null;
    public TextView nameInfoTextView = null;
    public TextView addressInfoTextView = null;
    public TextView phoneInfoTextView = null;
    public TextView emailInfoTextView = null;

    public EditText nameEditText = null;
    public EditText addressEditText = null;
    public EditText phoneEditText = null;
    public EditText emailEditText = null;

    public Button updateButton = null;
    public Button cancelButton = null;

    public AppPrefs settings = null;

    /**
     * Created while the activity is constructed, which happens on the main thread. The Handler is
     * therefore bound to the main looper, so handleMessage may touch views.
     */
    public UpdateHandler updateHandler = new UpdateHandler(this);

    public static class UpdateHandler extends Handler {
        /**
         * The weak reference lets the activity be collected once it is gone. A reply arriving
         * after that finds null and is dropped.
         */
        public final WeakReference<CustomerProInfoActivity> activityReference;

        public UpdateHandler(CustomerProInfoActivity activity) {
            activityReference = new WeakReference<CustomerProInfoActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomerProInfoActivity activity = activityReference.get();
            if (activity != null) {
                Bundle b = msg.getData();
                // Each message posted in this class carries its code under "data": "-2" for the
                // imei reply, "-1" for no network, "0" for failure and "1" for success. Any other
                // code only dismisses the dialog.
                String data = b.getString("data");

                // The dialog is dismissed before the code is examined, so it goes away for every
                // code, including unrecognised ones.
                if (activity.progressDialog != null) {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }

                if (data.equals("-2")) {
                    AppUtils.showVerifyAgainHelp(activity.getApplicationContext());
                } else if (data.equals("-1")) {
                    AppUtils.showNoNetworkDialog(activity);
                } else if (data.equals("0")) {
                    AppUtils.showToast(activity.getApplicationContext(),
                            activity.getString(R.string.unsuccess),
                            Toast.LENGTH_SHORT);
                } else if (data.equals("1")) {
                    // On success, AppUtils.fetchCustomerInfo is called first. The summary below is
                    // then built from the values the user typed.
                    AppUtils.fetchCustomerInfo(activity.getApplicationContext());

                    String name = activity.nameEditText.getText().toString();
                    // Values of 22 characters or more are cut to their first 21, while a
                    // 21-character value is kept. Example: a 25-character name keeps its first 21
                    // characters. Address and email get the same cut; phone is used as typed.
                    if (name.length() >= 22) {
                        name = name.substring(0, 21);
                    }
                    String address = activity.addressEditText.getText().toString();
                    if (address.length() >= 22) {
                        address = address.substring(0, 21);
                    }
                    String email = activity.emailEditText.getText().toString(); 
                    if (email.length() >= 22) {
                        email = email.substring(0, 21);
                    }
                    AppUtils.showToast(activity.getApplicationContext(),
                            activity.getString(R.string.update_success),
                            Toast.LENGTH_SHORT);
                    // Joins the trimmed name, the stored customerProInfoCard text, the formatted
                    // end date, the address, the phone and the email, with a newline between most
                    // parts.
                    String info = name
                                    + "\n"
                                    + activity.settings.prefs.getString("customerProInfoCard", "")
                                    + AppUtils.formatMillisDate(activity.settings
                                            .getDateEnd(0L))
                                    + "\n"
                                    + address
                                    + "\n"
                                    + activity.phoneEditText.getText()
                                            .toString() + "\n" + email;
                    // RESULT_OK lets a caller that started this screen for a result know the
                    // server answered "1"; finish then closes the screen.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        }
    }

    // Đóng activity
    public void cancelCustomerProInfoButton(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings is fetched before the fields are filled because each field reads its starting
        // text from settings.prefs. A missing key leaves that field empty.
        settings = AppPrefs.getInstance(getApplicationContext());
        setContentView(R.layout.update_pro_info);
        ((TextView) findViewById(R.id.tv_banner_bms_notice_title))
                .setText(getString(R.string.chage_infomation));
        ((ImageButton) findViewById(R.id.ib_banner_bms_notice_back))
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        nameInfoTextView = (TextView) findViewById(R.id.name_info_textview);
        nameInfoTextView.setText(getString(R.string.customer_pro_info_name));
        addressInfoTextView = (TextView) findViewById(R.id.address_info_textview);
        addressInfoTextView
                .setText(getString(R.string.custimer_pro_info_address));
        phoneInfoTextView = (TextView) findViewById(R.id.phone_info_textview);
        phoneInfoTextView
                .setText(getString(R.string.customer_pro_info_phonenumber));
        emailInfoTextView = (TextView) findViewById(R.id.email_info_textview);
        emailInfoTextView
                .setText(getString(R.string.customer_pro_info_email));

        nameEditText = (EditText) findViewById(R.id.editText_name);
        nameEditText.setText(settings.prefs.getString("customerProInfoName", ""));

        addressEditText = (EditText) findViewById(R.id.editText_address);
        addressEditText.setText(settings.prefs.getString("customerProInfoAddress", ""));

        phoneEditText = (EditText) findViewById(R.id.editText_phone);
        phoneEditText.setText(settings.prefs.getString("customerProInfoPhoneNumber", ""));
        
        emailEditText = (EditText) findViewById(R.id.editText_email);
        emailEditText.setText(settings.prefs.getString("customerProInfoEmail", ""));

        updateButton = (Button) findViewById(R.id.button_update);
        updateButton.setText(getString(R.string.chage_infomation));
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setText(getString(R.string.cancel));
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before pausing. Any view's window token identifies this window,
        // and the name field supplies it here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        super.onPause();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateCustomerProInfoButton(View v) {
        // A new dialog is created on each press and stored in progressDialog, where UpdateHandler
        // looks for it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.show();

        // The request runs on a plain thread because Android forbids network access on the main
        // thread. Results come back only through updateHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (AppUtils.isNetworkConnected(getApplicationContext())) {
                        // Builds a form-style body with each value URL-encoded as UTF-8, so
                        // spaces, ampersands and non-ASCII letters cannot break the key=value
                        // pairs. username comes from the stored HavePhoneNumber value and imei
                        // from AppUtils.getImei.
                        String data = "username="
                                + URLEncoder.encode(
                                        settings.prefs.getString(
                                                "HavePhoneNumber", ""),
                                        "utf-8")
                                + "&mName="
                                + URLEncoder.encode(
                                        nameEditText.getText().toString(),
                                        "utf-8")
                                + "&address="
                                + URLEncoder.encode(
                                        addressEditText.getText().toString(),
                                        "utf-8")
                                + "&phone="
                                + URLEncoder.encode(
                                        phoneEditText.getText().toString(),
                                        "utf-8")
                                + "&email="
                                + URLEncoder.encode(
                                        emailEditText.getText().toString(),
                                        "utf-8")
                                + "&imei="
                                + URLEncoder.encode(
                                        AppUtils
                                                .getImei(CustomerProInfoActivity.this),
                                        "utf-8");
                        // The URL is resolved once and cached in the static ServerUrls.proInfoUrl,
                        // so later updates reuse it.
                        if (ServerUrls.proInfoUrl == null) {
                            ServerUrls.proInfoUrl = UrlBuilder.resolveUrl("");
                        }

                        // postEncryptedRequest gets the application context, the URL and the plain
                        // body. Its reply is treated as newline-separated text.
                        String result = AppUtils.postEncryptedRequest(
                                getApplicationContext(), ServerUrls.proInfoUrl, data);

                        // A null or empty reply ends the thread without posting any message to the
                        // handler.
                        if (result == null || result.length() == 0) {
                            return;
                        }

                        // Lỗi do imei, request lại...
                        if (result.equals("result:imei:0")
                                || result.equals("result:imei:0\n")) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putCharSequence("data", "-2");
                            msg.setData(b);
                            updateHandler.sendMessage(msg);
                            return;
                        }

                        // Each line starting with "result:" posts the text after those 7
                        // characters as its own message. Example: a reply of "result:1" plus a
                        // newline splits into one line and posts "1".
                        String[] lines = result.split("\n");

                        for (String line : lines) {
                            if (line.startsWith("result:")) {
                                Message msg = new Message();
                                Bundle b = new Bundle();

                                b.putCharSequence("data", line.substring(7));
                                msg.setData(b);
                                updateHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        // Without a connection the request is skipped and "-1" is posted.
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putCharSequence("data", "-1");
                        msg.setData(b);
                        updateHandler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this catch only satisfies the
                    // checked exception and logs the message.
                    AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                }
            }
        }).start();
    }
}
