/*
 * Runs the password-entry screen: it wires the login, forgot-password and optional skip buttons to
 * listener objects, and on resume may start an existing-user check against the server. The
 * UrlBuilder checks and the change and reset password threads defined here report back by sending
 * a Message whose "data" string is a result code to the shared LoginHandler. That handler runs on
 * the thread that built the activity, dismisses the current progress dialog, updates AppPrefs, and
 * then shows feedback, opens the main screen or finishes. Server replies are read as
 * newline-separated key:value lines through splitResponse. progressDialog is static and reassigned
 * by each operation, so the handler dismisses whichever dialog the field holds at that moment.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ForgotPasswordClickListener;
import unnamed.LoginClickListener;
import unnamed.LoginThread;
import unnamed.Logger;
import unnamed.ResultPair;
import unnamed.ServerUrls;
import unnamed.SkipClickListener;
import unnamed.UrlBuilder;

public class LoginActivity extends Activity {

    /**
     * Not assigned in this class; code "4" in the handler calls isChecked on it and on
     * smsCheckBox, so both must be set before a change-password reply arrives.
     */
    public CheckBox emailCheckBox;
    public Dialog dialog;

    public Button skipButton, loginButton, forgotButton;
    public AppPrefs settings;
    /**
     * password is the typed password that code "1" turns into the stored MD5Pass value;
     * newPassword goes into the SMS text on code "4" and into resetPassword's request.
     */
    public String password, newPassword;
    public EditText passwordEditText;

    /**
     * Written to MD5Pass by either notification branch of code "4", so the stored hash follows the
     * password change.
     */
    public String hashedPassword;

    /**
     * Kept in a field so onStop can dismiss the dialog that code "4" shows.
     */
    public AlertDialog alertDialog = null;

    public CheckBox smsCheckBox;

    public String logPrefix = "LoginActivity:: ";

    // set when opened from the main activity
    public boolean calledFromMain = false;

    /**
     * Static so the static doLogin and the static nested LoginHandler can reach it; each new
     * operation replaces the previous reference.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init UI
        setContentView(R.layout.activity_login);
        // The single preferences object; every stored value this class reads or writes goes
        // through it, mostly through settings.prefs.
        settings = AppPrefs.getInstance(getApplicationContext());
        AppUtils.setHomepageClickListener(this);
        AppUtils.writeAntiSpamLog(logPrefix + "onCreate()");

        // The flag read here decides where the back key leads in onKeyDown.
        if (getIntent().getExtras() != null) {
            calledFromMain = getIntent().getExtras().getBoolean(
                    "extra_call_from_activity_main", false);
        }

        Intent intent = getIntent();
        // when trust phone number changed
        if (intent != null) {
            String extra = intent
                    .getStringExtra("bkav.android.bms.action_change_trusted_phone");
            if (extra != null && extra.equals("OK")) {

            }
        }

        TextView tvLoginTitleNotice = (TextView) findViewById(R.id.tv_banner_bms_notice_title);
        tvLoginTitleNotice.setText(getString(R.string.enter_your_pass));

        TextView tvLoginNoticeContent = (TextView) findViewById(R.id.tv_activity_login_title_notice);
        String text = getString(R.string.login_note);
        // Puts the stored phone number, or an empty string when none is stored, in place of the
        // XXX marker before the text is rendered as HTML.
        text = text.replace("XXX", settings.prefs.getString("HavePhoneNumber", ""));
        tvLoginNoticeContent.setText(Html.fromHtml(text));

        // editText input password
        passwordEditText = (EditText) findViewById(R.id.editText_pass);

        // button login, forgot
        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setText(getString(R.string.login));

        forgotButton = (Button) findViewById(R.id.button_forgot);
        forgotButton.setText(getString(R.string.forgot_pass));

        // Each listener gets this activity, so it can reach the public fields and methods such as
        // doLogin, checkUser and changePassword.
        loginButton.setOnClickListener(new LoginClickListener(this));

        // The skip button is only looked up, shown and wired when the password is still marked as
        // not verified; otherwise skipButton stays null.
        if (settings.isPassNotVerified(false)) {
            skipButton = (Button) findViewById(R.id.button_skip);
            skipButton.setVisibility(Button.VISIBLE);
            skipButton.setText(getString(R.string.skip));
            skipButton.setOnClickListener(new SkipClickListener(this));
        }

        forgotButton.setOnClickListener(new ForgotPasswordClickListener(this));
    }

    /**
     * Takes one of three exits depending on the stored flags: unverified password, account
     * conflict, or neither.
     */
    public void closeActivity(View v) {
        if (settings.isPassNotVerified(true)) {

            AppUtils.writeAntiSpamLog(logPrefix + "skip::onClick(): lan:"
                    + settings.getSkipLoginCounter(3));

            // Pre-decrement: if getSkipLoginCounter returns 3, the value 2 is committed, and
            // setSkipLogin records that this launch was skipped.
            int skipCounter = settings.getSkipLoginCounter(3);
            settings.prefs.edit().putInt("SKIP_LOGIN_COUNTER", --skipCounter).commit();
            settings.setSkipLogin(true);
            finish();
        }
        else if (settings.isAccountConflict(false)) {
            // With an account conflict the user is sent to the home screen and this activity is
            // not finished.
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
        }
        else {
            finish();
        }
    }

    /**
     * Shows a progress dialog and starts the existing-user check with this activity's handler,
     * whose handleMessage dismisses the dialog when the reply arrives.
     */
    public final void checkUser() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.check_user));
        progressDialog.show();

        UrlBuilder.checkExistUser(this, handler);
    }

    /**
     * Same flow as checkUser, but it calls the online variant of the existing-user check.
     */
    public final void checkUserOnline() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.check_user));
        progressDialog.show();

        UrlBuilder.checkExistUserOnline(this, handler);
    }

    /**
     * The back key replaces this screen either with the main activity or, after the customer data
     * is cleared, with phone verification; the event still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (calledFromMain) {
                Intent intent = new Intent(this, BMSActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                // clear customer data before going back to phone verification
                AppUtils.clearCustomerInfo(this);
                startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard using the password field's window token; the field is set in
        // onCreate, so it exists by the time onPause runs.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Once the password step is done and a hash is stored, this screen is no longer needed:
        // the static flag is reset and the activity finishes.
        if (Account.passwordStepDone
                && settings.prefs.getString("MD5Pass", "").length() != 0) {
            Account.passwordStepDone = false;
            this.finish();
        }

        // The check runs only when no hash is stored, there is no account conflict, no earlier
        // check succeeded and the password is not marked unverified. Because MD5Pass must be empty
        // here, a resume that just finished in the block above never starts a check.
        if (settings.prefs.getString("MD5Pass", "").length() == 0
                && !settings.isAccountConflict(false)
                && !settings
                .isCheckExistUserSuccess(Boolean.valueOf(false))
                && !settings.isPassNotVerified(false)) {
            // not connected to Internet -> dialog
            if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                AppUtils.showNoNetworkDialog(this);
            }
            // there is Internet
            else {
                // online accounts use a separate existing user check
                AppUtils.writeAntiSpamLog(logPrefix + "onResume: doCheckExistUser");
                // The same account-location value of 3 also selects checkBillingStatus over
                // checkServiceStatus in the handler.
                if (settings.getAccountLocation(0) != 3) {
                    this.checkUser();
                }
                else {
                    checkUserOnline();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismissing both dialogs when the activity stops keeps them from staying attached to a
        // window that is no longer shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Static, so callers pass the activity; the dialog is built on the owner's context before
     * LoginThread is started with the owner.
     */
    public static void doLogin(LoginActivity owner) {
        AppUtils.writeAntiSpamLog(owner.logPrefix + "doLogin()");
        progressDialog = new ProgressDialog(owner);
        progressDialog.setMessage(owner.getString(R.string.logging));
        progressDialog.show();

        LoginThread loginThread = new LoginThread(owner);
        loginThread.start();
    }

    /**
     * StringTokenizer skips empty tokens, so blank lines and trailing newlines add nothing, and
     * null or empty content gives an empty list. Example: "result:1\nfoo" yields the token
     * "result:1", which becomes the pair (result, 1), and "foo", which is dropped.
     */
    public final List<ResultPair> splitResponse(final String content) {

        // first split into messages
        StringTokenizer tokenizer = new StringTokenizer(content, "\n");
        String message = null;
        List<ResultPair> list = new ArrayList<ResultPair>();
        while (tokenizer.hasMoreElements()) {
            message = tokenizer.nextToken();
            // now try split values
            ResultPair pair = splitValues(message);
            if (pair != null) {
                list.add(pair);
            }
        }

        return list;
    }

    // split message into key, values
    private ResultPair splitValues(final String message) {
        // Only a line with exactly two tokens becomes a pair. "a:b:c" gives three tokens and null,
        // ":x" gives one token and null, while "a::b" gives (a, b) because consecutive delimiters
        // are merged.
        StringTokenizer tokenizer = new StringTokenizer(message, ":");
        ResultPair pair = null;
        if (tokenizer.countTokens() == 2) {
            pair = new ResultPair(tokenizer.nextToken(), tokenizer.nextToken());
        }
        return pair;
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a finished
     * activity in memory.
     */
    public static class LoginHandler extends Handler {

        public final WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            // Handler's no-argument constructor binds it to the looper of the constructing thread,
            // so messages sent from the worker threads are handled there.
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            LoginActivity activity = activityRef.get();

            // If the activity has been collected, the message is dropped with no dialog dismissal
            // and no UI work.
            if (activity == null) {
                return;
            }

            // Assumes an operation has already assigned the static dialog; a second message for
            // the same operation finds it no longer showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // tmp can be null if the bundle lacks "data". Every test below is written as
            // literal.equals(tmp), so null matches no branch, and since tmp equals at most one
            // literal, at most one block runs even though they are separate ifs.
            String tmp = msg.getData().getString("data");

            AppUtils.writeAntiSpamLog("LoginActivity::MyHandler::handleMessage()::tmp = "
                    + tmp);

            // -2: if account conflict
            // -1: Connect error
            // 0: UnSuccess
            // 1: Login success
            // 2: Login fail, please check username and password
            // 3: User is existing
            // 4: password changed, send the new password
            // 6: end trial time
            // 7: change password success
            // wrong_pass:wrong password
            // wrong_cooperate: wrong cooperate code

            if ("-2".equals(tmp)) {
                AppUtils.showVerifyAgainHelp(activity.getApplicationContext());
            }
            if ("-1".equals(tmp)) {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.connection_error),
                        Toast.LENGTH_SHORT);
            }
            if ("0".equals(tmp)) {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.unsuccess), Toast.LENGTH_LONG);
            }
            if ("1".equals(tmp)) {
                // The stored hash is derived from the typed password: it is encoded with Logger
                // using a key from Logger.createKey, and the bytes of the result go through
                // AppUtils.md5Hex.
                String finalPass = Logger.encode(Logger.createKey("bkis"), activity.password, "");
                activity.settings.setMd5Pass(AppUtils.md5Hex(finalPass.getBytes()));
                activity.settings.setLoginOk(1);
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.login_success),
                        Toast.LENGTH_SHORT);
                // Location 3 picks the billing status check; any other value picks the service
                // status check.
                int checkExistResultCode = activity.settings.getAccountLocation(0);
                if (checkExistResultCode != 3) {
                    AppUtils.checkServiceStatus(activity.getApplicationContext());
                }
                else {
                    AppUtils.checkBillingStatus(activity.getApplicationContext());
                }

                // After a successful login there are three paths: clear the unverified flag and
                // open the main screen; with no conflict, save the encoded info, reset the SMS
                // counter and open the main screen; or on a conflict, clear it and run the
                // existing-user check again.
                if (activity.settings.isPassNotVerified(false)) {
                    activity.settings.setPassNotVerified(false);
                    Intent intent = new Intent(activity, BMSActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else if (!activity.settings.isAccountConflict(false)) {
                    // Reads back the hash stored a few lines earlier in this branch.
                    AppUtils.saveEncodedInfo(activity,
                            activity.settings.prefs.getString("MD5Pass", ""));
                    // reset smsCounter
                    AppUtils.smsCounter = 0;
                    Intent intent = new Intent(activity, BMSActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else {
                    // account conflict: fetch the account info again
                    activity.settings.setAccountConflict(false);
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(activity
                            .getString(R.string.fetchInfo));
                    progressDialog.show();
                    // The repeated check reports to the same handler, so its reply, for example
                    // "3", is handled here, and it dismisses the dialog created just above.
                    UrlBuilder.checkExistUser(activity.getApplicationContext(), activity.handler);
                }
            }
            if ("2".equals(tmp)) {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.login_failed), Toast.LENGTH_LONG);
            }
            if ("3".equals(tmp)) {
                // Clears the failure and conflict flags and records a successful existence check.
                // That last flag also stops onResume from starting another check.
                activity.settings.setUserRegisteredWithOtherNumber(false);
                activity.settings.setVerifyNumberFailure(false);
                activity.settings.setAccountConflict(false);
                activity.settings.setUserExistedSuccess(true);
                activity.settings.setCheckExistUserSuccess(Boolean.valueOf(true));
                int checkExistResultCode = activity.settings.getAccountLocation(0);
                if (checkExistResultCode != 3) {
                    AppUtils.checkServiceStatus(activity.getApplicationContext());
                }
                else {
                    AppUtils.checkBillingStatus(activity.getApplicationContext());
                }

                Intent intent = new Intent(activity, BMSActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            // password changed: notify the new password by SMS and/or e-mail
            if ("4".equals(tmp)) {

                // The phone number and e-mail are read from preferences, not from the screen, and
                // each notification below depends on its checkbox and on this stored value.
                final String accNumber = activity.settings.prefs.getString("Have2PhoneNumber", "");
                final String email = activity.settings.prefs.getString("BMISEmail", "");

                // The SMS branch needs the number to be longer than the stored country code. With
                // a two-character code, the number "12" is skipped and "123" is sent.
                if (activity.smsCheckBox.isChecked()
                        && accNumber.length() > activity.settings.prefs.getString("countrycode", "")
                        .length()) {
                    // store the new hashed password
                    activity.settings.setMd5Pass(activity.hashedPassword);
                    AppUtils.saveEncodedInfo(activity, activity.hashedPassword);
                    // SendSMSService receives the target number and the notice text followed by
                    // the plain new password.
                    Intent sendSMSIntent = new Intent(activity, SendSMSService.class);
                    sendSMSIntent.putExtra("phone number", accNumber);
                    String content = activity.getString(R.string.new_reset_pass_notify)
                            + activity.newPassword;
                    sendSMSIntent.putExtra("content", content);
                    activity.startService(sendSMSIntent);
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.title));
                    builder.setMessage(activity.getString(R.string.recover_pass_sent)
                            + ": " + accNumber);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // The positive button only closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            }
                    );
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    activity.alertDialog = builder.create();
                    activity.alertDialog.show();
                }
                // Both branches can run for the same reply; each stores the same hash, and this
                // one also asks the server through resetPassword to mail the new password, which
                // reports back with "7" or "0".
                if (activity.emailCheckBox.isChecked() && email.length() > 0) {
                    // store the new hashed password
                    activity.settings.setMd5Pass(activity.hashedPassword);
                    AppUtils.saveEncodedInfo(activity, activity.hashedPassword);
                    activity.resetPassword();
                }
            }

            if ("6".equals(tmp)) {
                // Marks the account as conflicted and expired from the current time; the screen
                // stays open, and onResume skips the user check from now on because the conflict
                // flag is set.
                activity.settings.setAccountConflict(true);
                activity.settings.setExperied(true);
                activity.settings.setUserBeginExpiredTime(System.currentTimeMillis());
                activity.settings.setUserRegisteredWithOtherNumber(true);
            }

            if ("10".equals(tmp)) {
                // Runs the same billing or service check as codes "1" and "3", marks the existence
                // check as done and closes the screen without opening the main activity.
                int checkExistResultCode = activity.settings.getAccountLocation(0);
                if (checkExistResultCode != 3) {
                    AppUtils.checkServiceStatus(activity.getApplicationContext());
                }
                else {
                    AppUtils.checkBillingStatus(activity.getApplicationContext());
                }
                activity.settings.setCheckExistUserSuccess(Boolean.valueOf(true));

                activity.finish();
            }
            // wrong cooperate
            if ("wrong_cooperate".equals(tmp)) {
                // Records the cooperate-code mismatch, sets the expired state with a start time of
                // now, and closes the screen.
                activity.settings.setWrongCooperateVersion(Boolean.valueOf(true));
                activity.settings.setExperied(true);
                activity.settings.setUserBeginExpiredTime(System.currentTimeMillis());
                activity.finish();
            }

            // 7: change password success
            if ("7".equals(tmp)) {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.change_pass_success),
                        Toast.LENGTH_LONG);
            }
            if ("wrong_pass".equals(tmp)) {
                AppUtils.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.wrong_pass), Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Created while the instance is initialised, before onCreate, so it is ready before any check
     * or thread is started.
     */
    public LoginHandler handler = new LoginHandler(this);

    /**
     * Posts the change request on a background thread and turns the reply into handler codes: a
     * null or empty reply gives "-1", an IMEI conflict reply gives "-2", and each "result" pair
     * gives "4" for value 1 and "0" otherwise.
     */
    public final void changePassword(final String newPassword) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {

                try {
                    // The body is built in one expression, so if encoding throws, the failure is
                    // logged and params is still the empty string when it is posted.
                    String params = "";
                    try {
                        // Sends the stored phone number as the user name, the stored hash as the
                        // current password, the new password as given, and the device IMEI.
                        params = "username="
                                + URLEncoder
                                .encode(settings.prefs.getString("HavePhoneNumber", ""),
                                        "utf-8")
                                + "&password="
                                + URLEncoder.encode(settings.prefs.getString("MD5Pass", ""),
                                        "utf-8")
                                + "&newpassword="
                                + URLEncoder.encode(newPassword, "utf-8")
                                + "&imei="
                                + URLEncoder.encode(AppUtils.getImei(LoginActivity.this),
                                        "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                    }

                    // The URL is built once and cached in the static field for later calls.
                    if (ServerUrls.U_CHANGE_PASS == null) {
                        ServerUrls.U_CHANGE_PASS = UrlBuilder.buildUrl("");
                    }

                    String content = AppUtils.postEncryptedRequest(getApplicationContext(),
                            ServerUrls.U_CHANGE_PASS,
                            params);

                    if (content == null || content.length() == 0) {

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                        return;
                    }

                    // Matched as a whole string, with or without one trailing newline, before any
                    // line parsing.
                    if (content.equals("result:imei:0")
                            || content.equals("result:imei:0\n")) {
                        // conflicted
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-2");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        return;
                    }

                    List<ResultPair> results = splitResponse(content);

                    if (results.isEmpty()) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    }
                    boolean checked = false;
                    // Keys match "result" without regard to case, and each such pair sends its own
                    // message. Example: "status:ok\nresult:1" gives the pairs (status, ok) and
                    // (result, 1), so one "4" is sent.
                    for (int i = 0; i < results.size(); i++) {
                        ResultPair pair = results.get(i);
                        if ("result".equalsIgnoreCase(pair.key)) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();

                            if (pair.value.equals("1")) {
                                // result ok
                                bundle.putCharSequence("data", "4");
                            }
                            else {
                                // not ok
                                bundle.putCharSequence("data", "0");
                            }

                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            checked = true;
                        }
                    }

                    // A reply that parses but has no result line counts as a connection error.
                    if (!checked) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // sends the new password to the account's e-mail
    public final void resetPassword() {
        // Runs on its own thread and reads MD5Pass when it runs; in the code "4" flow that is the
        // new hash just stored, sent next to the plain new password and the stored e-mail address.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // email
                String username = settings.prefs.getString("HavePhoneNumber", "");
                String pass = settings.prefs.getString("MD5Pass", "");
                String newPass = newPassword;

                String paramteres = "";

                try {
                    paramteres = "username=" + URLEncoder.encode(username, "utf-8")
                            + "&password=" + URLEncoder.encode(pass, "utf-8")
                            + "&new_password=" + URLEncoder.encode(newPass, "utf-8")
                            + "&email=" + URLEncoder.encode(settings.prefs.getString("BMISEmail", ""), "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                    AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                }

                // Built once and cached, like the change-password URL.
                if (ServerUrls.U_RECOVERY_PASS == null) {
                    ServerUrls.U_RECOVERY_PASS = UrlBuilder.buildUrl("");
                }

                String content = AppUtils.postEncryptedRequest(getApplicationContext(),
                        ServerUrls.U_RECOVERY_PASS,
                        paramteres);

                // ok becomes true for any non-empty reply and drops back to false when a result
                // value is not 1. Examples: "result:1" sends "7", "result:0" sends "0", and a null
                // reply sends "0".
                boolean ok = false;

                if (content != null && content.length() != 0) {

                    List<ResultPair> results = splitResponse(content);
                    // An unparseable reply sends "0" right away, and ok then stays true, so the
                    // check at the end sends nothing more.
                    if (results.isEmpty()) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "0");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    ok = true;

                    for (int i = 0; i < results.size(); i++) {
                        ResultPair pair = results.get(i);
                        if ("result".equalsIgnoreCase(pair.key)) {
                            if (pair.value.equals("1")) {
                                // 7: change password success
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putCharSequence("data", "7");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                            else {
                                // not ok
                                ok = false;
                            }
                        }
                    }
                }
                // A non-empty reply that has parsed lines but no result line leaves ok true and
                // sends no message.
                if (!ok) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("data", "0");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
