/*
 * Handler that turns backup progress messages into UI updates. Each message's Bundle names the
 * running stage and how many items are done. The handler then sets a title, a percentage on the
 * progress bar and an "n/total" text, taking the totals from BackupRunnable's static counts. A
 * message with backup_complete hides the progress layout, re-enables the action button and
 * launches the completion screen with the final counts. The view fields are static, so
 * constructing a second handler repoints every instance at the new views.
 */
package unnamed;

import com.braverex.antispam.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

public class BackupProgressHandler extends Handler {
    public Context context;
    public static volatile ProgressBar progressBar;
    public static volatile TextView titleText;
    public static volatile TextView detailText;
    public static volatile RelativeLayout progressLayout;
    public Button actionButton;


    /**
     * Views passed here replace the static ones shared by all instances; actionButton may be null
     * and is checked before use.
     */
    public BackupProgressHandler(Context context, ProgressBar progressBar1,
            TextView name, TextView detail,
            RelativeLayout relative, Button button) {
        super();
        this.context = context;
        progressBar = progressBar1;
        titleText = name;
        detailText = detail;
        progressLayout = relative;
        actionButton = button;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        // Missing keys read as 0 or false, so a message without backup_complete is handled as a
        // progress update.
        int number_backuped = bundle.getInt("number_backuped");
        int typeBackup = bundle.getInt("type_backup");
        boolean backupComplete = bundle.getBoolean("backup_complete");
        boolean resultUpload = bundle.getBoolean("upload_success");
        if (backupComplete) {
            progressLayout.setVisibility(View.INVISIBLE);
            if (actionButton != null)
                actionButton.setEnabled(true);
            android.content.Intent intent = new android.content.Intent(
                    context.getApplicationContext(),
                    BackupRestoreCompleteNotifyActivity.class);
            // NEW_TASK is set because the activity is started from the application context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_FROM_BACKGROUND);
            intent.putExtra("backup_or_restore", 1);
            intent.putExtra("number_sms", String.valueOf(BackupRunnable.smsCount));
            intent.putExtra("number_call", String.valueOf(BackupRunnable.callLogCount));
            intent.putExtra("number_contact", String.valueOf(SmsBackupUtils.contactsBackedUp));
            // The upload result comes from this final message, while the three counts are read
            // from static fields at the moment the message is handled.
            intent.putExtra("upload_ok", resultUpload);
            context.getApplicationContext().startActivity(intent);

        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            switch (typeBackup) {
                case 1:
                    titleText.setText(context.getString(R.string.backup_contact)
                            + "...");
                    // Multiplying before dividing keeps integer precision: 3 of 8 contacts gives
                    // 300 / 8 = 37 percent. A zero total shows 100 instead of dividing by zero.
                    if (BackupRunnable.contactCount != 0) {
                        progressBar
                                .setProgress((number_backuped * 100) / BackupRunnable.contactCount);
                    } else {
                        progressBar.setProgress(100);
                    }

                    detailText.setText(String.valueOf(number_backuped)
                            + "/" + BackupRunnable.contactCount);
                    break;
                case 2:
                    titleText.setText(context.getString(R.string.sms) + "...");
                    if (BackupRunnable.smsCount != 0) {
                        progressBar
                                .setProgress((number_backuped * 100) / BackupRunnable.smsCount);
                    } else {
                        progressBar.setProgress(100);
                    }

                    detailText.setText(String.valueOf(number_backuped)
                            + "/" + BackupRunnable.smsCount);
                    break;
                case 3:
                    titleText.setText(context
                            .getString(R.string.backup_call_log) + "...");
                    if (BackupRunnable.callLogCount != 0) {
                        progressBar.setProgress((number_backuped * 100)
                                / BackupRunnable.callLogCount);
                    } else {
                        progressBar.setProgress(100);
                    }

                    detailText.setText(String.valueOf(number_backuped)
                            + "/" + BackupRunnable.callLogCount);
                    break;
                // Stages 4 and 5 show only a title and clear the count text. Stage 99 clears the
                // count and leaves the title. Any other type only makes the layout and bar
                // visible.
                case 4:
                    titleText.setText(this.context.getString(R.string.BackupSaveIntroServer));
                    detailText.setText("");

                    break;
                case 5:
                    titleText.setText(context.getString(R.string.is_compress_data));
                    detailText.setText("");
                    break;
                case 99:
                    detailText.setText("");
            }
        }
    }

}
