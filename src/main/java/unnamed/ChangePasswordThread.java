/*
 * Runs a password change off the UI thread. It builds a URL-encoded form from the stored phone
 * number, the stored current password, the new password and the device IMEI, and posts it through
 * AppUtils.postEncryptedRequest. The outcome goes to the activity's handler as a Message whose
 * "data" string is a status code. Reply text is split by parseResult into key/value pairs before
 * the "result" key is checked. The activity's preferences, handler and passSaveDisabled flag are
 * read from this thread, so they must be ready before start() is called.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.braverex.setting.ChangePassActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ChangePasswordThread extends Thread {
    public final ChangePassActivity activity;
    public final String newPassword;

    public ChangePasswordThread(ChangePassActivity activity, String str) {
        this.activity = activity;
        this.newPassword = str;
    }

    // Parses "key:value" lines of the server response
    public final List<ResultPair> parseResult(String str) {
        List<ResultPair> arrayList = new ArrayList<>();
        StringTokenizer stringTokenizer = new StringTokenizer(str, "\n");
        while (stringTokenizer.hasMoreElements()) {
            String nextToken = stringTokenizer.nextToken();
            StringTokenizer stringTokenizer2 = new StringTokenizer(nextToken, ":");
            // A line yields a pair only when it splits into exactly two tokens, so "result:1"
            // gives ("result","1"), while "result:imei:0" (three tokens) or a line with no colon
            // is dropped. StringTokenizer merges consecutive delimiters, so "a::b" still counts as
            // two tokens.
            ResultPair pair = stringTokenizer2.countTokens() != 2 ? null : new ResultPair(stringTokenizer2.nextToken(), stringTokenizer2.nextToken());
            if (pair != null) {
                arrayList.add(pair);
            }
        }
        return arrayList;
    }

    @Override
    public void run() {
        try {
            String params = "";
            try {
                // params is assigned only after all four parts are built, so an encoding failure
                // leaves it empty and an empty form is posted.
                String usernameParam = "username=" + URLEncoder.encode(this.activity.prefManager.preferences.getString("HavePhoneNumber", ""), "utf-8");
                String passwordParam = "&password=" + URLEncoder.encode(this.activity.prefManager.preferences.getString("PLAIN_TEXT_PASS", ""), "utf-8");
                String newPasswordParam = "&newpassword=" + URLEncoder.encode(this.newPassword, "utf-8");
                String imeiParam = "&imei=" + URLEncoder.encode(AppUtils.getImei(this.activity), "utf-8");
                params = usernameParam + passwordParam + newPasswordParam + imeiParam;
            } catch (UnsupportedEncodingException e) {
                AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
            }
            // The URL is built once and cached in the static field, so later threads reuse it.
            if (ServerUrls.changePasswordUrl == null) {
                ServerUrls.changePasswordUrl = ParcelUtil.buildUrl("");
            }
            String response = AppUtils.postEncryptedRequest(this.activity.getApplicationContext(), ServerUrls.changePasswordUrl, params);
            // A null reply is reported as -1, the same code used for a reply with no usable pairs.
            if (response == null) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putCharSequence("data", "-1");
                message.setData(bundle);
                this.activity.handler.sendMessage(message);
                return;
            } else if (response.equals("result:imei:0") || response.equals("result:imei:0\n")) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putCharSequence("data", "-2");
                message.setData(bundle);
                this.activity.handler.sendMessage(message);
                return;
            } else {
                List<ResultPair> pairs = parseResult(response);
                if (pairs.isEmpty()) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("data", "-1");
                    message.setData(bundle);
                    this.activity.handler.sendMessage(message);
                    return;
                }
                boolean handled = false;
                // Each "result" pair sends its own message, so two result lines produce two
                // messages. The key match ignores case but the value match does not: value "1"
                // maps to 4 when passSaveDisabled is set and 7 otherwise, and any other value maps
                // to 0.
                for (int i = 0; i < pairs.size(); i++) {
                    ResultPair resultPair = pairs.get(i);
                    if ("result".equalsIgnoreCase(resultPair.key)) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        if (resultPair.value.equals("1")) {
                            if (this.activity.passSaveDisabled) {
                                bundle.putCharSequence("data", "4");
                            } else {
                                bundle.putCharSequence("data", "7");
                            }
                        } else {
                            bundle.putCharSequence("data", "0");
                        }
                        message.setData(bundle);
                        this.activity.handler.sendMessage(message);
                        handled = true;
                    }
                }
                // Pairs were found but none had the key result, for example "status:ok", which is
                // reported as -1.
                if (!handled) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("data", "-1");
                    message.setData(bundle);
                    this.activity.handler.sendMessage(message);
                    return;
                }
            }
        } catch (Exception e2) {
            // An exception raised before any message is sent ends the thread with only a stack
            // trace, so the activity receives nothing.
            e2.printStackTrace();
        }
    }
}
