/*
 * Fetches two quota counters for the stored phone number from a server and saves them in shared
 * preferences. run reads the number stored under "HavePhoneNumber" and posts it as the form field
 * username. Only on HTTP 200 is the body passed to parseResponse, which splits it into key/value
 * pairs. A "result" entry holding two integers joined by "||" is split, and its halves are stored
 * under "So luong chan" and "So luong qua".
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class QuotaSyncThread extends Thread {

    public final Context context;

    public QuotaSyncThread(Context context) {
        this.context = context;
    }

    /**
     * Splits the text into lines and splits each line at colons. A line is kept only when it
     * yields exactly two tokens, so "result:5||3" becomes (result, 5||3), while "a:b:c" and a line
     * with no colon are dropped. StringTokenizer skips empty tokens, so "result::7" is kept as
     * (result, 7). Empty text returns an empty list.
     */
    public final List<ResultPair> parseResponse(String text) {
        List<ResultPair> entries = new ArrayList<ResultPair>();

        StringTokenizer lineTokenizer = new StringTokenizer(text, "\n");
        while (lineTokenizer.hasMoreElements()) {
            String line = lineTokenizer.nextToken();

            StringTokenizer tokenizer = new StringTokenizer(line, ":");

            ResultPair entry;
            if (tokenizer.countTokens() != 2) {
                entry = null;
            } else {
                String key = tokenizer.nextToken();
                String value = tokenizer.nextToken();

                entry = new ResultPair(key, value);
            }

            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    public void run() {
        BasePrefs prefs = AppPrefs.getInstance(context);

        String username = prefs.preferences.getString("HavePhoneNumber", "");
        // Without a stored number there is nothing to query, so the thread ends before any network
        // access.
        if (username.length() == 0) {
            return;
        }
        BasicCookieStore cookieStore = new BasicCookieStore();
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute("http.cookie-store", cookieStore);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", username));

        try {
            if (ServerUrls.quotaUrl == null) {
                ServerUrls.quotaUrl = UrlBuilder.build("");
            }

            HttpPost httpPost = new HttpPost(ServerUrls.quotaUrl);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = new DefaultHttpClient().execute(httpPost, localContext);
            StatusLine status = response.getStatusLine();
            if (200 == status.getStatusCode()) {
                String result = AppUtils.readStream(response.getEntity().getContent());
                List<ResultPair> entries = parseResponse(result);

                for (int i = 0; i < entries.size(); i++) {
                    ResultPair entry = entries.get(i);
                    String value = entry.value;
                    // A result of "0" is skipped, and every other key is ignored.
                    if (entry.key.equals("result") && !value.equals("0")) {
                        int index = value.indexOf("||");
                        // index > 0 requires a non-empty first half, and the second check requires
                        // a non-empty tail. For "12||4", index is 2, which gives 12 and 4. A
                        // non-numeric half throws NumberFormatException, which the
                        // RuntimeException handler below catches. If only the second half fails,
                        // the first value has already been committed.
                        if (index > 0 && index + 2 != value.length()) {
                            int quotaBlocked = Integer.parseInt(value.substring(0, index));
                            prefs.preferences.edit().putInt("So luong chan", quotaBlocked).commit();
                            int quotaUsed = Integer.parseInt(value.substring(index + 2));
                            prefs.preferences.edit().putInt("So luong qua", quotaUsed).commit();
                        }
                    }
                }
            }
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
