package unnamed;

import android.view.View;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

/**
 * Help button of the backup panel.
 */
public class BackupHelpListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupHelpListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHelp(activity.getString(R.string.help), activity.getString(R.string.help_backup_text));
    }
}
