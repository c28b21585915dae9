/*
 * Runs on a background thread. It posts the stored phone number and device IMEI to the server,
 * parses the newline-separated key:value reply, and copies its fields into AppPrefs. Results reach
 * the optional Handler as messages whose bundle key "data" holds a status code string. "-1" means
 * no reply, no parseable pair, or a checked exception. The run ends at once, with no message, if
 * AppUtils.lastCheckTime is less than five minutes old.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braverex.setup.Account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public final class ServerSyncThread extends Thread{
	public final AppPrefs userStore;
	public final Context context;
	public final Handler handler;

	public ServerSyncThread(AppPrefs prefs, Context context, Handler handler) {
		super();
		this.userStore = prefs;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Keeps only lines that split into exactly two colon tokens. For example,
	 * "result:1\nbad\ndate_end:500" yields two pairs. StringTokenizer skips empty tokens, so
	 * "key::v" is kept, while "a:b:c", or any value containing a colon, is dropped.
	 */
	public final List<ResultPair> parseResponse(String response) {
		List<ResultPair> responses = new ArrayList<>();
		StringTokenizer stringTokenizer = new StringTokenizer(response, "\n");
		while (stringTokenizer.hasMoreElements()) {
			String fieldInfo = stringTokenizer.nextToken();
			StringTokenizer stringInfo = new StringTokenizer(fieldInfo, ":");
			ResultPair result = null;
			if (stringInfo.countTokens() != 2) {
				result = null;
			} else {
				String key = stringInfo.nextToken();
				String value = stringInfo.nextToken();
				result = new ResultPair(key, value);
			}
			if (result != null) {
				responses.add(result);
			}
		}
		return responses;
	}

	@Override
	public void run() {
		try {
			// 5 * 60 * 1000 = 300000 ms. This early return sends no handler message.
			if (Calendar.getInstance().getTimeInMillis() - AppUtils.lastCheckTime < 5 * 60 * 1000) {
				return;
			}

			String postParam = "";
			try {
				String phoneNumber = userStore.preferences.getString("HavePhoneNumber", "");
				// A leading plus is removed before URL-encoding.
				if(phoneNumber.startsWith("+")) {
					phoneNumber = phoneNumber.substring(1);
				}
				phoneNumber = URLEncoder.encode(phoneNumber, "utf-8");
				postParam = "username=" + phoneNumber + "&imei=" + URLEncoder.encode(AppUtils.getImei(context), "utf-8");
			} catch (UnsupportedEncodingException e2) {
				AppUtils.writeAntiSpamLog(e2.getLocalizedMessage());
			}

			// Built once and kept in a shared static field for later runs.
			if (ServerUrls.serverUrl == null) {
				ServerUrls.serverUrl = UrlBuilder.build("");
			}

			String responseString = AppUtils.postEncryptedRequest(context, ServerUrls.serverUrl, postParam);
			if (responseString == null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putCharSequence("data", "-1");
				msg.setData(bundle);
				if (handler != null)
					handler.sendMessage(msg);
				return;
			}

			List<ResultPair> responses = parseResponse(responseString);

			if (responses.isEmpty()) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putCharSequence("data", "-1");
				msg.setData(bundle);
				if (handler != null) {
					handler.sendMessage(msg);


				}
				return;
			}

			// Each pair is handled on its own, in reply order, so one run can send several
			// messages. For example, a reply with result:1 and date_end sends "3" and then "10".
			for (int i = 0; i < responses.size(); i++) {
				ResultPair result = responses.get(i);
				String value = result.value;

				if ("result".equalsIgnoreCase(result.key)) {
					if (value.equals("1")) {
						userStore.setCheckExistUserSuccess(true);
						userStore.setPassNotVerified(true);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data", "3");
						msg.setData(bundle);
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else if (value.equals("2")) {
						userStore.setCheckExistUserSuccess(true);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data", "6");
						msg.setData(bundle);
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else if (value.equals("0")) {
						// Value 0 sets the temp login to 3 and opens the Account screen before
						// reporting "-2".
						userStore.setCheckExistUserSuccess(true);
						userStore.setTempLogin(3);
						Intent intent = new Intent(context, Account.class);
						context.startActivity(intent);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data", "-2");
						msg.setData(bundle);
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

				}
				if ("emei".equalsIgnoreCase(result.key)) {
					AppPrefs prefs = userStore;

					prefs.setHave2PhoneNumber(value);
				}
				// the password field is not stored
				"password".equalsIgnoreCase(result.key);
				if ("email".equalsIgnoreCase(result.key)) {
					AppPrefs prefs = userStore;

					prefs.setBmiEmail(value);
				}
				if ("date_end".equalsIgnoreCase(result.key)) {
					try {
						// A non-numeric date_end is caught and printed, and then no "10" message
						// is sent.
						userStore.setDateEnd(Long.parseLong(value));
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putCharSequence("data", "10");
						msg.setData(bundle);
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if ("active".equalsIgnoreCase(result.key)) {
					// Any value other than "1" clears active. The billing status below changes
					// only on exactly "1" or "0".
					if (value.equals("1")) {
						userStore.setActive(true);
					} else {
						userStore.setActive(false);
					}
				}
				if ("index_billing_status".equalsIgnoreCase(result.key)) {
					if (value.equals("1")) {
						userStore.setRenewedThailand(true);
					} else if (value.equals("0")) {
						userStore.setRenewedThailand(false);
					}
				}
			}
			return;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			// reported as a failure below
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("data", "-1");
		msg.setData(bundle);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
