package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.braverex.setup.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Logs the stored phone number in with the typed password, hashed as the other password screens
 * hash it, and posts the result code to LoginActivity's handler: 1 ok, wrong_pass refused,
 * -1 no answer. The e-mail and trusted phone the server sends back are stored.
 */
public class LoginThread extends Thread {
    public final LoginActivity activity;

    public LoginThread(LoginActivity activity) {
        this.activity = activity;
    }

    public final void sendResult(String data) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("data", data);
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }

    @Override
    public void run() {
        String params = "";
        try {
            params = "username=" + URLEncoder.encode(activity.settings.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(AppUtils.md5Hex(("bkis" + activity.password + "").getBytes()), "utf-8")
                    + "&imei=" + URLEncoder.encode(AppUtils.getImei(activity.getApplicationContext()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
        }
        if (ServerUrls.loginUrl == null) {
            ServerUrls.loginUrl = UrlBuilder.buildUrl("");
        }
        String result = AppUtils.postEncryptedRequest(activity.getApplicationContext(), ServerUrls.loginUrl, params);
        if (result == null) {
            sendResult("-1");
            return;
        }
        List<ResultPair> pairs = activity.splitResponse(result);
        String data = "-1";
        for (ResultPair pair : pairs) {
            if ("email".equalsIgnoreCase(pair.key)) {
                activity.settings.setBmiEmail(pair.value);
            } else if ("emei".equalsIgnoreCase(pair.key)) {
                activity.settings.setHave2PhoneNumber(pair.value);
            } else if ("result".equalsIgnoreCase(pair.key)) {
                data = "1".equals(pair.value) ? "1" : "wrong_pass";
            }
        }
        sendResult(data);
    }
}
