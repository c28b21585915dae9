/*
 * Handles the login screen's forgot-password tap, choosing one of four outcomes. With no stored
 * MD5Pass it shows a support message, and with no network it shows the no-network dialog. With a
 * trusted phone or email it shows a reset dialog with one checkbox per channel. Otherwise it shows
 * a support alert. The reset button makes a six-digit password, hashes it and passes the hash to
 * activity.changePassword. The dialog, checkboxes, buttons and both password strings live in
 * LoginActivity fields, so the inner listeners and the activity share them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.setup.LoginActivity;

import java.security.SecureRandom;
import java.util.Random;

public class ForgotPasswordClickListener implements View.OnClickListener {
  public final LoginActivity activity;

  public ForgotPasswordClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    AppUtils.writeAntiSpamLog(activity.logPrefix + "forgetPass::onClick()");
    String sMD5Password;
    sMD5Password = activity.settings.preferences.getString("MD5Pass", "");
    if (sMD5Password.length() == 0) {
      String message = activity.getString(R.string.reset_pass_supporter);
      // Any account location other than 1 gets the internal wording of the support message.
      if (activity.settings.getAccountLocation(0) != 1) {
        message = activity.getString(R.string.reset_pass_supporter_internal);
      }
      InfoDialog infoDialog = new InfoDialog(activity, message);
      infoDialog.show();
    } else if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
      AppUtils.showNoNetworkDialog(activity);
    } else {
      String phoneNumber = activity.settings.preferences.getString("Have2PhoneNumber", "");
      String email = activity.settings.preferences.getString("BMISEmail", "");
      // A phone counts only if it is longer than the stored country code, so a value holding just
      // that prefix, say both of length 3, means no phone.
      if (phoneNumber.length() > activity.settings.preferences.getString("countrycode", "").length()
          || email.length() > 0) {
        activity.dialog = new Dialog(activity, R.style.Theme_Dialog_Transparent);
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(R.layout.dialog_reset_pass_layout);
        TextView textContent = (TextView) activity.dialog.findViewById(R.id.textview_content);
        activity.emailCheckBox = (CheckBox) activity.dialog.findViewById(R.id.checkbox_email);
        activity.smsCheckBox = (CheckBox) activity.dialog.findViewById(R.id.checkbox_phone);
        activity.skipButton = (Button) activity.dialog.findViewById(R.id.change_pass_button);
        activity.skipButton.setText(activity.getString(R.string.reset_pass));
        activity.skipButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The SIM must be ready only when SMS is ticked; returning early leaves the dialog
            // open and generates no password.
            if (activity.smsCheckBox.isChecked()) {
              TelephonyManager telephonyManager =
                  (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
              if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                AppUtils.showToast(activity.getApplicationContext(),
                    activity.getString(R.string.insert_sim_remind), Toast.LENGTH_LONG);
                return;
              }
            }
            // Six independent digits 0 to 9 are concatenated as text, so leading zeros stay and
            // the result always has exactly six characters, 000000 to 999999.
            Random random = new SecureRandom();
            activity.newPassword = "";
            int temp = random.nextInt(10);
            activity.newPassword = Integer.toString(temp);
            temp = random.nextInt(10);
            activity.newPassword += Integer.toString(temp);
            temp = random.nextInt(10);
            activity.newPassword += Integer.toString(temp);
            temp = random.nextInt(10);
            activity.newPassword += Integer.toString(temp);
            temp = random.nextInt(10);
            activity.newPassword += Integer.toString(temp);
            temp = random.nextInt(10);
            activity.newPassword += Integer.toString(temp);
            // The plain digits stay in newPassword, while changePassword receives only the md5Hex
            // of the string built from the "bkis" builder and those digits.
            activity.hashedPassword = Logger.appendAndBuild(Logger.newBuilder("bkis"),
                activity.newPassword, "");
            activity.hashedPassword = AppUtils.md5Hex(activity.hashedPassword.getBytes());
            activity.changePassword(activity.hashedPassword);
          }
        });
        // This cancel button, held in forgotButton, only dismisses the dialog.
        activity.forgotButton = (Button) activity.dialog.findViewById(R.id.cancel_button);
        activity.forgotButton.setText(activity.getString(R.string.cancel));
        activity.forgotButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.dialog.dismiss();
          }
        });
        textContent.setText(activity.getString(R.string.reset_pass_notify));
        // Each channel checkbox is hidden when its value is missing; the outer check guarantees at
        // least one stays visible.
        if (email.length() > 0) {
          activity.emailCheckBox.setText(activity.getString(R.string.send_by_email) + " (" + email + ")");
        } else activity.emailCheckBox.setVisibility(View.GONE);
        if (phoneNumber.length() > activity.settings.preferences.getString("countrycode", "").length()) {
          activity.smsCheckBox.setText(activity.getString(R.string.send_by_trusted_phone) + " ("
              + activity.settings.preferences.getString("countrycode", "")
              + AppUtils.normalizePhoneNumber(activity, phoneNumber) + ")");
        } else activity.smsCheckBox.setVisibility(View.GONE);
        activity.dialog.show();
      } else {
        // No usable phone or email: the alert's OK listener does nothing beyond the default close.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title));
        builder.setMessage(activity.getString(R.string.reset_pass_supporter));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        builder.show();
      }
    }
  }
}
