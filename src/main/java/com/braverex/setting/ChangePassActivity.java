/*
 * Changes the account password. The OK button checks the typed old password against the stored
 * hash, validates the new one and starts a background change. The forgot-password button hands off
 * to PasswordReset. Background work reports back by posting a Message whose Bundle carries a
 * "data" code string to the static ResetHandler, which runs on the main thread. The handler
 * dismisses the shared static progress dialog and acts on the code, often saving credentials to
 * AppPrefs and finishing. sendResetRequest posts a reset to the server and turns the reply, split
 * by parseServerReply, into code "7" for success or "0" otherwise.
 */
package com.braverex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.receiver.SmsReceiver;
import com.braverex.sms.SendSMSService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.ChangePasswordThread;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.PasswordReset;
import unnamed.ResultPair;
import unnamed.ServerUrls;
import unnamed.UrlBuilder;

public class ChangePassActivity extends Activity {
	public TextView oldPassLabel = null;
	public TextView newPassLabel = null;
	public TextView confirmPassLabel = null;

	public EditText oldPassEdit = null;
	public EditText newPassEdit = null;
	public EditText confirmPassEdit = null;

	public Button okButton = null;
	public Button forgotPassButton = null;

	public AppPrefs prefManager = null;

	public String oldPassword, newPassword, confirmPassword,resetPassword,pendingPassword;

	public static ProgressDialog progressDialog;

	public CheckBox smsCheckBox;

	public CheckBox emailCheckBox;

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep a
	 * finished activity alive; once it is collected, the message is simply dropped.
	 */
	public static class ResetHandler extends Handler {
		public final WeakReference<ChangePassActivity> activityRef;
		public ResetHandler(final ChangePassActivity activity) {
			activityRef = new WeakReference<ChangePassActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final ChangePassActivity ca = activityRef.get();
			if (ca != null) {
				final Bundle bundle = msg.getData();
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				final String data = bundle.getString("data");
				// Each code is tested with its own plain if, and they are distinct strings, so at
				// most one branch runs per message.
				if("-2".equals(data)){
					AppUtils.showVerifyAgainHelp(ca.getApplicationContext());
				}
				if ("-1".equals(data)) {
					AppUtils.showToast(ca.getApplicationContext(),
							ca.getString(R.string.connection_error), Toast.LENGTH_SHORT);
					ca.finish();
				}
				
				if ("0".equals(data)) {
					AppUtils.showToast(ca.getApplicationContext(),
							ca.getString(R.string.unsuccess), Toast.LENGTH_LONG);
				}
				if ("4".equals(data)) {
					String number = ca.prefManager.prefs.getString("Have2PhoneNumber", "");
					String email = ca.prefManager.prefs.getString("BMISEmail", "");
					// SMS is used only when the stored number is longer than the stored country
					// code, that is, it holds more than the prefix: a 3-character code needs a
					// number of at least 4 characters.
					if ((ca.smsCheckBox.isChecked()) && (number.length()>ca.prefManager.prefs.getString("countrycode", "").length())) {
						ca.prefManager.setMd5Pass(ca.pendingPassword);
						AppUtils.saveEncodedInfo(ca, ca.pendingPassword);
						// SendSMSService sends the reset password text to the number; the dialog
						// below only confirms where it went and does nothing on OK.
						Intent myIntent = new Intent(ca, SendSMSService.class);
						myIntent.putExtra("phone number", number);
						myIntent.putExtra("content", ca.getString(R.string.new_reset_pass_notify) + ca.resetPassword);
						ca.startService(myIntent);
						AlertDialog.Builder builder = new AlertDialog.Builder(ca);
						builder.setTitle(ca.getString(R.string.title));
						builder.setMessage(ca.getString(R.string.recover_pass_sent) + ": " + number);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog,
											final int which) {
									}
								});
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						ca.dialog = builder.create();
						ca.dialog.show();
					}
					// Both branches run when both boxes are checked, saving the same pending hash
					// twice and notifying by SMS and by email.
					if ((ca.emailCheckBox.isChecked()) && (email.length() > 0)) {
						ca.prefManager.setMd5Pass(ca.pendingPassword);
						AppUtils.saveEncodedInfo(ca, ca.pendingPassword);
						// Both pendingPassword and resetPassword are only read in this class, so
						// they must already be set when code "4" arrives.
						ca.sendResetRequest();
					}
				}
				if ("10".equals(data)) {

					// An account location of 3 at index 0 selects the billing check; any other
					// value selects the service check.
					if (ca.prefManager.getAccountLocation(0) != 3)
						AppUtils.checkServiceStatus(ca.getApplicationContext());
					else
						AppUtils.checkBillingStatus(ca.getApplicationContext());

					ca.prefManager.setCheckExistUserSuccess(true);
					ca.finish();
				}
				if ("wrong_cooperate".equals(data)) {
					// Marks the account expired with the expiry clock starting at the current
					// time.
					ca.prefManager.setWrongCooperateVersion(true);
					ca.prefManager.setExperied(true);
					ca.prefManager.setUserBeginExpiredTime(System.currentTimeMillis());
					ca.finish();
				}
				
