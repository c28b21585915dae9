/*
 * Saves the weekly backup time to BackupSettings each time the picker changes.
 */
package unnamed;

import android.widget.TimePicker;

public class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    public final BackupFragment.WeeklyScheduleListener fragment;

    public TimeChangeListener(BackupFragment.WeeklyScheduleListener listener) {
        this.fragment = listener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        BackupSettings backupSettings = BackupSettings.getInstance(this.fragment.fragment.getActivity());
        // Stored as minutes after midnight; for example, 14:30 gives 14 * 60 + 30 = 870.
        backupSettings.setSchedulerBackupWeeklyHour((hourOfDay * 60) + minute);
    }
}
