/*
 * Shows a monthly-license offer over the lock screen. When the user confirms while online, it
 * records a purchase attempt, asks SendSMSService to send a fixed registration SMS, shows a
 * thank-you popup and closes. The OK and Cancel handlers take a View, the signature Android needs
 * for onClick handlers named in a layout. ResultHandler turns the "data" string of a Message into
 * either an error dialog or the settings that enable the license. It first dismisses the shared
 * static progress dialog, which onStop also dismisses.
 */
package com.braverex.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.NotificationPopupActivity;

import java.lang.ref.WeakReference;

import unnamed.AppUtils;
import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;

public class MonthlyLicenseRecommendActivity extends Activity {

    public TextView recommendDetails;

    public Button okButton;
    public Button cancelButton;
    public AppPrefs settings = null;

    /**
     * Static so that ResultHandler, a static nested class, can reach it without an activity
     * instance; every use checks for null and for whether it is showing.
     */
    public static ProgressDialog progressDialog;

    public MonthlyLicenseRecommendActivity() {
        new ResultHandler(this);
    }

    /**
     * The OK button has an empty listener, so it only closes the dialog.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title));
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    public void cancelButtonClick(View v) {
        finish();
    }

    /**
     * Without a network only the no-network dialog appears and the activity stays open. Otherwise
     * AppUtils.failureCount grows as a digit string: the first attempt sets 41 when the license is
     * expired and 31 otherwise, and each later attempt appends a 1, so 31 becomes 311 and then
     * 3111.
     */
    public void okButtonClick(View v) {
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNoNetworkDialog(this);

        } else {
            settings = AppPrefs.getInstance(getApplicationContext());
            if (AppUtils.failureCount == 0) {
                if (settings.isExperied(false))
                    AppUtils.failureCount = 41;
                else
                    AppUtils.failureCount = 31;
            } else {
                String temp = AppUtils.failureCount + "1";
                AppUtils.failureCount = Integer.parseInt(temp);
            }

            // Report type 4 carries the attempt code computed above, and it is logged before the
            // SMS is queued.
            AntiSpamDatabase.getInstance(getApplicationContext()).addReport(4, AppUtils.failureCount, "");

            Intent smsIntent = new Intent(getApplicationContext(), SendSMSService.class);
            smsIntent.putExtra("phone number", "9205");
            smsIntent.putExtra("content", "BK1");
            startService(smsIntent);
            // popupContent is static and read by NotificationPopupActivity, so it is set before
            // that activity starts.
            NotificationPopupActivity.popupContent = this.getString(R.string.thanks_for_buy_license_viettel);
            startActivity(new Intent(this, NotificationPopupActivity.class));

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the offer appear and keep the screen lit even when the device is locked
        // or asleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.monthly_license_recommend_layout);

        // settings is loaded here as well as in okButtonClick because ResultHandler reads
        // activity.settings directly.
        settings = AppPrefs.getInstance(getApplicationContext());
        recommendDetails = (TextView) findViewById(R.id.recommend_details);
        recommendDetails.setText(getString(R.string.monthly_register_recommend));

        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setText(getString(R.string.ok));
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setText(getString(R.string.cancel));

    }

    public static class ResultHandler extends Handler {

        public final WeakReference<MonthlyLicenseRecommendActivity> activityRef;

        public ResultHandler(MonthlyLicenseRecommendActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * "-1" shows a connection error. "sgtc:ok" turns on remote lock and wipe, clears the
         * expired flag, marks the license active, resets the day time to 0, rechecks services and
         * closes. "sgtc:failed" shows a registration failure. Any other string only dismisses the
         * progress dialog.
         */
        @Override
        public void handleMessage(Message msg) {
            final MonthlyLicenseRecommendActivity activity = activityRef.get();
            // The activity is held weakly, so once it has been collected, messages are dropped.
            if (activity == null) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            String data = msg.getData().getString("data");
            if (data.equals("-1")) {
                activity.showMessage(activity.getString(R.string.connection_error));

            } else if (data.equals("sgtc:ok")) {
                AppUtils.fetchCustomerInfo(activity.getApplicationContext());
                activity.settings.setUseLockRemote(true);
                activity.settings.setUseWipeRemote(true);
                activity.settings.setExperied(false);
                activity.settings.setActive(true);
                activity.settings.setOlderDayTime(0L);
                AppUtils.checkServiceStatus(activity);


                activity.finish();

            } else if (data.equals("sgtc:failed")) {
                activity.showMessage(activity.getString(R.string.register_failed_notification));
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The dialog is static, so it is dismissed here so that it does not stay on screen after
        // this activity stops.
        if (MonthlyLicenseRecommendActivity.progressDialog != null
                && MonthlyLicenseRecommendActivity.progressDialog.isShowing())
            MonthlyLicenseRecommendActivity.progressDialog.dismiss();

        super.onStop();
    }

}
