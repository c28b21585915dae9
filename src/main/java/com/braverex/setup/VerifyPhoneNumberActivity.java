/*
 * Collects a phone number, requests its verification, then takes a six-digit code, with a progress
 * area and a two-minute countdown while a request is outstanding. onCreate builds the views in the
 * order initEditText, initLayout, initSpinners: initLayout attaches a listener to tvCountryCode,
 * which initEditText looks up, and the spinner listener writes to that same label. One button acts
 * as check, verify or reset depending on its current label. Verification runs on PhoneVerifyThread
 * and OtpVerifyThread, while GetPhoneNumberHandler turns status strings posted to it into
 * preference updates, dialogs or a move to another screen. State is shared through AppPrefs
 * (country code, SIM number, verification flags), LicenseState.stateCode and the static
 * closeOnResume flag.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

import java.lang.ref.WeakReference;

import unnamed.AccountCallback;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.InfoDialog;
import unnamed.LicenseState;
import unnamed.OtpVerifyThread;
import unnamed.PhoneVerifyThread;
import unnamed.ServerUrls;
import unnamed.VerifyCountDownTimer;
import unnamed.VerifyFailureCallback;
import unnamed.VerifyPhoneCallback;

public class VerifyPhoneNumberActivity extends Activity implements AccountCallback {

    public TextView tvCountryCode, tvPhone, tvGetPhoneNumberNote, tvVerifyProgress, tvActivityContent,
            tvCountdownTime;
    public EditText etPhoneNumber, etOTP;
    public Button btVerifyPhoneNumber;
    public Spinner spCountry;
    public RelativeLayout rePhoneNumber, reVerifyProgress;
    public LinearLayout reEditPhone;
    public AppPrefs settings;
    public ArrayAdapter<CharSequence> adpCountry;
    /**
     * Static, so it is shared by every instance. The No button of the no-network dialog sets it so
     * that the next onResume finishes the screen; onCreate and onStop reset it.
     */
    public static boolean closeOnResume;
    public String logTag = "VerifyPhoneNumberActivity:: ";
    public AlertDialog alert;
    public static boolean allowNavigation = true;
    public Button btTry;
    public boolean isRequesting = false;

    /**
     * Adds one "(+code) name" label per country, for example "(+84) " followed by the name.
     * COUNTRY_CODES and COUNTRY_NAMES must be index-aligned, and the codes array must be at least
     * as long as the names array.
     */
    public final void initSpinners() {
        spCountry = (Spinner) findViewById(R.id.s_activity_verify_phone_number_country);
        adpCountry = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adpCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adpCountry);
        int defaultSelection = 0;

        for (int i = 0; i < (ServerUrls.COUNTRY_NAMES).length; i++) {
            String tmp = "(+" + ServerUrls.COUNTRY_CODES[i] + ") " + ServerUrls.COUNTRY_NAMES[i];
            adpCountry.add(tmp);
            // If several entries have this code, the last one wins; if none has it, the first
            // entry stays selected.
            if (ServerUrls.COUNTRY_CODES[i].equals("84")) { // default selection
                defaultSelection = i;
            }
        }

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // The spinner position indexes COUNTRY_CODES directly, which depends on the
                    // adapter having been filled in array order above.
                    String countryCode = ServerUrls.COUNTRY_CODES[arg2];
                    // Choosing code "66" also sets account location 3, which the handler later
                    // uses to run the billing check instead of the service check. Choosing any
                    // other code leaves the stored location unchanged.
                    if (countryCode.equals("66")) {
                        settings.setAccountLocation(3);
                    }
                    // The code is stored with a leading "+", so "84" becomes "+84".
                    // requestVerificationCode and submitOtp put this stored value in front of the
                    // typed number.
                    countryCode = "+" + countryCode;
                    tvCountryCode.setText(countryCode);
                    settings.setCountryCode(countryCode);

                    AppUtils.writeAntiSpamLog("CountryCode Select: " + countryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Sends the default entry through the listener above, which fills the code label and the
        // stored country code.
        spCountry.setSelection(defaultSelection);
        // The drop-down offset and width setters need API level 16 or later.
        if (Build.VERSION.SDK_INT >= 16) {
            spCountry.setDropDownVerticalOffset(0);
            spCountry.setDropDownHorizontalOffset(0);
        }
    }

    public final void initLayout() {
        rePhoneNumber = (RelativeLayout) findViewById(R.id.rl_activity_verify_phone_number_fill_phone);

        reVerifyProgress = (RelativeLayout) findViewById(R.id.rl_activity_verify_phone_number_verify_layout);
        // Stays hidden until a request is actually sent to the server.
        reVerifyProgress.setVisibility(View.INVISIBLE);

        TextView tvDont = (TextView) findViewById(R.id.tv_activity_verify_phone_number_verify_number);
        tvVerifyProgress = (TextView) findViewById(R.id.tv_activity_verify_phone_number_verify_progress);
        tvCountdownTime = (TextView) findViewById(R.id.tv_activity_verify_phone_number_countdown_time);
        tvActivityContent = (TextView) findViewById(R.id.tv_activity_verify_phone_number_verify_dot);

        reEditPhone = (LinearLayout) findViewById(R.id.rl_activity_verify_phone_number_edit_phone);

        // The code label acts as the spinner's trigger. On API 16 and later the drop-down is made
        // two pixels narrower than the phone row so that it lines up under it.
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Match the drop-down width to the phone input row
                if (Build.VERSION.SDK_INT >= 16) {
                    spCountry.setDropDownWidth(reEditPhone.getWidth() - 2);
                }
                spCountry.performClick();
            }
        });

        /**
         * Resend verification request
         */
        btTry = (Button) findViewById(R.id.b_activity_verify_phone_number_try);
        btTry.setText(getString(R.string.verify_resend));
        // Stays hidden until showVerifyError or showVerifyFailure reveals it. Pressing it reruns
        // the whole request with whatever number is currently in the field.
        btTry.setVisibility(View.GONE);
        btTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendVerificationCode(VerifyPhoneNumberActivity.this);
            }
        });

    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished screen alive. A
     * message that arrives after the activity has been collected is dropped.
     */
    public static class GetPhoneNumberHandler extends Handler {
        public String logTag = "GetPhoneNumberHandler:: ";
        public final WeakReference<VerifyPhoneNumberActivity> mActivity;

        public GetPhoneNumberHandler(VerifyPhoneNumberActivity activity) {
            mActivity = new WeakReference<VerifyPhoneNumberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppUtils.writeAntiSpamLog(logTag + "handleMessage()");
            VerifyPhoneNumberActivity activity = mActivity.get();
            if (activity != null) {
                try {
                    Bundle bundle = msg.getData();
                    // Each known status string is compared on its own, and at most one branch can
                    // match. A missing "data" value or an unknown string changes nothing.
                    String tmp = bundle.getString("data");
                    AppUtils.writeAntiSpamLog(logTag + "handleMessage():: tmp: " + tmp);
                    // Sets state 33, then shows the connection-error dialog, which also reveals
                    // Resend.
                    if ("-1".equals(tmp)) {
                        LicenseState.stateCode = 33;
                        showVerifyError(activity, activity.getString(R.string.connection_error));
                    }

                    // Moves to the account screen and closes this one.
                    if ("-2".equals(tmp)) {
                        goToAccount(activity);
                    }

                    // Statuses "0" and "2" are handled identically: state 32 and the failure
                    // dialog.
                    if ("0".equals(tmp)) {
                        LicenseState.stateCode = 32;
                        showVerifyFailure(activity);
                    }

                    if ("2".equals(tmp)) {
                        LicenseState.stateCode = 32;
                        showVerifyFailure(activity);
                    }

                    // Success: clears the other-number, failure and older-day-time values and
                    // marks the user as existing on the server. It then runs the service check, or
                    // the billing check when the location is 3, before moving to login.
                    if ("3".equals(tmp)) {
                        LicenseState.stateCode = 31;
                        activity.settings.setUserRegisteredWithOtherNumber(false);
                        activity.settings.setVerifyNumberFailure(false);
                        activity.settings.setOlderDayTime(0);
                        // check true that user exist in server
                        activity.settings.setUserExistedSuccess(true);
                        if (activity.settings.getAccountLocation(0) != 3) {
                            AppUtils.checkServiceStatus(activity);
                        } else {
                            AppUtils.checkBillingStatus(activity);
                        }
                        activity.startLoginActivity();
                    }

                    // Marks the account as expired from the current time, in conflict, and
                    // registered with another number, then moves to login.
                    if ("6".equals(tmp)) {
                        LicenseState.stateCode = 31;
                        activity.settings.setExperied(true);
                        activity.settings.setUserBeginExpiredTime(System.currentTimeMillis());
                        activity.settings.setAccountConflict(true);
                        activity.settings.setUserRegisteredWithOtherNumber(true);
                        activity.startLoginActivity();
                    }

                    // Only runs the service or billing check, using the application context. The
                    // screen stays open.
                    if ("10".equals(tmp)) {
                        LicenseState.stateCode = 31;
                        if (activity.settings.getAccountLocation(0) != 3) {
                            AppUtils.checkServiceStatus(activity.getApplicationContext());
                        } else {
                            AppUtils.checkBillingStatus(activity.getApplicationContext());
                        }
                    }

                    // Marks the version as wrong and the account as expired from now, then
                    // replaces this screen with BMSActivity.
                    if ("wrong_cooperate".equals(tmp)) {
                        activity.settings.setWrongCooperateVersion(Boolean.valueOf(true));
                        activity.settings.setExperied(true);
                        activity.settings.setUserBeginExpiredTime(System.currentTimeMillis());
                        activity.startActivity(new Intent(activity, BMSActivity.class));
                        activity.finish();
                    }
                } catch (Exception e) {
                    AppUtils.writeAntiSpamLog(logTag + "handleMessage():: Exception: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Built in the field initializer during activity construction, so the handler is tied to the
     * thread that creates the activity.
     */
    public GetPhoneNumberHandler handler = new GetPhoneNumberHandler(this);

    public static void resendVerificationCode(VerifyPhoneNumberActivity activity) {
        activity.requestVerificationCode();
    }

    public static void goToAccount(VerifyPhoneNumberActivity activity) {
        activity.startAccountActivity();
    }

    /* detect account location */
    public void detectAccountLocation() {
        // Detect Location of Account by telephone manager
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telManager.getNetworkCountryIso();
        if (countryCode.equals("")) {
            countryCode = "vn";
        }
        if (countryCode.equals("vn") || countryCode.equals("vnm")) {
            settings.setAccountLocation(1);
        } else {
            if (countryCode.equals("th") || countryCode.equals("tha")) {
                settings.setAccountLocation(3);
            } else {
                if (countryCode.equals("in") || countryCode.equals("ind")) {
                    settings.setAccountLocation(4);
                } else {
                    if (countryCode.equals("kr") || countryCode.equals("kor")) {
                        settings.setAccountLocation(5);
                    } else {
                        if (countryCode.equals("ae") || countryCode.equals("are")) {
                            settings.setAccountLocation(6);
                        } else {
                            if (countryCode.equals("id") || countryCode.equals("idn")) {
                                settings.setAccountLocation(7);
                            } else {
                                // Fall back to the saved country code
                                if (settings.prefs.getString("countrycode", "").equals("+84")) {
                                    settings.setAccountLocation(1);
                                } else {
                                    settings.setAccountLocation(0);
                                }
                            }
                        }
                    }
                }
            }
        }

        AppUtils.writeAntiSpamLog(logTag + "setAccountLocation(): " +
                settings.getAccountLocation(0));
    }

    public final void requestVerificationCode() {
        try {
            // An empty field returns silently. With no network, the no-network dialog is shown and
            // nothing else changes.
            if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                return;
            }

            if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                showNoNetworkDialog();
                return;
            }

            AppUtils.hideKeyboard(getApplicationContext(), etPhoneNumber);

            tvActivityContent.setText("");
            tvCountdownTime.setText("");
            btTry.setVisibility(View.GONE);
            // Blocks repeat taps. The empty-after-normalization path and the invalid-number path
            // make the button clickable again.
            btVerifyPhoneNumber.setClickable(false);

            settings.prefs.edit().putBoolean("LOGIN_LATER", false).commit();

            isRequesting = false;

            // If normalization leaves nothing, a toast asks for the number and the button is
            // released.
            String phone = AppUtils.normalizePhoneNumber(getApplicationContext(), etPhoneNumber.getText().toString());
            if (TextUtils.isEmpty(phone)) {
                btVerifyPhoneNumber.setClickable(true);
                AppUtils.showToast(getApplicationContext(), getString(R.string.enter_your_phone_num), Toast.LENGTH_LONG);
                return;
            }

            // These exact inputs are replaced by fixed numbers with an "84" prefix and state 21.
            // They skip both the numeric check and the verification thread.
            if (phone.equals("12101991") || phone.equals("777777777")) {
                LicenseState.stateCode = 21;
                phone = "84" + "777777777";
            } else if (phone.equals("111111")) {
                LicenseState.stateCode = 21;
                phone = "84" + "777777771";
            } else if (phone.equals("222222")) {
                LicenseState.stateCode = 21;
                phone = "84" + "777777772";
            } else {
                // Any other number gets the stored country code in front of it, for example "+84"
                // plus the typed digits, and the result must pass AppUtils.isNumeric.
                phone = settings.prefs.getString("countrycode", "") + phone;
                if (!AppUtils.isNumeric(phone)) {
                    reVerifyProgress.setVisibility(View.INVISIBLE);
                    btVerifyPhoneNumber.setText(getString(R.string.verify));
                    btVerifyPhoneNumber.setClickable(true);
                    etPhoneNumber.setEnabled(true);

                    InfoDialog authDialog = new InfoDialog(this, getString(R.string.number_not_valid));
                    authDialog.show();
                    return;
                }
                // If the full number matches the stored SIM number, the state is set to 21 and no
                // thread is started. Otherwise the progress area is shown, the state is set to 1
                // and PhoneVerifyThread receives the full number.
                if (settings.prefs.getString("PHONE_FROM_SIM", "").equals(phone)) {
                    LicenseState.stateCode = 21;
                } else {
                    tvVerifyProgress.setText(getString(R.string.verify_));
                    btTry.setVisibility(View.GONE);
                    reVerifyProgress.setVisibility(View.VISIBLE);
                    rePhoneNumber.setVisibility(View.VISIBLE);

                    LicenseState.stateCode = 1;
                    PhoneVerifyThread th = new PhoneVerifyThread(this, phone);
                    th.start();
                }
            }

            // Every path that reaches this point starts a fresh countdown. The old timer is
            // cancelled first so that only one runs. 120000 ms with 500 ms ticks gives 240 ticks
            // over two minutes.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new VerifyCountDownTimer(VerifyPhoneNumberActivity.this, 120000L, 500L,
                    phone);
            countDownTimer.start();

        } catch (Exception e) {
            AppUtils.writeAntiSpamLog(logTag + "onClickCheckPhoneNumberAndSendOTP():: " +
                    "Exception:" + e.getLocalizedMessage());
        }
    }

    public final void initEditText() {
        tvCountryCode = (TextView) findViewById(R.id.tv_activity_verify_phone_number_country_code);
        etPhoneNumber = (EditText) findViewById(R.id.et_activity_verify_phone_number_phone_number);
        btVerifyPhoneNumber = (Button) findViewById(R.id.b_activity_verify_phone_number_verify_number);

        tvGetPhoneNumberNote = (TextView) findViewById(R.id.tv_activity_verify_phone_number_verify_again);
        tvPhone = (TextView) findViewById(R.id.tv_activity_verify_phone_number_phone);

        // The note asks the user to verify again only when an earlier verification has been
        // recorded as failed.
        if (settings.isVerifyNumberFailure(false)) {
            tvGetPhoneNumberNote.setText(getString(R.string.enter_num_to_verify_again));
            tvGetPhoneNumberNote.setVisibility(View.VISIBLE);
        } else {
            tvGetPhoneNumberNote.setText(getString(R.string.get_phonenumber_note));
            tvGetPhoneNumberNote.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.tv_banner_bms_notice_title)).setText(getString(R.string.enter_num_to_verify));
        tvPhone.setText(getString(R.string.enter_your_phone_num));
        btVerifyPhoneNumber.setText(getString(R.string.check_phone_number));
        etOTP = (EditText) findViewById(R.id.et_activity_verify_phone_number_verify_otp);
        // The hint is wrapped in HTML small tags so it appears in a smaller font.
        etOTP.setHint(Html.fromHtml("<small>" + getString(R.string.phone_verify_otp) + "</small>"));

        etOTP.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    s.toString().length();
                }
            }
        });

        // The keyboard's Done key does the same as Resend. Returning false lets the default Done
        // handling run as well.
        etPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {// softkeyboard done
                    try {

                        resendVerificationCode(VerifyPhoneNumberActivity.this);
                    } catch (Exception e) {
                        AppUtils.writeAntiSpamLog(logTag + "Oncreate()::phoneaction: " + "Exception: "
                                + e.getLocalizedMessage());
                    }
                }
                return false;
            }
        });
        // The action is chosen by comparing the label with localized strings, so the label and the
        // resources must match exactly. check_phone_number sends the number, verify submits the
        // code, and any other label re-enables entry, relabels the button verify and stops the
        // countdown.
        btVerifyPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (btVerifyPhoneNumber.getText().toString()
                            .equals(getString(R.string.check_phone_number))) {
                        // Check phone and send OTP
                        requestVerificationCode();

                    } else if (btVerifyPhoneNumber.getText().toString().equals(getString(R.string.verify))) {
                        // Verify OTP

                        submitOtp(VerifyPhoneNumberActivity.this);
                    } else {
                        etPhoneNumber.setEnabled(true);
                        reVerifyProgress.setVisibility(View.INVISIBLE);
                        btVerifyPhoneNumber.setText(getString(R.string.verify));
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.writeAntiSpamLog(logTag + "Oncreate():: buttonclick: " + "Exception: "
                            + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Resets the screen for a retry by revealing Resend, relabelling the button verify and hiding
     * the progress area. It does not re-enable the phone field. VerifyPhoneCallback handles the
     * dialog's close.
     */
    public static void showVerifyError(VerifyPhoneNumberActivity activity, String msg) {
        activity.btTry.setVisibility(View.VISIBLE);
        activity.btVerifyPhoneNumber.setText(activity.getString(R.string.verify));
        activity.reVerifyProgress.setVisibility(View.INVISIBLE);
        InfoDialog infDialog = new InfoDialog(activity, msg);
        infDialog.onCloseListener = new VerifyPhoneCallback(activity);
        infDialog.show();
    }

    // Server rejected phone number
    public static void showVerifyFailure(VerifyPhoneNumberActivity activity) {
        // Resets the screen the same way as showVerifyError, and also re-enables the phone field.
        // VerifyFailureCallback handles the close.
        activity.btTry.setVisibility(View.VISIBLE);
        activity.btVerifyPhoneNumber.setText(activity.getString(R.string.verify));
        activity.reVerifyProgress.setVisibility(View.INVISIBLE);
        activity.etPhoneNumber.setEnabled(true);
        InfoDialog infDialog = new InfoDialog(activity, activity.getString(R.string.verify_error));
        // override on close event for ok button
        infDialog.onCloseListener = new VerifyFailureCallback(activity);
        infDialog.show();
    }

    /**
     * One shared timer. It is replaced in requestVerificationCode and cancelled by the reset
     * branch of the button and by onBackPressed.
     */
    public CountDownTimer countDownTimer;

    public final void showNoNetworkDialog() {
        btVerifyPhoneNumber.setEnabled(true);
        // Closes an earlier copy first, so repeated calls from onResume and
        // requestVerificationCode show at most one dialog.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPhoneNumberActivity.this);
        builder.setTitle(getString(R.string.title));
        builder.setMessage(getString(R.string.not_network_for_verify));
        DialogInterface.OnClickListener waySettingClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        };
        // User go in wifi setting
        builder.setPositiveButton(getString(R.string.wifi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // User go in 3G setting
        builder.setNeutralButton(getString(R.string.mobile_network), waySettingClick);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        // User close dialog
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Sets the flag so that a resume without an intervening stop also closes the
                // screen. The info dialog's close button finishes the screen directly.
                closeOnResume = true;
                InfoDialog infoDialog = new InfoDialog(VerifyPhoneNumberActivity.this,
                        VerifyPhoneNumberActivity.this.getString(R.string.cannot_make_account));
                infoDialog.onCloseListener = new InfoDialog.OnCloseListener() {
                    @Override
                    public void onCloseClick() {
                        finish();
                    }
                };
                infoDialog.show();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        alert = builder.create();
        alert.show();
    }

    /**
     * Both navigation helpers start the next screen and then finish this one, so Back does not
     * return here.
     */
    public final void startAccountActivity() {
        startActivity(new Intent(this, Account.class));
        super.finish();
    }

    public final void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the countdown so it does not keep ticking after the screen is left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);

        // Keeps the screen on while the user waits for the code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppUtils.writeAntiSpamLog(logTag + "onCreate()");

        // Settings must be loaded before initEditText reads the failure flag. A failure at any
        // step is only logged, so later fields can remain null.
        try {
            settings = AppPrefs.getInstance(getApplicationContext());
            initEditText();
            initLayout();
            initSpinners();
        } catch (Exception e) {
            AppUtils.writeAntiSpamLog(logTag + "Oncreate():: Exception: " + e.getLocalizedMessage());
        }
        // Resets per-instance state, because the static flags can carry values over from an
        // earlier instance.
        closeOnResume = false;
        isRequesting = false;
        allowNavigation = true;

        AppUtils.setHomepageClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.writeAntiSpamLog(logTag + "onResume()");

        // An already verified user who has not failed verification goes straight to the main
        // screen. finish() does not stop this method, so it returns right after.
        if (settings.prefs.getString("HavePhoneNumber", "").length() > 0 &&
                settings.prefs.getBoolean("USER_EXISTED_SUCCESS", false)) {
            if (!settings.isVerifyNumberFailure(false)) {
                startActivity(new Intent(this, BMSActivity.class));
                this.finish();
                return;
            }
        }

        getPackageName();

        /*
         * Auto fill phone number from SIM
         */
        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM number is used only if it is non-empty and numeric. The raw value is stored
            // for the comparison in requestVerificationCode, while the field gets the normalized
            // form with the cursor at the end. This refills the field on every resume.
            String line1num = telephony.getLine1Number();
            if (TextUtils.isEmpty(line1num) || !AppUtils.isNumeric(line1num)) {
                settings.setPhoneFromSim("");
            } else {
                settings.setPhoneFromSim(line1num);
                etPhoneNumber.setText(AppUtils.normalizePhoneNumber(getApplicationContext(), line1num));
                etPhoneNumber.setSelection(etPhoneNumber.getText().length());
            }

            // An empty network ISO counts as "vn". The code that getCountryCode returns for it,
            // defaulting to "+84", is saved back as the current country code.
            String countryCodeSim = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryCodeSim)) {
                countryCodeSim = "vn";
            }

            String countryCode = settings.getCountryCode(countryCodeSim, "+84");
            settings.setCountryCode(countryCode);
            AppUtils.writeAntiSpamLog(logTag + "onCreate():: Country code: " + countryCode);

            String phoneFromSim = settings.prefs.getString("PHONE_FROM_SIM", "");
            AppUtils.writeAntiSpamLog(logTag + "onCreate():: Phone from sim: " + phoneFromSim);

        } catch (Exception e) {
            // Any failure while reading telephony data clears the SIM number and falls back to
            // "+84".
            settings.setPhoneFromSim("");
            settings.setCountryCode("+84");
        }

        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            AppUtils.writeAntiSpamLog(logTag + "onResume(): Không có mạng");
            showNoNetworkDialog();
        }

        // Checked after the network test, so a pending close still happens on this resume.
        if (closeOnResume) {
            closeOnResume = false;
            super.finish();
        }
    }

    @Override
    public void onStop() {
        // Clearing the flag here means it only takes effect when the screen resumes without having
        // been stopped, for example after a dialog or a partly covering window.
        closeOnResume = false;
        super.onStop();
    }

    /*
     * WAREHOUSE OTP
     */

    public static void submitOtp(VerifyPhoneNumberActivity activity) {
        // Rebuilds the full number from the stored code and the normalized field. Unlike the
        // request, it does not remap the fixed inputs.
        String countryCode = activity.settings.prefs.getString("countrycode", "");

        String phoneNumber = countryCode + AppUtils.normalizePhoneNumber(activity.getApplicationContext(),
                activity.etPhoneNumber.getText().toString());
        String OTP = activity.etOTP.getText().toString();

        // The code must be exactly six characters, so "12345" shows the error toast. The
        // characters themselves are not checked here.
        if (TextUtils.isEmpty(OTP) || OTP.length() != 6) {
            Toast.makeText(activity, activity.getString(R.string.phone_verify_otp_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        AppUtils.hideKeyboard(activity, activity.etOTP);

        // Verification runs off the main thread. Nothing on the screen changes here apart from
        // hiding the keyboard.
        OtpVerifyThread otpVerifyThread = new OtpVerifyThread(activity, phoneNumber, OTP);
        otpVerifyThread.start();
    }

}