				if ("7".equals(data)) {
					// By now confirmPassword holds the MD5 hex computed in okButtonOnClick, so the
					// hash and the plain new password are stored as a pair unless saving is
					// disabled.
					if(!ca.passSaveDisabled) {
						ca.prefManager.setMd5Pass(ca.confirmPassword);
						ca.prefManager.setPlainTextPass(ca.newPassword);
					}
					AppUtils.showToast(ca.getApplicationContext(), ca.getString(R.string.change_pass_success), Toast.LENGTH_LONG);
					ca.finish();
				}
			}
		}
	}

	/**
	 * Created with the activity instance, so messages sent from the background threads below reach
	 * this screen.
	 */
	public ResetHandler handler = new ResetHandler(this);
	public AlertDialog dialog = null;
	/**
	 * Cleared on each valid OK click, so a successful change stores the new credentials.
	 */
	public boolean passSaveDisabled = false;
	/**
	 * Called when activity is created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pass_layout);
		((TextView) findViewById(R.id.tv_banner_bms_notice_title))
		.setText(getString(R.string.change_pass_title));
		final ImageButton notifiButton = (ImageButton) findViewById(R.id.ib_banner_bms_notice_back);
		notifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		oldPassLabel = (TextView) findViewById(R.id.textview_old_pass);
		oldPassLabel.setText(getString(R.string.old_pass_title));

		newPassLabel = (TextView) findViewById(R.id.textview_new_pass);
		newPassLabel.setText(getString(R.string.enter_new_pass_title));

		confirmPassLabel = (TextView) findViewById(R.id.textview_new_pass_again);
		confirmPassLabel.setText(getString(R.string.enter_new_pass_again_title));

		oldPassEdit = (EditText) findViewById(R.id.edittext_old_pass);
		newPassEdit = (EditText) findViewById(R.id.edittext_new_pass);
		confirmPassEdit = (EditText) findViewById(R.id.edittext_new_pass_again);
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setText(getString(R.string.ok));
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				okButtonOnClick(v);
			}
		});
		forgotPassButton = (Button) findViewById(R.id.button_forget_pass);
		forgotPassButton.setText(getString(R.string.forgot_pass));
		forgotPassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				forgotPassButtonOnClick(v);
			}
		});

		prefManager = AppPrefs.getInstance(getApplicationContext());
	}

	/**
	 * Shows the password reset options.
	 */
	public void forgotPassButtonOnClick(final View view) {
		final PasswordReset PR = new PasswordReset(this);
		PR.showResetOptions();
	}

	public void okButtonOnClick(final View view) {
		if(!AppUtils.isNetworkConnected(getApplicationContext())){
			AppUtils.showNoNetworkDialog(this);
		}else{
		
		oldPassword = oldPassEdit.getText().toString();
		
		
		String savedPass = prefManager.prefs.getString("MD5Pass", "");
		// With no stored hash there is nothing to verify against, so the screen just closes.
		if(savedPass.length()==0){
			finish();
		}else if (!AppUtils.md5Hex((Logger.newBuilder("bkis") + oldPassword + "").getBytes()).equals(savedPass)) {
			oldPassEdit.setText("");
			AppUtils.showToast(getApplicationContext(),
					getString(R.string.wrong_pass), Toast.LENGTH_LONG);
		}else{
			prefManager.setPlainTextPass(oldPassword);
			SmsReceiver.pendingText = oldPassword;
			newPassword = newPassEdit.getText().toString();
			confirmPassword = confirmPassEdit.getText().toString();

			// Length is checked before the match, so "abcde" is rejected as short even when both
			// fields agree, while "abcdef" goes on.
			if (newPassword.length() < 6) {
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.account_mis_pass_short), Toast.LENGTH_LONG);
			}else if (newPassword.equals(confirmPassword)) {
				// Hashed with the same prefix scheme as the check above, so the new hash will pass
				// that check on the next change.
				confirmPassword = Logger.concat(Logger.newBuilder("bkis"), confirmPassword, "") ;
				confirmPassword = AppUtils.md5Hex((confirmPassword).getBytes());
				passSaveDisabled = false;
				final String encryptedPass = confirmPassword;
				// The dialog is static so the static ResetHandler can dismiss it when the change
				// thread reports back.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.changing));
				progressDialog.show();
				new ChangePasswordThread(this, encryptedPass).start();
			} else {
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.account_repass_mis_match), Toast.LENGTH_LONG);
			}
		
		}
	}
}

	@Override
	public void onPause() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the confirm field's window token before the screen goes to
		// the background.
		imm.hideSoftInputFromWindow(confirmPassEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public final void sendResetRequest() {
		// The network call runs off the main thread; results reach the UI only through handler
		// messages.
		final Thread requestThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// make sure input params are encoded UTF-8
				String params = "";
				// If encoding fails, params stays empty and the request is still posted.
				try {
					final String username = "username=" + URLEncoder.encode(prefManager.prefs.getString("HavePhoneNumber", ""), "utf-8");
					final String password = "&password=" + URLEncoder.encode(prefManager.prefs.getString("MD5Pass", ""), "utf-8");
					final String new_pass = "&new_password=" + URLEncoder.encode(resetPassword, "utf-8");
					final String email = "&email="	+ URLEncoder.encode(prefManager.prefs.getString("BMISEmail", ""), "utf-8");

					params = username + password + new_pass + email;
				} catch (final UnsupportedEncodingException e) {
					AppUtils.writeAntiSpamLog(e.getLocalizedMessage()) ;
				}
				// the server address is built once and cached
				if (ServerUrls.changePassUrl == null) {
					ServerUrls.changePassUrl = UrlBuilder.buildUrl("");
				}
				final String response = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.changePassUrl, params);

				// Starts as failed, so a null or empty response ends in code "0".
				boolean failed = true;
				if (response != null && response.length() != 0) {
					// parse the "key:value" lines of the reply
					final List<ResultPair> replyMessage = parseServerReply(response);

					// An unparseable reply sends "0" here; failed is then cleared and the loop
					// finds nothing, so "0" is not sent a second time.
					if (replyMessage.isEmpty()) {
						final Bundle bundle = new Bundle();
						final Message msg = new Message();
						bundle.putCharSequence("data", "0");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

					failed = false;
					// The key is matched ignoring case and the value must be exactly "1"; a reply
					// with pairs but no result key posts no message at all.
					for (int i = 0; i < replyMessage.size(); ++i) {
						final ResultPair pair = replyMessage.get(i);
						if ("result".equalsIgnoreCase(pair.key)) {
							if (pair.value.equals("1")) {
								// reset success
								final Bundle bundle = new Bundle();
								final Message msg = new Message();

								bundle.putCharSequence("data", "7");
								msg.setData(bundle);
								handler.sendMessage(msg);
							} else {
								failed = true;
							}
						}
					}
				}
				if (failed) {
					final Bundle bundle = new Bundle();
					final Message msg = new Message();

					bundle.putCharSequence("data", "0");
					msg.setData(bundle);
					handler.sendMessage(msg);

				}
			}
		});
		requestThread.start();
	}


	/**
	 * Splits the reply into lines and each line on ":", keeping only lines with exactly two
	 * tokens. For "result:1\nnote:a:b", only (result, 1) is kept. StringTokenizer skips empty
	 * tokens, so "result::1" also yields (result, 1).
	 */
	public final List<ResultPair> parseServerReply(final String val) {
		final String delims = "\n";
		final List<ResultPair> result = new ArrayList<ResultPair>();
		final StringTokenizer st = new StringTokenizer(val, delims);
		while (st.hasMoreElements()) {
			final String t = st.nextToken();
			ResultPair pair = null;
			final StringTokenizer subSt = new StringTokenizer(t, ":");
			if (subSt.countTokens() == 2) {
				pair = new ResultPair(subSt.nextToken(), subSt.nextToken());
			}
			// Add pair (valid) to Result
			if (pair != null) {
				result.add(pair);
			}
		}

		return result;
	}
}
