/*
 * Reports a device registration to a server as a Runnable. run() sends the username, IMEI and a
 * numeric type as a URL-encoded string through AppUtils.postEncryptedRequest, then reads the
 * key/value pairs of the reply. A result of "1" clears the static
 * NetworkTimerProcesser.pendingRegisterType and stores REGISTER_DEVICE_COMPLETED in preferences.
 * Any other result records this task's type there as still pending. The four inputs are fixed at
 * construction.
 */
package unnamed;

import android.content.Context;

import com.braverex.core.NetworkTimerProcesser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

/**
 * The Class ServerRegisterTask.
 */
public final class ServerRegisterTask implements Runnable {

    /**
     * The imei.
     */
    public final String imei;

    /**
     * The username.
     */
    public final String username;

    /**
     * The type.
     */
    public final int type;

    /**
     * The context.
     */
    public final Context context;

    /**
     * Instantiates a new server register task.
     *
     * @param imei     the imei
     * @param username the username
     * @param type     the type
     * @param context  the context
     */
    public ServerRegisterTask(final String imei, final String username, final int type,
                              final Context context) {
        super();
        this.imei = imei;
        this.username = username;
        this.type = type;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            String imeiText = "";
            // A null IMEI is sent as an empty value rather than the text "null".
            if (imei != null)
                imeiText = imei;
            final BasicCookieStore cookieStore = new BasicCookieStore();
            final BasicHttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("imei", imeiText));
            nameValuePairs.add(new BasicNameValuePair("type", String
                    .valueOf(type)));

            String paramString = "";
            // Example: username "a b", IMEI "" and type 2 give "username=a+b&imei=&type=2". If
            // encoding throws, paramString stays empty and the request is still posted.
            try {
                paramString = "username="
                        + URLEncoder.encode(username, "utf-8") + "&imei="
                        + URLEncoder.encode(imeiText, "utf-8") + "&type="
                        + URLEncoder.encode(String.valueOf(type), "utf-8");
            } catch (UnsupportedEncodingException e) {
                AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
            }
            String res = "";
            // Decoded once and cached in the static ServerUrls.registerDeviceUrl.
            if (ServerUrls.registerDeviceUrl == null)
                ServerUrls.registerDeviceUrl = UrlBuilder.decode("");
            res = AppUtils.postEncryptedRequest(context, ServerUrls.registerDeviceUrl, paramString);

            // A null reply changes nothing, so pendingRegisterType keeps its earlier value.
            if (res != null) {
                String temp = res;
                List<ResultPair> rs = NetworkTimerProcesser
                        .parseResultPairs(temp);

                if (!rs.isEmpty()) {
                    for (int i = 0; i < rs.size(); i++) {
                        ResultPair mRp = rs.get(i);
                        // Every pair keyed "result" (any case) is applied in order, so with
                        // several the last one decides the pending type.
                        if ("result".equalsIgnoreCase(mRp.key)) {
                            if (mRp.value.equals("1")) {
                                NetworkTimerProcesser.pendingRegisterType = 0;
                                // commit() writes synchronously on the thread running this task.
                                AppPrefs.getInstance(context).prefs.edit()
                                        .putBoolean("REGISTER_DEVICE_COMPLETED", true).commit();
                            } else {
                                NetworkTimerProcesser.pendingRegisterType = type;
                            }
                        }

                    }
                }
            }
        } catch (IllegalStateException ie) {
            // Exceptions are only printed, so run() never throws and the caller gets no failure
            // signal.
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
