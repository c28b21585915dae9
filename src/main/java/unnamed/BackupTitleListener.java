package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the backup panel on the main screen: opens the panel, as the "backup" extra does in
 * BMSActivity.onResume (only with a phone number and password set up), or closes it.
 */
public class BackupTitleListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupTitleListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backupOpenLayout.getVisibility() == View.GONE) {
            activity.resetPanels();
            if (activity.checkAccountSetup()) {
                activity.addBackupFragment();
                activity.backupOpenLayout.setVisibility(View.VISIBLE);
                activity.backupLabelImage.setVisibility(View.INVISIBLE);
                activity.backupTitle.setText("");
            }
        } else {
            activity.backupOpenLayout.setVisibility(View.GONE);
            activity.backupLabelImage.setVisibility(View.VISIBLE);
        }
    }
}
