/*
 * Click handler that hides the activity's backup options layout, shows its backup label image and
 * resets the title to the backup-data string.
 */
package unnamed;

import android.view.View;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

public class BackupClickListener implements View.OnClickListener {
  public final BMSActivity activity;

  public BackupClickListener(BMSActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.backupOpenLayout.setVisibility(View.GONE);
    activity.backupLabelImage.setVisibility(View.VISIBLE);
    activity.backupTitle.setText(activity.getString(R.string.backupdata_tit));
  }
}
