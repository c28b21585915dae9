/*
 * Asks a server whether the account for this device exists and reports the outcome to a Handler.
 * run() builds a form-encoded body from the saved phone number, the IMEI and the device model, and
 * posts it to a primary URL, then to a backup URL if needed. parseResponse turns the reply into
 * key/value pairs. run() then writes the known fields into AppPrefs and sends one or more
 * messages, each carrying a string code under the "data" key of its Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braverex.core.AntiSpamApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class AccountChecker implements Runnable {

    /**
     * Read for the phone number and written with the fields the server returns.
     */
    public final AppPrefs settings;

    public final Context context;
    /**
     * May be null; preference updates still happen then, but no message is sent.
     */
    public final Handler handler;

    public AccountChecker(final AppPrefs prefs, final Context context, Handler handler) {
        settings = prefs;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Splits the reply on newlines and each line on ':', keeping only lines with exactly two
     * tokens, for example "result:1\nbad\nemail:x" gives two pairs. StringTokenizer skips empty
     * tokens, so blank lines and lines like "key:" yield no pair. Returns an empty list when
     * nothing matches.
     */
    public final List<ResultPair> parseResponse(final String s) {
        final List<ResultPair> result = new ArrayList<ResultPair>();

        final StringTokenizer lines = new StringTokenizer(s, "\n");
        while (lines.hasMoreElements()) {
            final String line = lines.nextToken();
            final StringTokenizer pair = new StringTokenizer(line, ":");
            // A value containing ':' makes three or more tokens, so the whole line is dropped.
            final ResultPair resultPair = pair.countTokens() != 2 ? null : //
                    new ResultPair(pair.nextToken(), pair.nextToken());
            if (resultPair != null) {
                result.add(resultPair);
            }
        }

        return result;
    }

    @Override
    public void run() {
        try {
            String urlParameters = "";
            try {
                String imei = "";
                String phoneNumber = settings.preferences.getString("HavePhoneNumber", "");
                // A leading '+' is removed before encoding, so "+123" is sent as username=123.
                if (phoneNumber.startsWith("+")) {
                    phoneNumber = phoneNumber.substring(1);
                }
                imei = AppUtils.getImei(context);
                String model = Build.MODEL;
                urlParameters = "";
                // Each value is URL-encoded as UTF-8, so a model like "A B" is sent as "A+B".
                urlParameters += "username=" + URLEncoder.encode(phoneNumber, "utf-8");
                urlParameters += "&imei=" + URLEncoder.encode(imei, "utf-8");
                urlParameters += "&model=" + URLEncoder.encode(model, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                AppUtils.log("AppUtils::doCheckExistUser: Exception: " + e1.getLocalizedMessage());
            }

            AppUtils.log("AppUtils::doCheckExistUser: Check Thong thuong");
            // Both URLs are built once and cached in the static ServerUrls fields, shared by every
            // checker.
            if (ServerUrls.checkUserUrl == null) {
                ServerUrls.checkUserUrl = UrlBuilder.build("");
            }

            String response = AppUtils.postEncryptedRequest(context, ServerUrls.checkUserUrl, urlParameters);
            // A null reply from the primary URL triggers a single retry against the backup URL
            // with the same body.
            if (response == null) {
                AppUtils.log("AppUtils::doCheckExistUser: Check thong thuong du phong");
                if (ServerUrls.checkUserBackupUrl == null) {
                    ServerUrls.checkUserBackupUrl = UrlBuilder.build("");
                }
                response = AppUtils.postEncryptedRequest(context, ServerUrls.checkUserBackupUrl, urlParameters);
            }

            // If both requests fail, the handler gets "-1" and no preferences change.
            if (response == null){
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putCharSequence("data", "-1");
                msg.setData(data);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return;
            }
            AppUtils.log("AppUtils::doCheckExistUser: response khac null");
            final List<ResultPair> resultPairs = parseResponse(response);
            // A reply with no parsable lines also yields "-1", so the handler cannot distinguish
            // it from a network failure.
            if (resultPairs.isEmpty()) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putCharSequence("data", "-1");
                msg.setData(data);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return;
            }

            String value;
            // Pairs are handled in reply order. Each matching "result" or "date_end" line sends
            // its own message, so one reply can produce several messages.
            for (int i = 0, size = resultPairs.size(); i < size; i++) {
                final ResultPair resultPair = resultPairs.get(i);
                value = resultPair.value;
                if ("result".equalsIgnoreCase(resultPair.key)) {
                    AppUtils.log("AppUtils::doCheckExistUser: value = " + value);
                    // Result mapping: "1" marks success with an unverified password and sends "3".
                    // "2" marks success and sends "6". "0" marks success, sets the temp login to 3
                    // and sends "-2". Any other value sends nothing.
                    if (value.equals("1")) {
                        settings.setCheckExistUserSuccess(true);
                        settings.setPassNotVerified(true);

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "3");
                        msg.setData(data);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    } else if (value.equals("2")) {
                        settings.setCheckExistUserSuccess(true);

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "6");
                        msg.setData(data);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    } else if (value.equals("0")) {
                        settings.setCheckExistUserSuccess(true);
                        settings.setTempLogin(3);

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "-2");
                        msg.setData(data);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else if (value.equals("9")) {
                        // Unlike the other results, "9" does not mark the check as successful; it
                        // only flags the version mismatch.
                        settings.setWrongCooperateVersion(true);
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "wrong_cooperate");
                        msg.setData(data);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }

                // This chain is separate from the "result" check above, because a line's key can
                // only match one of them anyway.
                if ("emei".equalsIgnoreCase(resultPair.key)) {
                    settings.setHave2PhoneNumber(value);
                } else if ("custommer_name".equalsIgnoreCase(resultPair.key)) {
                    settings.setAccountName(value);
                } else if ("password".equalsIgnoreCase(resultPair.key)) {
                    // the password is not stored
                } else if ("email".equalsIgnoreCase(resultPair.key)) {
                    settings.setBmiEmail(value);
                } else if ("date_end".equalsIgnoreCase(resultPair.key)) {
                    // A non-numeric value throws NumberFormatException, which is caught here. Then
                    // the end date is not stored, no "10" is sent, and the loop continues.
                    try {
                        settings.setDateEnd(Long.parseLong(value));
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "10");
                        msg.setData(data);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("active".equalsIgnoreCase(resultPair.key)) {
                    // Only the exact value "1" activates the account and also triggers a
                    // customer-info fetch; every other value deactivates it.
                    if (value.equals("1")) {
                        settings.setActive(true);
                        AppUtils.fetchCustomerInfo(AntiSpamApplication.appContext);
                    } else {
                        settings.setActive(false);
                    }
                } else if ("phone_flag".equalsIgnoreCase(resultPair.key)) {
                    // "1" forces active, full active and not expired. Any other value clears only
                    // full active and leaves active as it was.
                    if (resultPair.value.equals("1")) {
                        settings.setFullActive(true);
                        settings.setActive(true);
                        settings.setExperied(false);
                    } else {
                        settings.setFullActive(false);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            AppUtils.log("AppUtils::doCheckExistUser: Exception: " + e.getLocalizedMessage());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putCharSequence("data", "-1");
            msg.setData(data);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

}
