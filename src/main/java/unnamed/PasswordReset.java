/*
 * Drives password recovery. showResetOptions checks the stored contact details and offers email
 * and/or trusted-phone delivery. changePassword sends a new random six-digit code to the server on
 * a worker thread, and resetByEmail asks the server to mail it. Worker threads post a Message
 * whose "data" string picks a branch in ResetHandler, which runs on the thread that built this
 * object. The "4" branch stores the new hash, starts the SMS send and chains into resetByEmail,
 * whose "7" or "-7" reply reports where the code went.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class PasswordReset
{
	public Context context;
	/**
	 * Read by the handler's "1" and "5" branches to decide whether layoutOne is swapped for
	 * layoutTwo.
	 */
	public int mode;
	public AppPrefs prefs;
	public ProgressDialog progressDialog;
    public RelativeLayout layoutTwo;
    public RelativeLayout layoutOne;
    /**
     * Plain-text password that the handler's "1" branch hashes and stores.
     */
    public String secret;
	
	/**
	 * Only with a network connection does it load prefs and run a status check: billing when
	 * getAccountLocation(0) returns 3, service otherwise. Any exception is printed and swallowed,
	 * so construction still completes.
	 */
	public PasswordReset(int mode, Context context, String secret)
	{
		this.context = context;
		this.secret = secret;
		this.mode = mode;
		
		if (!AppUtils.isNetworkConnected(this.context)) {
			return;
		}
		try {
			if (prefs == null) {
				prefs = AppPrefs.getInstance(context);
			}
			if (prefs.getAccountLocation(0) != 3) {
				AppUtils.checkServiceStatus(this.context);
			}
			else {
				AppUtils.checkBillingStatus(this.context);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same network-gated status check, but mode and secret stay unset and exceptions are not
	 * caught.
	 */
	public PasswordReset(Context context)
	{
		this.context = context;
    	if (AppUtils.isNetworkConnected(context)) {
    		if (prefs == null) {
    			prefs = AppPrefs.getInstance(context);
    		}
    		if (prefs.getAccountLocation(0) != 3) {
    			AppUtils.checkServiceStatus(context);
    		}
    		else
    			AppUtils.checkBillingStatus(context);
    	}
	}
	
	/**
	 * Draws six independent digits 0-9 from SecureRandom and concatenates them as text, so leading
	 * zeros survive: draws 0,4,8,2,1,3 give "048213".
	 */
	public final String generateCode()
	{
		Random rand = new SecureRandom();
		String temp = "";
		String code = "";
		Integer i = rand.nextInt(10);
		temp = Integer.toString(i);
		code = temp;
		Integer a = rand.nextInt(10);
		temp = Integer.toString(a);
		code += temp;
		Integer b = rand.nextInt(10);
		temp = Integer.toString(b);
		code += temp;
		Integer c = rand.nextInt(10);
		temp = Integer.toString(c);
		code += temp;
		Integer d = rand.nextInt(10);
		temp = Integer.toString(d);
		code += temp;
		Integer e = rand.nextInt(10);
		temp = Integer.toString(e);
		code += temp;
		return code;
	}
	
	public void showResetOptions() {
		// Reloaded on every call, so the worker methods started from this dialog see a non-null
		// prefs.
		prefs = AppPrefs.getInstance(context);
		String phoneNumber = prefs.preferences.getString("Have2PhoneNumber", "");
		final String email = prefs.preferences.getString("BMISEmail", "");
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephony.getSimState();

		// Shows the support message instead of reset options in two cases. One is when no password
		// hash is stored. The other is when no email is stored and the phone route is unusable,
		// because the number is no longer than the country code or the SIM is not ready.
		if ((prefs.preferences.getString("MD5Pass", "").length() == 0) || ((phoneNumber.length() <= prefs.preferences.getString("countrycode", "").length()) && (email.length() == 0))
				|| ((phoneNumber.length() > prefs.preferences.getString("countrycode", "").length()) && (simState != TelephonyManager.SIM_STATE_READY) && (email.length() == 0))) {
			
			String message = context.getString(R.string.reset_pass_supporter);
			// The internal-support wording is used for every account location except 1.
			if (prefs.getAccountLocation(0) != 1) {
				message = context.getString(R.string.reset_pass_supporter_internal);
			}
			AppUtils.showMessageDialog(context, message);
		} else {
			if (!AppUtils.isNetworkConnected(context)) {
				AppUtils.showNoNetworkDialog(context);
			}
			else {

				final ArrayList<CharSequence> labels = new ArrayList();

				if (email.length() > 0) {
					labels.add(context.getString(R.string.send_by_email) + " <br></br><b>(" + email + ")</b>");
				}

				// Same phone test as the support check above: a number longer than the country
				// code and a ready SIM.
				if ((phoneNumber.length() > prefs.preferences.getString("countrycode", "").length()) && (simState == TelephonyManager.SIM_STATE_READY)) {
					labels.add(context.getString(R.string.send_by_trusted_phone) + " <br></br><b>(" + prefs.preferences.getString("countrycode", "")
							+ AppUtils.normalizePhoneNumber(context, phoneNumber) + ")</b>");
				}

				final boolean[] selections = new boolean[labels.size()];
				// The checks above guarantee at least one row, email or phone, so index 0 exists;
				// it starts ticked.
				selections[0] = true;
				ChoiceDialogCallbacks.DialogCallback callback = new ChoiceDialogCallbacks.DialogCallback() {
					public void doSomething() {
						// Flags follow row order: with both rows selections is [email, phone].
						// With only the phone row, selections[0] sets smsResetPassword and
						// emailResetMode keeps its value.
						int position = 0;
						if (email.length() > 0) {
							emailResetMode = selections[position];
							position++;
						}
						if (position < selections.length) {
							smsResetPassword = selections[position];
						}
						// Nothing reaches the server unless a route was ticked; each confirmation
						// draws a fresh code.
						if (emailResetMode || smsResetPassword) {
							changePassword(generateCode());
						}
					}
				};
				ChoiceDialogCallbacks dialog = new ChoiceDialogCallbacks(context, context.getString(R.string.reset_pass_notify), labels, selections, 2,
						context.getString(R.string.reset_pass));
				dialog.callback = callback;
				dialog.show();
			}
		}
	}
	
	public final String hashPassword(String pass) {	
		// MD5 hex of a fixed prefix plus the password, with getBytes using the platform default
		// charset.
		return AppUtils.md5Hex(("bkis" + pass + "").getBytes());
	}
	
	/**
	 * Maps the server reply to handler codes: "-1" for no reply, no parseable pairs, no result key
	 * or IllegalStateException. An exact result:imei:0 gives "-2", and "4" with the plain code
	 * when result is 1. Any other result value gives "0".
	 */
	public final void changePassword(final String codePass)
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.changing));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				String confirm = "";
				try {
					try {
						confirm = "username=" + URLEncoder.encode(prefs.preferences.getString("HavePhoneNumber", ""), "utf-8");
						confirm += "&password=" + URLEncoder.encode(prefs.preferences.getString("MD5Pass", ""), "utf-8");
						// The server gets only the hash of the new code; the plain code rides in
						// the "4" message so it can be delivered to the user.
						confirm += "&newpassword=" + URLEncoder.encode(hashPassword(codePass), "utf-8");
						confirm += "&imei=" + URLEncoder.encode(AppUtils.getImei(context), "utf-8");
					}
					catch (UnsupportedEncodingException e) {
						AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
					}
					
					// Built once and cached in a static field for later calls.
					if (ServerUrls.changePasswordUrl == null) {
	            		ServerUrls.changePasswordUrl = UrlBuilder.buildUrl("");
	            	}
				
					String result = AppUtils.postEncryptedRequest(context, ServerUrls.changePasswordUrl, confirm);
					if ((result == null) || (result.length() == 0)) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-1");
						msg.setData(b);
						handler.sendMessage(msg);
						return;
					}
					// Checked before parsing because this line splits into three colon tokens,
					// which parseResponse drops.
					if ((result.equals("result:imei:0")) || (result.equals("result:imei:0\n"))) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-2");
						msg.setData(b);
						handler.sendMessage(msg);
						return;
					}
					int check = 0;
					List<ResultPair> pairs = parseResponse(result);
					if (pairs.isEmpty()) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-1");
						msg.setData(b);
						handler.sendMessage(msg);
					}

					for (int i = 0; i < pairs.size(); i++) {
						ResultPair temp = pairs.get(i);
						// The key match ignores case but the value must be exactly "1"; every
						// result pair posts its own message.
						if ("result".equalsIgnoreCase(temp.key)) {
							check = 1;
							Message msg = new Message();
							Bundle b = new Bundle();
							if (temp.value.equals("1")) {
								b.putCharSequence("data", "4");
								b.putString("new_password", codePass);
							}
							else {
								b.putCharSequence("data", "0");
							}
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
					if (check == 0) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-1");
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}
				catch (IllegalStateException e) {
					e.printStackTrace();
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putCharSequence("data", "-1");
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Posts "7" with the SMS flag for a result pair equal to 1. It posts "-7" for no reply, for no
	 * parseable pairs, or for a result pair with another value. The "-7" messages carry no
	 * sms_reset_pass entry, which getBoolean reads as false.
	 */
	public final void resetByEmail(final String code, final boolean SMS)
	{
		new Thread() {
			@Override
			public void run() {
				String confirm = "";
				try {
					confirm = "username=" + URLEncoder.encode(prefs.preferences.getString("HavePhoneNumber", ""), "utf-8");
					confirm += "&password=" + URLEncoder.encode(prefs.preferences.getString("MD5Pass", ""), "utf-8");
					// Unlike changePassword, the plain code is sent here under the key
					// new_password.
					confirm += "&new_password=" + URLEncoder.encode(code, "utf-8");
					confirm += "&email=" + URLEncoder.encode(prefs.preferences.getString("BMISEmail", ""), "utf-8");
				}
				catch (UnsupportedEncodingException e) {
					AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
				}
				
				if (ServerUrls.resetEmailUrl == null) {
            		ServerUrls.resetEmailUrl = UrlBuilder.buildUrl("");
            	}
				
				String result = AppUtils.postEncryptedRequest(context, ServerUrls.resetEmailUrl, confirm);
				if ((result != null) && (result.length() != 0)) {
					List<ResultPair> pairs = parseResponse(result);
					if (pairs.isEmpty()) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putCharSequence("data", "-7");
						msg.setData(b);
						handler.sendMessage(msg);
					}
					int check = 1;
					for (int i = 0; i < pairs.size(); i++) {
						ResultPair temp = pairs.get(i);
						if ("result".equalsIgnoreCase(temp.key)) {
							if (temp.value.equals("1")) {
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putCharSequence("data", "7");
								b.putBoolean("sms_reset_pass", SMS);
								msg.setData(b);
								handler.sendMessage(msg);
							}
							else {
								check = 0;
							}
						}
					}
					if (check != 0) {
						return;
					}
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putCharSequence("data", "-7");
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Splits on newlines, then each line on colons, keeping only lines with exactly two tokens:
	 * "result:1" gives (result, 1) and "result:imei:0" is dropped. StringTokenizer skips empty
	 * tokens, so "a::b" gives (a, b) and blank lines vanish. An empty reply gives an empty list.
	 */
	public final List<ResultPair> parseResponse(String response)
    {
        List<ResultPair> list = new ArrayList<ResultPair>();
        
        StringTokenizer tokens = new StringTokenizer(response, "\n");
        
        while (tokens.hasMoreElements())
        {
            String line = tokens.nextToken();
            
            StringTokenizer tokenize = new StringTokenizer(line, ":");
            
            ResultPair pair = null;
            
            if (tokenize.countTokens() != 2)
            {
                pair = null;
            }
            else
            {
                pair = new ResultPair(tokenize.nextToken(), tokenize.nextToken());
            }
            
            if (pair != null)
            {
                list.add(pair);
            }
        } // end while
        
        return list;
    }
	
    /**
     * Initializers run before any constructor body, so the handler exists from the start.
     * Handler() binds to the constructing thread's Looper, so that thread must have one.
     */
    public ResetHandler handler = new ResetHandler(this);
    /**
     * Set from the dialog ticks and read by the "4" branch to choose the SMS and email routes.
     */
    public boolean smsResetPassword = false;
    public boolean emailResetMode = false;
    
	/**
	 * Holds PasswordReset only weakly; once it is collected, incoming messages are ignored.
	 */
	public static class ResetHandler extends Handler {
		public final WeakReference<PasswordReset> mActivity; 
		
		public ResetHandler(PasswordReset activity) {
			mActivity = new WeakReference<PasswordReset>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PasswordReset passwordReset = (PasswordReset)mActivity.get();
			if (passwordReset != null) {
				try {
				// Each message first dismisses the progress dialog; the catch-all below prints any
				// exception and skips the rest of that message.
				if (passwordReset.progressDialog.isShowing()) {
					passwordReset.progressDialog.dismiss();
				}
				final Bundle b = msg.getData();
				String result = b.getString("data");
				if ("-2".equals(result)) {
					AppUtils.showVerifyAgainHelp(passwordReset.context);
				}
				else if ("-1".equals(result)) {
					Toast.makeText(passwordReset.context, passwordReset.context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
					String title = passwordReset.context.getString(R.string.sercurity_thongbao_title);
					String content = passwordReset.context.getString(R.string.check_exist_user_later);
					Intent helpIntent = new Intent();
					helpIntent.setClassName(passwordReset.context, "com.braverex.ui.activity.HelpActivity");
					helpIntent.putExtra("bms.main.help_content", content);
					helpIntent.putExtra("bms.main.help_title", title);
					passwordReset.context.startActivity(helpIntent);
				}
				else if ("0".equals(result)) {
					Toast.makeText(passwordReset.context, passwordReset.context.getString(R.string.unsuccess), Toast.LENGTH_LONG).show();
				}
				else if ("1".equals(result)) {
					Toast.makeText(passwordReset.context, passwordReset.context.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					// Hashes the secret from the first constructor, stores it as the password and
					// mirrors it through saveEncodedInfo.
					String pwd = passwordReset.hashPassword(passwordReset.secret);
					passwordReset.prefs.setMd5Pass(pwd);
					passwordReset.prefs.setLoginOk(1);
					if (passwordReset.prefs.isPassNotVerified(false)) {
						passwordReset.prefs.setLoginOk(1);
						passwordReset.prefs.setPassNotVerified(false);
					    
						if (passwordReset.mode == 1) {
							passwordReset.layoutOne.setVisibility(View.GONE);
							passwordReset.layoutTwo.setVisibility(View.VISIBLE);
						}
						else if (passwordReset.mode == 2) {
							passwordReset.layoutOne.setVisibility(View.GONE);
							passwordReset.layoutTwo.setVisibility(View.VISIBLE);
						}
					}
					AppUtils.saveEncodedInfo(passwordReset.context, pwd);
				}
				else if ("2".equals(result)) {
					Toast.makeText(passwordReset.context, passwordReset.context.getString(R.string.wrong_pass), Toast.LENGTH_LONG).show();
				}
				else if ("4".equals(result)) {
					boolean smsSend = false;
					String phone = passwordReset.prefs.preferences.getString("Have2PhoneNumber", "");
					String email = passwordReset.prefs.preferences.getString("BMISEmail", "");
					String newPassword = b.getString("new_password");
					String pass = passwordReset.hashPassword(newPassword);
					// The SMS route needs its flag and a number longer than the country code. The
					// hash is saved before the service starts with the plain code appended to the
					// notice.
					if ((passwordReset.smsResetPassword) && (phone.length() > passwordReset.prefs.preferences.getString("countrycode", "").length())) {
						passwordReset.prefs.setMd5Pass(pass);
						AppUtils.saveEncodedInfo(passwordReset.context, pass);
						final Intent intentSendSMSService = new Intent();
						intentSendSMSService.setClassName(passwordReset.context, "com.braverex.sms.SendSMSService");
						intentSendSMSService.putExtra("phone number", phone);
						intentSendSMSService.putExtra("content", passwordReset.context.getString(R.string.new_reset_pass_notify) + newPassword);
						passwordReset.context.startService(intentSendSMSService);
						smsSend = true;
					}

					// With email too, the dialog waits for resetByEmail's "7" or "-7" reply, which
					// uses smsSend to list both routes. With SMS alone it shows here; with neither
					// route valid, nothing is stored or shown.
					if ((passwordReset.emailResetMode) && (email.length() > 0)) {
						passwordReset.prefs.setMd5Pass(pass);
						AppUtils.saveEncodedInfo(passwordReset.context, pass);
						passwordReset.resetByEmail(newPassword, smsSend);
					} else {
						if (smsSend) {
							AppUtils.showMessageDialog(passwordReset.context, passwordReset.context.getString(R.string.recover_pass_sent) + ": <b>" + phone + "</b>");
						}
					}
				}
				else if ("5".equals(result)) {
			     if (passwordReset.mode == 1) {
			    	 passwordReset.layoutOne.setVisibility(View.GONE);
			    	 passwordReset.layoutTwo.setVisibility(View.VISIBLE);
			     }
				}
				else if ("wrong_cooperate".equals(result)) {
					passwordReset.prefs.setWrongCooperateVersion(Boolean.valueOf(true));
					passwordReset.prefs.setExperied(true);
					passwordReset.prefs.setUserBeginExpiredTime(System.currentTimeMillis());
				}
				else if ("wrong_pass".equals(result)) {
					AppUtils.showToast(passwordReset.context, passwordReset.context.getString(R.string.wrong_pass), Toast.LENGTH_LONG);
				}
				else if ("7".equals(result)) {
					// Set only when the SMS also went out, so both destinations are listed.
					if (b.getBoolean("sms_reset_pass")) {
						String sentTo = passwordReset.context.getString(R.string.recover_pass_sent) + ": <b>" + passwordReset.prefs.preferences.getString("Have2PhoneNumber", "")
								+ "</b>, email: <b>" + passwordReset.prefs.preferences.getString("BMISEmail", "") + "</b>";
						AppUtils.showMessageDialog(passwordReset.context, sentTo);
					}
					else {
						AppUtils.showMessageDialog(passwordReset.context, passwordReset.context.getString(R.string.recover_pass_sent_email) + ": <b>"
								+ passwordReset.prefs.preferences.getString("BMISEmail", "") + "</b>");
					}
				}
				else if ("-7".equals(result)) {
					Toast.makeText(passwordReset.context,
							passwordReset.context.getString(R.string.send_by_email) + " " + passwordReset.context.getString(R.string.unsuccess),
							Toast.LENGTH_LONG).show();
					// The email failure is always toasted; the phone is still confirmed when the
					// flag is set.
					if (b.getBoolean("sms_reset_pass")) {
						String sentTo = passwordReset.context.getString(R.string.recover_pass_sent) + ": <b>" + passwordReset.prefs.preferences.getString("Have2PhoneNumber", "")
								+ "</b>";
						AppUtils.showMessageDialog(passwordReset.context, sentTo);
					}
				}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
