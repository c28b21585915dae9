/*
 * Runnable that makes two server posts in sequence. The first sends a form-encoded query built
 * from stored prefs (phone number, highest updated rule id, fixed user type 2, language id) to the
 * config URL. It then splits the reply on "@@" and passes the rest of each "version:" segment to
 * the processer's checkVersion. The second posts an empty body and stores its reply under
 * SERVER_WHITE_LIST.
 */
package unnamed;

import com.braverex.core.NetworkTimerProcesser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServerConfigUpdater implements Runnable {

	public final NetworkTimerProcesser processer;

	public ServerConfigUpdater(NetworkTimerProcesser processer) {
		this.processer = processer;
	}

	@Override
	public void run() {
		String query;
		try {
			// Assigns the shared settings object onto the processer, so later code on the
			// processer sees the instance loaded here.
			processer.settings = AppPrefs.getInstance(processer
					.getApplicationContext());
			String temp = "username="
					+ URLEncoder.encode(processer.settings.prefs.getString(
							"HavePhoneNumber", ""), "utf-8");
			temp += "&id_spamlaw="
					+ URLEncoder.encode(Integer.toString(
							processer.settings.prefs.getInt("MAXRULEUPDATED", 0)), "utf-8");
			temp += "&usertype="
					+ URLEncoder.encode("2",
							"utf-8");
			temp += "&language_id="
					+ URLEncoder.encode(
							Integer.toString(processer.settings
									.getLanguage(0)), "utf-8");
			query = temp;

		} catch (UnsupportedEncodingException e) {
			AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
			// On an encoding failure the request still goes out, with an empty query.
			query = "";
		}
		// Built once and cached in a static field, so later runs reuse the same config URL.
		if (ServerUrls.configUrl == null) {
			ServerUrls.configUrl = UrlBuilder
					.buildUrl("");
		}
		String resultServer = AppUtils.postHttp(ServerUrls.configUrl, query);

		if (resultServer != null && resultServer.length() != 0) {
			final String SPAMLAW = "spamlaw:";
			final String VERSION = "version:";
			String[] versions = resultServer.split("@@");
			for (String eachVersion : versions) {
				if (!eachVersion.startsWith(SPAMLAW) && eachVersion.startsWith(VERSION)) {
					final int headerLength = VERSION.length();
					// Keeps only the text after the header; for example "version:2.1" passes "2.1"
					// to checkVersion.
					String tmp = eachVersion.substring(headerLength);
					processer.checkVersion(tmp);
				}
			}
		}
		resultServer = AppUtils.postHttp(UrlBuilder.buildUrl(""),
				"");
		if (resultServer != null && resultServer.length() != 0) {
			BasePrefs prefs = AppPrefs.getInstance(processer
					.getApplicationContext());
			// Drops the first 23 characters of the reply before storing it.
			Logger.saveString(prefs.prefs, "SERVER_WHITE_LIST",
					resultServer.substring(23));
		}
	}

}
