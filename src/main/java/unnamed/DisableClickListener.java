/*
 * Dialog button handler that turns off weekly SMS backup in BackupSettings, unchecks the
 * fragment's monthlyCheckBox and then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public class DisableClickListener implements View.OnClickListener {
    public final BackupFragment.WeeklyScheduleListener holder;
    public final AlertDialog dialog;

    public DisableClickListener(BackupFragment.WeeklyScheduleListener listener, AlertDialog alertDialog) {
        holder = listener;
        dialog = alertDialog;
        return;
    }

    @Override
    public void onClick(View view)
    {
        // getActivity() supplies the context, so this relies on the fragment still being attached
        // when the button is clicked.
        BackupSettings.getInstance(holder.fragment.getActivity()).setWeeklySmsBackup(false);
        holder.fragment.monthlyCheckBox.setChecked(false);
        dialog.dismiss();
        return;
    }
}
