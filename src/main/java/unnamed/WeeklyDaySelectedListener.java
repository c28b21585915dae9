package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * Weekday spinner of the weekly schedule dialog: saves the chosen day as a Calendar day under
 * "backupday". The list starts with Monday and ends with Sunday (see toWeekdayIndex).
 */
public class WeeklyDaySelectedListener implements AdapterView.OnItemSelectedListener {
    public final BackupFragment.WeeklyScheduleListener holder;

    public WeeklyDaySelectedListener(BackupFragment.WeeklyScheduleListener listener) {
        holder = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int day = position == 6 ? Calendar.SUNDAY : Calendar.MONDAY + position;
        BackupSettings.getInstance(holder.fragment.getActivity()).prefs.edit().putInt("backupday", day).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
