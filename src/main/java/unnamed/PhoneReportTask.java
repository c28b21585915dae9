/*
 * A Runnable that posts the stored phone number, an app version string, the device model and the
 * SDK level to a server. It then updates a report-version flag from the "result" entries of the
 * parsed reply. If no phone number is stored it does nothing. A result of "1" sets the flag at
 * once; any other result counts down a stored counter and sets the flag only when the counter is
 * already 0.
 */
package unnamed;

import android.os.Build;

import com.braverex.antispam.R;
import com.braverex.core.NetworkTimerProcesser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class PhoneReportTask implements Runnable {
	public final NetworkTimerProcesser processer;

	public PhoneReportTask(NetworkTimerProcesser processer) {
		this.processer = processer;
	}

	@Override
	public void run() {
		try {
			String params = "";
			CookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			String myPhoneNumber;
			final AppPrefs appPrefs = AppPrefs.getInstance(processer.getApplicationContext());
			myPhoneNumber = appPrefs.prefs.getString("HavePhoneNumber", "");
			// nothing to report without a stored phone number
			if (myPhoneNumber.length() == 0) {
				return;
			}

			// If encoding fails, params stays "" and the request is still sent with empty
			// parameters.
			try {
				String query = "username=" + URLEncoder.encode(myPhoneNumber, "utf-8");
				query += "&version=" + URLEncoder.encode(processer.getString(R.string.versionC), "utf-8");
				query += "&model=" + URLEncoder.encode(Build.MODEL, "utf-8");
				query += "&os_version=" + URLEncoder.encode(String.valueOf(android.os.Build.VERSION.SDK_INT), "utf-8");
				params = query;
			} catch (UnsupportedEncodingException e3) {
				AppUtils.writeAntiSpamLog(e3.getLocalizedMessage());
			}

			// The URL is built once and kept in a static field, so later runs reuse it.
			if (null == ServerUrls.url) {
				ServerUrls.url = UrlBuilder.buildUrl("");
			}

			final String res = AppUtils.postEncryptedRequest(this.processer.getApplicationContext(), ServerUrls.url, params);
			String responseLog = "reponse: " + res;

			// A null response skips all preference updates.
			if (res != null) {
				List<ResultPair> mEntries = NetworkTimerProcesser.parseResponse(res);
				if (!mEntries.isEmpty()) {

					for (int i = 0; i < mEntries.size(); i++) {
						ResultPair mBackupEntry = mEntries.get(i);

						// Every entry keyed "result", in any letter case, is processed. Several
						// such entries in one reply each take effect.
						if ("result".equalsIgnoreCase(mBackupEntry.key)) {
							String value = mBackupEntry.value;

								if (value.equals("1")) {
									appPrefs.setReportVersion(true);
								} else
								{
                                    // The counter starts at 3 when it has never been stored.
                                    // Successive non-"1" results store 2, then 1, then 0, and the
                                    // fourth one finds 0 and sets the flag. The counter is not
                                    // reset afterwards.
                                    int count = appPrefs.prefs.getInt(
                                            "report_version_counter", 3
                                    );
                    String s = "Count: " + count;
                    if (count == 0) {
                        appPrefs.setReportVersion(true);
                    } else {
                        appPrefs.prefs.edit()
                                .putInt("report_version_counter", --count)
                                .commit();
                    }
                }
            }
        }
    }

    }
    } catch (RuntimeException e) {
        // Runtime exceptions propagate to the caller, while all other exceptions are discarded
        // without logging.
        throw e;
    } catch (Exception e) {
    }

}
}
