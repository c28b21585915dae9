/*
 * Sends a phone-number verification request on its own thread. It builds a URL-encoded form from
 * the activity's number, the device IMEI and the saved language, posts it through
 * AppUtils.postEncryptedRequest, and records the outcome in the shared static
 * LicenseState.stateCode.
 */
package unnamed;

import com.braverex.setup.VerifyPhoneNumberActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneVerifyThread extends Thread {
    public final VerifyPhoneNumberActivity activity;
    public final String phoneNumber;

    public PhoneVerifyThread(VerifyPhoneNumberActivity activity, String phone) {
        this.activity = activity;
        phoneNumber = phone;
    }

    @Override
    public void run() {
        String param = "";
        try {
            try {
                // substring(1) drops the first character of the number, so "+123" is sent as
                // "123". An empty or null number throws here, and the outer catch then skips the
                // request entirely.
                param = "number=" + URLEncoder.encode(phoneNumber.substring(1), "utf-8")
                        + "&imei=" + URLEncoder
                        .encode(AppUtils.getImei(activity.getApplicationContext()), "utf-8")
                        + "&lag=" + URLEncoder
                        .encode(activity.settings.preferences.getString("phone_language", "vi"), "utf-8")
                        + "&type=" + URLEncoder.encode("2", "utf-8");
            } catch (UnsupportedEncodingException e) {
                AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
            }

            if (ServerUrls.verifyPhoneUrl == null) {
                ServerUrls.verifyPhoneUrl = UrlBuilder.buildUrl("");
            }
            String result = AppUtils.postEncryptedRequest(activity.getApplicationContext(), ServerUrls.verifyPhoneUrl, param);
            // A null reply sets 13 and any other reply sets 11. An exception before this point
            // leaves stateCode unchanged.
            if (result == null) {
                LicenseState.stateCode = 13;
            } else {
                LicenseState.stateCode = 11;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
