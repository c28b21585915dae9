/*
 * Provides a password-entry screen that verifies the user's password locally against a stored
 * salted MD5 hash, or online through a login request when no hash is stored or the local check
 * fails. The login button chooses among a user-existence check, an online login, and a local hash
 * comparison, based on stored preferences and network state. Network work runs on a background
 * thread and reports back as a string code in a Message's "data" field. PasswordHandler turns that
 * code into preference updates, toasts and finishing the activity. On API 23+ fingerprint
 * listening is started when a stored hash exists, and it is cancelled in onDestroy.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.receiver.SmsReceiver;
import com.braverex.ui.activity.BMSActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.FingerprintAuthCallback;
import unnamed.PasswordActivityHolder;
import unnamed.PasswordReset;
import unnamed.ResultPair;
import unnamed.ServerUrls;
import unnamed.UrlBuilder;

public class EnterPasswordActivity extends Activity {
	public AppPrefs settings;
	public EditText passwordField;
	public PasswordHandler handler = new PasswordHandler(this);
	/**
	 * Set on each login click and read later by the worker thread and by the handler's success
	 * branch, so it must be assigned before login() is called.
	 */
	public String plainTextPass;

	public AlertDialog dialog = null;
	/**
	 * Static so that login(), checkUser() and the handler all reach the same dialog; each request
	 * replaces it with a new instance before showing it.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * Holds the activity only weakly so that a pending message does not keep a finished activity
	 * alive; messages that arrive after it is collected are ignored.
	 */
	public static class PasswordHandler extends Handler {
		public final WeakReference<EnterPasswordActivity> activityRef;

		public PasswordHandler(EnterPasswordActivity activity) {
			this.activityRef = new WeakReference<EnterPasswordActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {

			final EnterPasswordActivity ma = this.activityRef.get();
			if (ma != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Each branch below tests for one exact code string; the codes cannot overlap, so
				// at most one branch runs and an unknown code only dismisses the dialog.
				String tmp = msg.getData().getString(
						"data");
				AppUtils.writeAntiSpamLog(
						"LoginActivity::MyHandler::handleMessage()::tmp = "
								+ tmp);
				if("-2".equals(tmp)) {
					AppUtils.showVerifyAgainHelp(ma.getApplicationContext());
				}
				if ("-1".equals(tmp)) {
					AppUtils.showToast(ma.getApplicationContext(),
							ma.getString(R.string.connection_error), Toast.LENGTH_SHORT);
				}

				if ("0".equals(tmp)) {
					AppUtils.showToast(ma.getApplicationContext(),
							ma.getString(R.string.unsuccess), Toast.LENGTH_LONG);
				}

				// Online login succeeded: the password gets the same prefix used for the local
				// check, is hashed and stored, so the next attempt can be verified offline.
				if ("1".equals(tmp)) {
					String cotent = "bkis" + ma.plainTextPass + "";
					String md5Cotent = AppUtils.md5Hex(cotent.getBytes());
					ma.settings.setMd5Pass(md5Cotent);
					ma.settings.setPlainTextPass(ma.plainTextPass);
					ma.settings.setLoginOk(1);

					AppUtils.showToast(ma.getApplicationContext(),
							ma.getString(R.string.login_success), Toast.LENGTH_SHORT);
					ma.finish();
				}
				if ("2".equals(tmp)) {
					AppUtils.showToast(ma.getApplicationContext(),
							ma.getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				// User-existence check succeeded: clears conflict and failure flags, then account
				// location 3 selects the billing check and any other value selects the service
				// check, before the main screen opens.
				if ("3".equals(tmp)) {
					ma.settings.setUserRegisteredWithOtherNumber(false);
					ma.settings.setVerifyNumberFailure(false);
					ma.settings.setAccountConflict(false);
					ma.settings.setUserExistedSuccess(true);
					ma.settings.setCheckExistUserSuccess(true);
					if (ma.settings.getAccountLocation(0) == 3) {
						AppUtils.checkBillingStatus(ma.getApplicationContext());
					} else {
						AppUtils.checkServiceStatus(ma.getApplicationContext());
					}
					ma.startActivity(new Intent(ma, BMSActivity.class));
					ma.finish();
				}

				// Marks the account as conflicting and expired, with the current time as the start
				// of expiry; the screen stays open.
				if ("6".equals(tmp)) {
					ma.settings.setAccountConflict(true);
					ma.settings.setExperied(true);
					ma.settings.setUserBeginExpiredTime(System.currentTimeMillis());
					ma.settings.setUserRegisteredWithOtherNumber(true);
				}

				if ("10".equals(tmp)) {
					if (ma.settings.getAccountLocation(0) == 3) {
						AppUtils.checkBillingStatus(ma.getApplicationContext());
					} else {
						AppUtils.checkServiceStatus(ma.getApplicationContext());
					}
					ma.settings.setCheckExistUserSuccess(true);
					ma.finish();

					return;
				}
				if ("wrong_cooperate".equals(tmp)) {
					ma.settings.setWrongCooperateVersion(true);
					ma.settings.setExperied(true);
					ma.settings.setUserBeginExpiredTime(System.currentTimeMillis());
					ma.finish();
					return;
				}
				// Code produced by login() when the server returned a result other than 1.
				if ("wrong_pass".equals(tmp)) {
					showWrongPassword(ma);
					return;
				}
			}
		}
	}

	/**
	 * Called after a local hash match; RESULT_OK tells the caller the password was accepted. The
	 * plain password is stored and handed to SmsReceiver only when encryptPwdOk is true.
	 */
	public static void returnPasswordResult(EnterPasswordActivity ma, boolean encryptPwdOk) {
		if (encryptPwdOk) {
			SmsReceiver.pendingText = ma.plainTextPass;
			ma.settings.setPlainTextPass(ma.plainTextPass);
		}

		ma.settings.setLoginOk(1);
		ma.settings.setAccountConflict(false);

		ma.setResult(RESULT_OK, new Intent());
		ma.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AppPrefs.getInstance(getApplicationContext());
		setContentView(R.layout.activity_enter_password);

		final TextView leftTV = (TextView) findViewById(R.id.tv_banner_bms_notice_title);
		leftTV.setText(getString(R.string.enter_your_pass));
		final ImageButton imgBack = (ImageButton) findViewById(R.id.ib_banner_bms_notice_back);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// Callers pass extra_from_call=1 to show an extra line explaining why the password is
			// needed.
			if (intent.getIntExtra("extra_from_call", 0) == 1) {
				TextView enterPassText = (TextView) findViewById(R.id.tv_activity_enter_password_title);
				enterPassText.setVisibility(View.VISIBLE);
				enterPassText.setText(getString(R.string.need_pass_for_save));
			}

		}

		passwordField = (EditText) findViewById(R.id.et_activity_enter_password_pass);
		passwordField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				//======reset hint for password EditText
				if (s!=null && s.toString().length()==0) {
					// Clearing the field removes the wrong-password hint set by showWrongPassword,
					// so the error disappears once the user deletes their input.
					passwordField.setHint("");
				}
			}
		});

		final Button loginButton = (Button) findViewById(R.id.b_activity_enter_password_login);
		final Button forgotButton = (Button) findViewById(R.id.b_activity_enter_password_forgot);

		loginButton.setText(getString(R.string.login));
		forgotButton.setText(getString(R.string.forgot_pass));

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored hash and neither a conflict nor an unverified-password flag, the
				// user is checked on the server instead of logging in; account location 3 uses the
				// alternate check.
				if (settings.prefs.getString("MD5Pass", "").length() == 0 && !(settings.isAccountConflict(false) || settings.isPassNotVerified(false))) {
					if(!AppUtils.isNetworkConnected(getApplicationContext())){
						AppUtils.showNoNetworkDialog(EnterPasswordActivity.this);
					}else{
						if (settings.getAccountLocation(0)!=3) {
							checkUser();
						} else {
							checkUserAlternate();
						}
					}
					return;
				}
				plainTextPass = passwordField.getText().toString();
				// Handed to SmsReceiver before any verification, whichever path follows.
				SmsReceiver.pendingText = plainTextPass;
				String mySharePrefPwdInMD5 = settings.prefs.getString("MD5Pass", "");
				// No stored hash means the password cannot be checked locally, so an online login
				// is the only route.
				if (mySharePrefPwdInMD5.length() == 0) {
					if(!AppUtils.isNetworkConnected(getApplicationContext())){
						AppUtils.showNoNetworkDialog(EnterPasswordActivity.this);
					}else{
						settings.setPlainTextPass(plainTextPass);
						login();
					}
					return;
				}

				// Example: typing "abc" hashes the prefix followed by "abc" and compares the hex
				// digest with the MD5Pass preference; equal digests accept the password without
				// any network traffic.
				String pwd2SendServer = "bkis" + plainTextPass + "";
				String pwd2SendServerMD5 = AppUtils.md5Hex(pwd2SendServer.getBytes());
				if (pwd2SendServerMD5.equals(mySharePrefPwdInMD5)) {
					EnterPasswordActivity.returnPasswordResult(EnterPasswordActivity.this, true);
				} else {
					// Offline, a mismatch is final and shows the error; online, the server gets a
					// chance to accept a password that was changed elsewhere.
					if(!AppUtils.isNetworkConnected(getApplicationContext())){
						EnterPasswordActivity.showWrongPassword(EnterPasswordActivity.this);
					}else{
						login();
					}
					return;
				}
			}
		});

		forgotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide keyboard
				AppUtils.hideKeyboard(getApplicationContext(), passwordField);
				// Reset mode 2 is passed with whatever is currently typed in the field.
				new PasswordReset(2, EnterPasswordActivity.this, passwordField.getText().toString()).showResetOptions();
			}
		});

		// Fingerprint unlock is offered only when a stored hash exists, the hardware is present
		// and the callback reports it usable; the icon is shown only in that case.
		if (Build.VERSION.SDK_INT >= 23) {
			String mySharePrefPwdInMD5 = settings.prefs.getString("MD5Pass", "");
			if (mySharePrefPwdInMD5.length() > 0) {
				FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
				if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
					PasswordActivityHolder holder = new PasswordActivityHolder(this);
					fingerprintAuth = new FingerprintAuthCallback(this, fingerprintManager, holder, null);
					if (fingerprintAuth != null && fingerprintAuth.isFingerprintAvailable()) {
						fingerprintAuth.startListening();
						((ImageView) findViewById(R.id.iv_banner_bms_logo_fingerprint)).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (fingerprintAuth != null) {
			// Stops the listening started in onCreate and drops the signal so it cannot be
			// cancelled twice.
			if (fingerprintAuth.cancellationSignal != null) {
				fingerprintAuth.authenticating = true;
				fingerprintAuth.cancellationSignal.cancel();
				fingerprintAuth.cancellationSignal = null;
			}
			fingerprintAuth = null;
		}
	}

	public FingerprintAuthCallback fingerprintAuth;

	@Override
	public void onPause() {
		AppUtils.hideKeyboard(getApplicationContext(), passwordField);
		super.onPause();
	}

	@Override
	public void onStop() {

		// Dismisses any dialog still on screen so that it does not outlive the activity's window.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onStop();
	}

	public static void showWrongPassword(EnterPasswordActivity ma) {
		// Clearing the text first fires the TextWatcher, which blanks the hint; setting the error
		// hint afterwards keeps it visible.
		ma.passwordField.setText("");
		ma.passwordField.setHint(Html.fromHtml("<small>" + ma.getString(R.string.wrong_pass) + "</small>") );
		ma.passwordField.startAnimation(AppUtils.createShakeAnimation());
	}

	public final void login() {
		progressDialog = new ProgressDialog(EnterPasswordActivity.this);
		progressDialog.setMessage(getString(R.string.logging));
		progressDialog.show();
		new Thread() {
			private List<ResultPair> parseResponse(String r) {
				List<ResultPair> result = new ArrayList<ResultPair>();

				StringTokenizer strTok = new StringTokenizer(r, "\n");

				while (strTok.hasMoreElements()) {
					String data = strTok.nextToken();

					StringTokenizer dataTok = new StringTokenizer(data, ":");

					ResultPair pair = null;
					if (dataTok.countTokens() != 2) {
						// invalid data found
						pair = null;
					} else {
						String key = dataTok.nextToken();
						String value = dataTok.nextToken();

						pair = new ResultPair(key, value);
					}

					if (pair != null) {
						result.add(pair);
					}
				}

				return result;
			}

			@Override
			public void run() {
				try {
					String params = "";
					// Same prefix and MD5 as the local check, so the server receives the hash, not
					// the plain password.
					String cotent = "bkis" + plainTextPass + "";

					try {
						params = "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8") + "&password=" + URLEncoder.encode(AppUtils.md5Hex(cotent.getBytes()), "utf-8") + "&imei="
								+ URLEncoder.encode(AppUtils.getImei(EnterPasswordActivity.this.getApplicationContext()), "utf-8");
					} catch (UnsupportedEncodingException e2) {
						AppUtils.writeAntiSpamLog(e2.getLocalizedMessage());
					}
					// Builds the login URL once and caches it in the shared field for later calls.
					if (ServerUrls.loginUrl == null) {
						ServerUrls.loginUrl = UrlBuilder.buildUrl("");
					}
					String result = AppUtils.postEncryptedRequest(EnterPasswordActivity.this.getApplicationContext(), ServerUrls.loginUrl, params);

					// In case of failure
					if (result == null) {
						// A null response is reported as -1, a connection error.
						Message msg2 = new Message();
						Bundle b2 = new Bundle();
						b2.putCharSequence("data", "-1");
						msg2.setData(b2);
						handler.sendMessage(msg2);
						return;
					}

					List<ResultPair> resultPairList = parseResponse(result);
					if (resultPairList.isEmpty()) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-1");
						msg.setData(b);
						handler.sendMessage(msg);
						return;
					}
					boolean loginSuccess = false;
					boolean isError = false;
					// An "email" or "emei" key counts as success on its own; "result" is the only
					// key that sends code 1 to the handler, and any other result value marks an
					// error.
					for (int i = 0; i < resultPairList.size(); i++) {
						ResultPair resultPair = resultPairList.get(i);
						if ("email".equalsIgnoreCase(resultPair.key)) {
							loginSuccess = true;
							if (resultPair.value != null) {
								settings.setBmiEmail(resultPair.value);
							}
						}
						if ("emei".equalsIgnoreCase(resultPair.key)) {
							loginSuccess = true;
							if (resultPair.value != null && resultPair.value.length() > 0) {
								Account.savedPassword = plainTextPass;
								settings.setHave2PhoneNumber(resultPair.value);
							}
						}
						if ("result".equalsIgnoreCase(resultPair.key)) {
							if (resultPair.value.equals("1")) {
								// set here, as this thread may finish before the handler does
								setResult(RESULT_OK, new Intent());
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putCharSequence("data", resultPair.value);
								msg.setData(b);
								handler.sendMessage(msg);
								loginSuccess = true;
							} else {
								isError = true;
							}
						}
					}
					// Example: "result:0" alone gives wrong_pass; a response without a result,
					// email or emei key gives -1. After success without an account conflict, the
					// activity is finished from this thread directly.
					if (!loginSuccess) {
						Message msg = new Message();
						Bundle b = new Bundle();
						if (isError) {
							b.putCharSequence("data", "wrong_pass");
						} else {
							b.putCharSequence("data", "-1");
						}
						msg.setData(b);
						handler.sendMessage(msg);
						return;
					} else if (!settings.isAccountConflict(false)) {
						EnterPasswordActivity.this.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} // end run
		}.start();
	}

	/**
	 * Shows the progress dialog, which the handler dismisses when the check reports its code.
	 */
	public final void checkUser() {
		progressDialog = new ProgressDialog(EnterPasswordActivity.this);
		progressDialog.setMessage(getString(R.string.check_user));
		progressDialog.show();
		UrlBuilder.requestUserCheck(this, handler);
	}

	/**
	 * Same as checkUser but uses the alternate request, chosen when the account location is 3.
	 */
	public final void checkUserAlternate() {
		progressDialog = new ProgressDialog(EnterPasswordActivity.this);
		progressDialog.setMessage(getString(R.string.check_user));
		progressDialog.show();
		UrlBuilder.requestUserCheckAlternate(this, handler);
	}


}
