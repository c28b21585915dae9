/*
 * Runs a two-step account registration screen and a separate licence-key activation screen. The
 * first step checks a password pair and then shows a personal-details step. Completing that step
 * calls register(), which hashes the passwords, builds a URL-encoded form and posts it on a worker
 * thread. It then parses "key:value" reply lines and passes each "result" value to ResultHandler.
 * The activate button posts a key made from three inputs and retries on a second URL when the
 * first does not answer 200. ResultHandler runs on the main thread, dismisses the progress dialog
 * and acts on the result code; static fields carry the entered values between listeners, threads
 * and handler.
 */
package com.braverex.setup;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.receiver.SmsReceiver;
import com.braverex.ui.activity.BMSActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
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
import unnamed.UrlBuilder;
import unnamed.AccountCallback;
import unnamed.ServerUrls;
import unnamed.AppUtils;
import unnamed.ResultPair;

public class Account extends Activity implements AccountCallback {

	public EditText	customerNameInput;
	public EditText	emailInput;
	public EditText	passwordInput;
	public EditText	repasswordInput;
	public EditText	key1Input;
	public EditText	key2Input;
	public EditText	key3Input;
	public EditText	secondPhoneInput;
	public Button		nextButton;
	public Button		completeButton;
	public Button		activateButton;
	/**
	 * Static and assigned in onCreate. The handler and both worker threads read it, so onCreate
	 * must have run before any of them.
	 */
	public static AppPrefs			settings;
	public ProgressDialog	progressDialog;
	
	/**
	 * The click listeners fill these static values and the register thread and handler read them
	 * later, so they must be set before register() starts.
	 */
	public static String username;
	public static String password;
	public static String repassword;
	public static String customerName;
	public static String email;
	public static String phoneNumber;
	/**
	 * Set by the handler when registration returns "1". If it is non-null when onCreate runs again
	 * in the same process, the form is refilled, locked and its buttons are disabled.
	 */
	public static String savedPassword;
	public static boolean		passwordStepDone;
	public LinearLayout	passwordLayout;
	public LinearLayout	emailLayout;
	public TextView		titleText;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 * Worker threads send their result codes to it under the bundle key "data".
	 */
	public ResultHandler	handler	= new ResultHandler(this);

	/**
	 * Static and holding only a weak reference, so messages still queued do not keep a finished
	 * activity alive.
	 */
	public static class ResultHandler extends Handler {
		public final WeakReference<Account>	activityRef;

		public ResultHandler(Account activity) {
			activityRef = new WeakReference<Account>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped with no effect.
			Account activity = activityRef.get();
			if (activity != null) {
				// progressDialog must have been created by register() or by the activate click
				// before any message arrives here.
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				Bundle b = msg.getData();
				String data = b.getString("data");

				AppPrefs settings = AppPrefs.getInstance(activity.getApplicationContext());

				// Each code has its own if rather than else-if. The known codes are short, so they
				// never also reach the length check for long values further down.
				if (data.equals("0")) {
					activity.showAlert(activity.getString(R.string.key_Invalid));
				}

				if ("1".equals(data)) {
					AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.register_success), Toast.LENGTH_LONG);
					// An empty stored primary number is not written back.
					if (username.length() != 0) {
						settings.setHavePhoneNumber(username);
					}

					settings.setHave2PhoneNumber(phoneNumber);

					// The plain password is kept in memory for a later onCreate. Only the MD5 hex
					// of the prefixed password goes to preferences, and onResume uses that stored
					// hash to close this screen.
					savedPassword = password;
					String pass = "bkis" + password + "";
					String md5Pass = AppUtils.md5Hex(pass.getBytes());
					settings.setMd5Pass(md5Pass);
					settings.setBmiEmail(email);
					settings.setTempLogin(3);
					settings.setUserExistedSuccess(true);
					// Broadcasts the second phone number the user entered, before the main screen
					// is opened.
					Intent intent = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
					intent.putExtra("bms_number", phoneNumber);
					activity.sendBroadcast(intent);

					activity.startActivity(new Intent(activity, BMSActivity.class));

					// Finishing removes this screen, so Back from the main activity does not
					// return to registration.
					activity.finish();
				}

