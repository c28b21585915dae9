/*
 * Handles the login button by taking one of three paths. If a password hash is stored, or settings
 * flag an unverified password or an account conflict, it hashes the typed password and compares it
 * with the stored hash; a match saves login state and closes the screen. A mismatch or a missing
 * hash goes to LoginActivity.doLogin when online, or to a wrong-password toast or the no-network
 * dialog when offline. Otherwise it runs checkUser or checkUserOnline, or shows the no-network
 * dialog when offline.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.receiver.SmsReceiver;
import com.braverex.setup.LoginActivity;

public class LoginClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String strMD5Pass;
        AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick()");

        strMD5Pass = activity.settings.preferences.getString("MD5Pass", "");
        if (strMD5Pass.length() != 0 || activity.settings.isPassNotVerified(false) || activity.settings.isAccountConflict(false)) {
            activity.password = activity.passwordEditText.getText().toString();
            // The typed password is published to SmsReceiver.pendingText before any check, so it
            // is set even when the check later fails.
            SmsReceiver.pendingText = activity.password;

            strMD5Pass = activity.settings.preferences.getString("MD5Pass", "");// neu da co md5 trong settings

            if (strMD5Pass.length() != 0) {
                // The hash covers a fixed prefix followed by the typed password, so an empty field
                // still yields a hash and is compared like any other input.
                String inputMd5hash = AppUtils.md5Hex(("bkis" + activity.password + "").getBytes());
                // kiem tra va  nhap password co dung hay khong.
                // neu dung thi set trang thai da login + set mat khau
                if (inputMd5hash.equals(strMD5Pass)) {

                    AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick(): co pass - kiem tra chinh xac");
                    SmsReceiver.pendingText = activity.password;
                    activity.settings.setLoginOk(1);

                    activity.settings.setPlainTextPass(activity.password);
                    activity.settings.setPassNotVerified(false);
                    activity.settings.setMd5Pass(inputMd5hash);

                    activity.finish();
                } else {
                    // A mismatch ends in a local error only when offline; when online the attempt
                    // is handed to doLogin instead of being rejected here.
                    if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                        //Khi khong co mang
                        activity.passwordEditText.setText("");
                        AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.wrong_pass),
                                Toast.LENGTH_LONG);
                        AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick(): co pass - kiem tra khong chinh xac");
                    } else {
                        AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick(): co pass - kiem tra khong chinh xac - doLogin");
                        LoginActivity.doLogin(activity);
                    }
                }
            } else {
                if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    //Khi khong co mang
                    AppUtils.showNoNetworkDialog(activity);
                } else {
                    AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick(): Khong co pass - doLogin");
                    // With no stored hash, the typed password is saved before doLogin runs, while
                    // the matching path saves it only after the local check succeeds.
                    activity.settings.setPlainTextPass(activity.password);
                    LoginActivity.doLogin(activity);
                }
            }
        } else {
            AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick(): Chua co pass khong phai truong hop reset IMEI");
            if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                //Khi khong co mang
                AppUtils.showNoNetworkDialog(activity);
            } else {
                AppUtils.writeAntiSpamLog(activity.logPrefix + "login::onClick():: Thuc hien checkExitsUser");
                // Account location 3 selects the online user check; any other value uses
                // checkUser.
                if (activity.settings.getAccountLocation(0) != 3) {
                    activity.checkUser();
                } else {
                    activity.checkUserOnline();
                }
            }
        }
    }
}
