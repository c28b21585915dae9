/*
 * Handler that turns restore progress messages into UI updates. Every message first writes its
 * restored count into the detail text, then either shows the stage title or finishes the restore.
 * Finishing starts the top entry of SmsBackupUtils.threadStack, hides the progress layout,
 * re-enables the action button and opens the completion screen with the per-type counts carried in
 * the message. The view fields are static, so the latest constructor call decides which views all
 * instances update.
 */
package unnamed;

import com.braverex.antispam.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

public class RestoreProgressHandler extends Handler {
    public Context context;
    public static volatile ProgressBar progressBar;
    public static volatile TextView titleText;
    public static volatile TextView detailText;
    public static volatile RelativeLayout progressLayout;
    public Button actionButton;

    public RestoreProgressHandler(Context context, ProgressBar progressBar1,
            TextView name, TextView detail,
            RelativeLayout relative,
            Button button) {
        super();
        this.context = context;
        progressBar = progressBar1;
        titleText = name;
        // Setting the typeface here gives the title its light font before any message arrives.
        titleText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        detailText = detail;
        progressLayout = relative;
        actionButton = button;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        int progress = bundle.getInt("number_restored");
        int typeRestore = bundle.getInt("type_restore");
        boolean restoreComplete = bundle.getBoolean("restore_complete");
        // This is written before branching, so the completion message and the preparation stages
        // also show the raw count; stage 4 then clears it.
        detailText.setText(String.valueOf(progress));
        if (restoreComplete) {
            // The empty check keeps pop from running on an empty stack, and each completion
            // message starts at most one popped entry.
            if (!SmsBackupUtils.threadStack.isEmpty()) {
                SmsBackupUtils.threadStack.pop().start();
            }
            // Unlike backup completion, the final counts come from the message itself; missing
            // keys read as 0.
            int numberSmsRestored = bundle.getInt("number_sms_restored");
            int numberContactRestored = bundle.getInt("number_con_restored");
            int numberCallRestored = bundle.getInt("number_call_restored");

            progressLayout.setVisibility(View.INVISIBLE);

            if (actionButton != null)
                actionButton.setEnabled(true);

            android.content.Intent intent = new android.content.Intent(
                    context.getApplicationContext(),
                    BackupRestoreCompleteNotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_FROM_BACKGROUND);
            intent.putExtra("backup_or_restore", 2);
            intent.putExtra("number_sms", String.valueOf(numberSmsRestored));
            intent.putExtra("number_call", String.valueOf(numberCallRestored));
            intent.putExtra("number_contact",
                    String.valueOf(numberContactRestored));

            context.getApplicationContext().startActivity(intent);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Stages 0, 6, 7 and 8 show a preparing title, and 1 to 3 show a title with the count
            // in bold via Html.fromHtml. Stages 4 and 5 show fixed titles, and other values change
            // nothing but visibility.
            switch (typeRestore) {
                case 0:
                    titleText.setText(context.getString(R.string.restore_prepare));
                    break;
                case 7:
                    titleText.setText(context.getString(R.string.restore_prepare) + " " + context.getString(R.string.contact));
                    break;
                case 6:
                    titleText.setText(context.getString(R.string.restore_prepare) + " " + context.getString(R.string.sms));
                    break;
                case 8:
                    titleText.setText(context.getString(R.string.restore_prepare) + " " + context.getString(R.string.call_log));
                    break;
                case 1:
                    titleText.setText(Html.fromHtml(context.getString(R.string.restore)
                            + " <b>" + progress + "</b> "
                            + context.getString(R.string.danh_ba)));
                    break;
                case 2:

                    titleText.setText(Html.fromHtml(context.getString(R.string.restore)
                            + " <b>" + progress + "</b> "
                            + context.getString(R.string.tin_nhan)));
                    break;
                case 3:
                    titleText.setText(Html.fromHtml(context.getString(R.string.restore)
                            + " <b>" + progress + "</b> "
                            + context.getString(R.string.nhat_ky)));
                    break;
                case 4:
                    titleText.setText(this.context.getString(R.string.BackupSaveIntroServer));
                    detailText.setText("");
                    break;

                case 5:
                    titleText.setText(context.getString(R.string.is_compress_data));
                    break;

                default:
                    break;
            }
        }

    }
}