				if ("2".equals(data)) {
					AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.register_error), Toast.LENGTH_LONG);
				}

				// Code 6 means the user already exists. It clears the verify-failure flag, marks
				// success and goes straight to the main screen without storing a password hash.
				if ("6".equals(data)) {
					AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.user_existed), Toast.LENGTH_LONG);
					settings.setVerifyNumberFailure(false);

					settings.setUserExistedSuccess(true);
					activity.startActivity(new Intent(activity, BMSActivity.class));
					activity.finish();
				}

				if ("-1".equals(data)) {
					AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.connection_error), Toast.LENGTH_LONG);
				}

				// Code 9 marks the account as expired and records the current time as the start of
				// expiry.
				if ("9".equals(data)) {
					settings.setWrongCooperateVersion(Boolean.valueOf(true));
					settings.setExperied(true);
					settings.setUserBeginExpiredTime(System.currentTimeMillis());
				}

				// Any value longer than 7 characters is read as an end date in milliseconds. For
				// example, a 13-digit reply is parsed and passed to setDateEnd. The settings
				// written before parseLong stay changed if parsing throws, but then the alert is
				// not shown and the activity does not finish.
				if (data.length() > 7) {
					try {
						AppUtils.fetchCustomerInfo(activity.getApplicationContext());
						settings.setUseLockRemote(true);
						settings.setUseWipeRemote(true);
						settings.setExperied(false);
						settings.setDateEnd(Long.parseLong(data));
						settings.setOlderDayTime(0L);
						AppUtils.checkServiceStatus(activity);
						activity.showAlert(activity.getString(R.string.enter_key_ok));
						activity.finish();
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

		}
	}

	public ArrayAdapter<CharSequence>	spinnerAdapter;
	public TextView					countryCodeText;

	/**
	 * The dialog cannot be cancelled, so the user waits until the handler dismisses it.
	 */
	public final void register() {
		progressDialog = new ProgressDialog(Account.this);
		progressDialog.setMessage(getString(R.string.registering));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {

			@Override
			public void run() {
				try {
					// Both passwords get the same fixed prefix before MD5 hashing. The hashes are
					// saved to preferences before the request is sent.
					String pass = "bkis" + password + "";
					String rePass = "bkis" + repassword + "";

					settings.setReregAgainPassword(AppUtils.md5Hex(pass.getBytes()));

					settings.setReregAgainRepassword(AppUtils.md5Hex(rePass.getBytes()));

					// The form body is built by hand as one string, with each value URL-encoded in
					// UTF-8. The "emei" field carries the second phone number typed by the user.
					StringBuilder nvps = new StringBuilder();

					try {
						nvps.append("username=").append(URLEncoder.encode(username, "utf-8"));
						nvps.append("&customer_name=").append(URLEncoder.encode(customerName, "utf-8"));
						nvps.append("&email=").append(URLEncoder.encode("" + email, "utf-8"));
						nvps.append("&password=").append(URLEncoder.encode(AppUtils.md5Hex(pass.getBytes()) + "", "utf-8"));
						nvps.append("&repassword=").append(URLEncoder.encode(AppUtils.md5Hex(rePass.getBytes()), "utf-8"));
						nvps.append("&emei=").append(URLEncoder.encode(phoneNumber, "utf-8"));
						nvps.append("&edPhoneNumber=").append(URLEncoder.encode("", "utf-8"));
						nvps.append("&deviceImei=").append(URLEncoder.encode(AppUtils.getImei(getApplicationContext()), "utf-8"));
						nvps.append("&keysetup=").append(URLEncoder.encode(Account.settings.getKeySetup(), "utf-8"));
						nvps.append("&model=").append(URLEncoder.encode(Build.MODEL, "utf-8"));
						// add lastSim
						nvps.append("&number_sim=").append(URLEncoder.encode(settings.getlastPhoneNumber(), "utf-8"));
					}
					catch (UnsupportedEncodingException e) {
						AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
						// If encoding fails, the body is emptied and the request below is still
						// sent with no fields.
						nvps.setLength(0);
					}

					String result = "";
					// Endpoint choice: account location 3 uses registerUrl. Otherwise a set
					// verify-failure flag uses registerAltUrl, and in all other cases defaultUrl
					// is used with a fallback. Each URL is built on first use and cached in its
					// static field.
					if (settings.getAccountLocation(0) == 3) {
						if (ServerUrls.registerUrl == null) {
							ServerUrls.registerUrl = UrlBuilder.build("");
						}
						result = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.registerUrl, nvps.toString());
					}
					else {
						if (settings.isVerifyNumberFailure(false)) {
							if (ServerUrls.registerAltUrl == null) {
								ServerUrls.registerAltUrl = UrlBuilder.build("");
							}
							result = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.registerAltUrl, nvps.toString());
						}
						else {
							if (ServerUrls.defaultUrl == null) {
								ServerUrls.defaultUrl = UrlBuilder.build("");
							}
							result = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.defaultUrl, nvps.toString());
							// Only a null reply triggers the fallback; any non-null reply is used
							// as it is.
							if (result == null) {
								if (ServerUrls.fallbackUrl == null) {
									ServerUrls.fallbackUrl = UrlBuilder.build("");
								}
								result = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.fallbackUrl, nvps.toString());
							}
						}
					}

					android.os.Message msg = new android.os.Message();
					Bundle bundle = new Bundle();

					if (result != null) {
						List<ResultPair> backupEntires = parseEntries(result);
						boolean isSuccess = false;
						for (int index = 0; index < backupEntires.size(); index++) {
							ResultPair backupEntry = backupEntires.get(index);
							// Every "result" line sends a message. When no line has that key, -1
							// is sent so the handler shows a connection error.
							if ("result".equalsIgnoreCase(backupEntry.key)) {
								bundle.putString("data", backupEntry.value);
								msg.setData(bundle);
								handler.sendMessage(msg);
								isSuccess = true;
							}
						}
						if (!isSuccess) {
							bundle.putString("data", "-1");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}

					}
					else {
						// With no reply, the stored hash is cleared so that onResume does not
						// close the screen.
						settings.setMd5Pass("");
						bundle.putString("data", "-1");
						msg.setData(bundle);
						handler.sendMessage(msg);

					}

				}
				catch (final RuntimeException x) {
					throw x;
				}
				catch (Exception x) {
					settings.setMd5Pass("");
					android.os.Message msg = new android.os.Message();
					Bundle bundle = new Bundle();
					bundle.putString("data", "-1");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}

			// Splits the reply on newlines and each line on colons, and keeps only lines that give
			// exactly two tokens. For example, "result:1\nactive:1" gives two pairs, while
			// "t:10:30" (three tokens) and "result:" (one token) are skipped. StringTokenizer
			// skips empty tokens, so "::a:b" gives the pair a/b.
			private List<ResultPair> parseEntries(String result) {
				ResultPair backupEntry = null;
				List<ResultPair> backupEntries = new ArrayList<ResultPair>();
				StringTokenizer lineTokenizer = new StringTokenizer(result, "\n");
				while (lineTokenizer.hasMoreElements()) {
					String line = lineTokenizer.nextToken();
					StringTokenizer fieldTokenizer = new StringTokenizer(line, ":");

					if (fieldTokenizer.countTokens() != 2) {
						backupEntry = null;
					}
					else {
						String keyMd5 = fieldTokenizer.nextToken();
						String valueMd5 = fieldTokenizer.nextToken();
						backupEntry = new ResultPair(keyMd5, valueMd5);
					}

					if (backupEntry != null) {
						backupEntries.add(backupEntry);
					}
				}
				return backupEntries;
			}
		}.start();

	}

	/**
	 * An exact, case-sensitive match against a fixed list, so "Qwerty" passes while "qwerty" is
	 * rejected.
	 */
	public final boolean isWeakPassword(String password) {
		if (password.equals("123456") || password.equals("password") || password.equals("12345678") || password.equals("qwerty") || password.equals("abc123")
				|| password.equals("monkey") || password.equals("1234567") || password.equals("letmein") || password.equals("trustno1") || password.equals("dragon")
				|| password.equals("baseball") || password.equals("111111") || password.equals("iloveyou") || password.equals("master") || password.equals("sunshine")
				|| password.equals("ashley") || password.equals("bailey") || password.equals("") || password.equals("shadow") || password.equals("123123") || password.equals("654321")
				|| password.equals("superman") || password.equals("qazwsx") || password.equals("michael") || password.equals("football")) {
			return true;
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles only request code 1 with data. A null intent leaves the field as it is. Dashes
		// are stripped, so "090-123-4567" becomes "0901234567", and a number that cannot be
		// resolved clears the field.
		if (requestCode == 1 && intent != null) {
			Uri contactUri = intent.getData();
			String phoneNumber = AppUtils.getContactPhone(getApplicationContext(), contactUri);
			if (phoneNumber != null) {
				phoneNumber = phoneNumber.replaceAll("-", "");
				secondPhoneInput.setText(phoneNumber);
			}
			else {
				secondPhoneInput.setText("");
			}
		}
	}

	/**
	 * Shows a help dialog about the second number; its OK button has no listener and just closes
	 * it.
	 */
	public void onClickHelp2PhoneNumberButton(View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title));
		builder.setMessage(getString(R.string.second_number_note));
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.setIcon(R.drawable.help_icon);
		builder.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		// Keeps the screen on while this screen is in front.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppUtils.createNotificationChannel(this);

		AppUtils.writeAntiSpamLog("Account::onCreate()");

		titleText = (TextView) findViewById(R.id.tv_banner_bms_notice_title);

		TextView accountnametext = (TextView) findViewById(R.id.accountnametext);
		TextView accountpasstext = (TextView) findViewById(R.id.accountpasstext);
		TextView accountrepasstext = (TextView) findViewById(R.id.accountrepasstext);
		TextView remindSecondText = (TextView) findViewById(R.id.remind_second_number);
		TextView nameLabel = (TextView) findViewById(R.id.TextView07);
		TextView tenText = (TextView) findViewById(R.id.TextView08);
		countryCodeText = (TextView) findViewById(R.id.tv_activity_verify_phone_number_country_code);

		spinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Must run before any later line or listener reads the static settings.
		settings = AppPrefs.getInstance(getApplicationContext());

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The network's country ISO code is looked up in preferences, with an empty default, to
		// label the number field.
		String countryCodeName = telephonyManager.getNetworkCountryIso();
		String countryCode = settings.getCountryCode(countryCodeName, "");
		countryCodeText.setText(countryCode);

		nextButton = (Button) findViewById(R.id.ButtonNext1);
		completeButton = (Button) findViewById(R.id.ButtonNext3);
		activateButton = (Button) findViewById(R.id.kichhoat);

		titleText.setText(getString(R.string.account_create_passsword));

		nextButton.setText(getString(R.string.next));
		completeButton.setText(getString(R.string.completed));

		String haveNumber = settings.getHavePhoneNumber("");

		String htmlAccountnameString = getString(R.string.account_note);
		// The "XXX" placeholder in the note is replaced by the stored primary number, and the
		// result is rendered as HTML.
		htmlAccountnameString = htmlAccountnameString.replace("XXX", haveNumber);
		accountnametext.setText(Html.fromHtml(htmlAccountnameString));

		accountpasstext.setText(getString(R.string.account_password));
		accountrepasstext.setText(getString(R.string.account_repassword));
		remindSecondText.setText(getString(R.string.remind_second_number));
		nameLabel.setText(getString(R.string.email_));
		tenText.setText(getString(R.string.ten));

		passwordInput = (EditText) findViewById(R.id.EditText03);
		passwordInput.setHint(Html.fromHtml("<small>" + getString(R.string.warning_short_pass) + "</small>"));

		repasswordInput = (EditText) findViewById(R.id.EditText02);

		customerNameInput = (EditText) findViewById(R.id.EditText05);
		customerNameInput.setHint(Html.fromHtml("<small>" + getString(R.string.name_enter_remind) + "</small>"));

		emailInput = (EditText) findViewById(R.id.EditText04);

		emailInput.setHint(Html.fromHtml("<small>" + getString(R.string.email_enter_remind) + "</small>"));

		/*
		 * Lay gmail tu tai khoan
		 */

		Context context = getApplicationContext();
		// Prefills the email field with the first device account name that matches the email
		// pattern. Any exception is printed and leaves the field unfilled.
		String possibleEmail = "";
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager accountManager = AccountManager.get(context);
			android.accounts.Account[] accounts = accountManager.getAccounts();
			for (android.accounts.Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (possibleEmail != null && possibleEmail.length() > 0) {
			emailInput.setText(possibleEmail);
		}

		secondPhoneInput = (EditText) findViewById(R.id.editText_2phoneNumber);
		key1Input = (EditText) findViewById(R.id.key1);
		key2Input = (EditText) findViewById(R.id.key2);
		key3Input = (EditText) findViewById(R.id.key3);
		// The first two key fields move focus onward once they hold 4 characters. Three
		// 4-character groups give the 12 characters that activation requires.
		key1Input.requestFocus();
		key1Input.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (s.length() == 4) {
					key2Input.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		key2Input.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (s.length() == 4) {
					key3Input.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
		emailLayout = (LinearLayout) findViewById(R.id.layout_email);

		String currentNumber = settings.getHavePhoneNumber("");

		// A saved password means registration already succeeded in this process, so the form is
		// shown filled and cannot be edited.
		if (savedPassword != null) {
			passwordInput.setText(savedPassword);
			repasswordInput.setText(savedPassword);
			nextButton.setEnabled(false);
			completeButton.setEnabled(false);
			customerNameInput.setFocusable(false);
			emailInput.setFocusable(false);
			passwordInput.setFocusable(false);
			repasswordInput.setFocusable(false);

		}

		// Runs after the account lookup, so a stored email replaces the one found among the device
		// accounts.
		String bmiEmail = settings.getBmiEmail(null);
		if (bmiEmail != null && bmiEmail.length() > 0) {
			emailInput.setText(bmiEmail);
		}

		// Checks run in this order: empty password, fewer than 6 characters, weak password, empty
		// repeat, mismatch. The first failure shows an alert and stops. For example, "abc12" fails
		// the length check, and "qwerty" passes it but is then rejected as weak.
		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				username = settings.getHavePhoneNumber("");

				password = passwordInput.getText().toString();

				if (password.length() == 0) {
					showAlert(getString(R.string.Account_mis_password));
					return;
				}

				if (password.length() < 6) {
					showAlert(getString(R.string.account_mis_pass_short));
					return;
				}

				if (isWeakPassword(password)) {
					showAlert(getString(R.string.account_pass_weak));
					return;
				}

				repassword = repasswordInput.getText().toString();

				if (repassword.length() == 0) {
					showAlert(getString(R.string.account_mis_repassword));
					return;
				}

				if (!password.equals(repassword)) {
					showAlert(getString(R.string.account_repass_mis_match));
					return;
				}

				// The accepted password is handed to SmsReceiver through its static field before
				// the screen moves to the details step.
				SmsReceiver.pendingText = password;

				passwordLayout.setVisibility(LinearLayout.GONE);
				titleText.setText(getString(R.string.title_personal_information));
				emailLayout.setVisibility(LinearLayout.VISIBLE);
				passwordStepDone = true;

				// The keyboard is forced visible only if the name field actually took focus.
				if (customerNameInput.requestFocus()) {
					getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}

			}
		});

		// The name is required; the email is read but not checked. The second number is optional,
		// but if given it must not already be part of the stored primary number.
		completeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				username = settings.getHavePhoneNumber("");

				phoneNumber = secondPhoneInput.getText().toString();

				customerName = customerNameInput.getText().toString();

				if (customerName.length() == 0) {
					showAlert(getString(R.string.name_enter_remind));
					return;
				}

				settings.setAccountName(customerName);

				email = emailInput.getText().toString();

				try {
					if (phoneNumber.length() != 0) {
						String normalizePhoneNumber = AppUtils.normalizePhoneNumber(getApplicationContext(), phoneNumber);
						// This uses contains, not equals. For example, a stored primary number
						// "84901234567" contains a normalized "901234567", so the same-number
						// alert is shown and registration does not start.
						if ((settings.getHavePhoneNumber("")).contains(normalizePhoneNumber)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
							builder.setTitle(getString(R.string.title));
							builder.setMessage(getString(R.string.alert_same_number));
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							builder.show();
							return;
						}
					}
				}
				catch (Exception ex) {
					// A normalization failure returns silently, with no alert and no registration.
					return;
				}

				register();

			}
		});

		activateButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The three fields are joined, and anything shorter than 12 characters is
				// rejected. For example, "1234"+"5678"+"9012" passes, while "1234"+"5678"+"901"
				// does not.
				final String key = key1Input.getText().toString() + key2Input.getText().toString() + key3Input.getText().toString();
				if (key.length() < 12) {
					showAlert(getString(R.string.enter_wrong_key));
					return;
				}

				if (!AppUtils.isNetworkConnected(Account.this)) {
					AppUtils.showNoNetworkDialog(Account.this);
					return;
				}

				String usernameString = settings.getHavePhoneNumber("");

				// Activation needs a stored primary number, which a finished phone-number
				// verification provides.
				if (usernameString.length() == 0) {
					showAlert(getString(R.string.must_login_before_enter_key));
					return;
				}

				// Unlike the registration dialog, this one keeps the default cancelable setting.
				progressDialog = new ProgressDialog(Account.this);
				progressDialog.setMessage(getString(R.string.verifying));
				progressDialog.show();

				new Thread() {

					private List<ResultPair> parseEntries(String result) {
						ResultPair backupEntry = null;
						List<ResultPair> backupEntries = new ArrayList<ResultPair>();
						StringTokenizer lineTokenizer = new StringTokenizer(result, "\n");
						while (lineTokenizer.hasMoreElements()) {
							String line = lineTokenizer.nextToken();
							StringTokenizer fieldTokenizer = new StringTokenizer(line, ":");

							if (fieldTokenizer.countTokens() != 2) {
								backupEntry = null;
							}
							else {
								String keyMd5 = fieldTokenizer.nextToken();
								String valueMd5 = fieldTokenizer.nextToken();
								backupEntry = new ResultPair(keyMd5, valueMd5);
							}

							if (backupEntry != null) {
								backupEntries.add(backupEntry);
							}
						}
						return backupEntries;
					}

					@Override
					public void run() {
						try {
							// A single cookie store in localContext is shared by the first attempt
							// and the retry.
							CookieStore cookieStore = new BasicCookieStore();
							HttpContext localContext = new BasicHttpContext();
							localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
							List<NameValuePair> list = new ArrayList<NameValuePair>();
							list.add(new BasicNameValuePair("username", settings.getHavePhoneNumber("")));
							list.add(new BasicNameValuePair("imei", AppUtils.getImei(getApplicationContext())));
							list.add(new BasicNameValuePair("key", key));

							if (ServerUrls.keyVerifyUrl == null) {
								ServerUrls.keyVerifyUrl = UrlBuilder.build("");
							}
							HttpPost httpPost = new HttpPost(ServerUrls.keyVerifyUrl);
							httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
							httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpResponse response = null;
							try {
								// Exceptions from the first attempt are ignored, leaving response
								// null. A null response counts as status 0, which forces the
								// retry.
								response = httpClient.execute(httpPost, localContext);
							}
							catch (Exception e) {
							}

							/*
							 * Doi sang host OK
							 */
							if ((response != null ? response.getStatusLine().getStatusCode() : 0) != 200) {
								// The retry URL is built once and cached. Exceptions from the
								// retry go to the catch blocks below, which only print them, so
								// the handler gets no message on that path.
								if (ServerUrls.retryUrl == null) {
									ServerUrls.retryUrl = UrlBuilder.build("");
								}
								HttpPost httpPost2 = new HttpPost(ServerUrls.retryUrl);
								httpPost2.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
								httpPost2.setHeader("Content-Type", "application/x-www-form-urlencoded");
								response = httpClient.execute(httpPost2, localContext);
							}
							// Anything other than 200 after the retry is reported as -1, a
							// connection error.
							if ((response != null ? response.getStatusLine().getStatusCode() : 0) != 200) {
								android.os.Message msg = new android.os.Message();
								Bundle bundle = new Bundle();
								bundle.putCharSequence("data", "-1");
								msg.setData(bundle);
								handler.sendMessage(msg);
								return;
							}
							// response OK
							InputStream data = response.getEntity().getContent();
							String result = AppUtils.readStream(data);

							List<ResultPair> backupEntires = parseEntries(result);
							// A reply with no valid "key:value" line is also reported as -1.
							if (backupEntires.isEmpty()) {
								android.os.Message msg = new android.os.Message();
								Bundle bundle = new Bundle();
								bundle.putCharSequence("data", "-1");
								msg.setData(bundle);
								handler.sendMessage(msg);
								return;
							}

							for (int index = 0; index < backupEntires.size(); index++) {
								ResultPair backupEntry = backupEntires.get(index);
								// A "result" value goes to the handler. An "active" line sets the
								// active flag directly on this worker thread, and a value of "1"
								// also fetches customer info.
								if ("result".equalsIgnoreCase(backupEntry.key)) {
									String data1 = backupEntry.value;

									android.os.Message msg = new android.os.Message();
									Bundle bundle = new Bundle();
									bundle.putCharSequence("data", data1);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
								else if ("active".equalsIgnoreCase(backupEntry.key)) {
									if (backupEntry.value.equals("1")) {
										settings.setActive(true);
										AppUtils.fetchCustomerInfo(getApplicationContext());
									}
									else {
										settings.setActive(false);
									}
								}
							}
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						catch (ClientProtocolException e) {
							e.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						catch (IllegalStateException e) {
							e.printStackTrace();

						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// On the details step, Back returns to the password step and consumes the key. Otherwise
		// it clears customer info, opens phone verification, finishes this screen and sets the
		// temporary login state to 3, and the key still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emailLayout.getVisibility() == LinearLayout.VISIBLE) {
				passwordLayout.setVisibility(LinearLayout.VISIBLE);
				emailLayout.setVisibility(LinearLayout.GONE);
				titleText.setText(getString(R.string.account_create_passsword));

				return true;
			}
			else {
				AppUtils.clearCustomerInfo(this);
				startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
				finish();
				settings.setTempLogin(3);
			}
		}
		return super.onKeyDown(keyCode, ev);
	}

	@Override
	public void onResume() {
		// Closes the screen on resume once the user is marked as registered and a password hash is
		// stored, which the handler does on code "1".
		if (settings.isUserExistedSuccess()) {
			if (settings.getMd5Pass().length() > 0) {
				finish();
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
		super.onStop();
	}

	/**
	 * The OK listener does nothing, so the button simply closes the dialog.
	 */
	public final void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
		builder.setTitle(getString(R.string.title));
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

}
