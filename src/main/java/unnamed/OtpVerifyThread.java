/*
 * Posts a phone number and a one-time code to a verification endpoint on a background thread. The
 * outcome is stored only in the static LicenseState.stateCode, which callers read after the thread
 * has run.
 */
package unnamed;

import com.braverex.setup.VerifyPhoneNumberActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OtpVerifyThread extends Thread {

	public final VerifyPhoneNumberActivity activity;
	public final String phoneNumber;
	public final String otp;

	public OtpVerifyThread(VerifyPhoneNumberActivity activity,
			String phoneNumber, String otp) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.otp = otp;
	}

	@Override
	public void run() {
		try {
			String response = "";
			String data = "";
			try {
				// The first character of the number is dropped before encoding, so "+123456" is
				// sent as number=123456.
				String s1 = "number="
						+ URLEncoder.encode(phoneNumber.substring(1), "utf-8");
				s1 = s1 + "&otp=" + URLEncoder.encode(otp, "utf-8");
				data = s1;
			} catch (UnsupportedEncodingException e) {
				AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
			}
			// The endpoint URL is built on first use and cached in the shared static field for
			// later threads.
			if (ServerUrls.verifyUrl == null) {
				String path = "";
				ServerUrls.verifyUrl = UrlBuilder.build(path);
			}
			response = AppUtils.postEncryptedRequest(
					activity.getApplicationContext(), ServerUrls.verifyUrl, data);
			// A null response gives 23, a body containing "result:1" gives 21, and any other body
			// gives 22.
			if (response == null) {
				LicenseState.stateCode = 23;
			} else if (response.contains("result:1")) {
				LicenseState.stateCode = 21;
			} else {
				LicenseState.stateCode = 22;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
