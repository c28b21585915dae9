package unnamed;

import com.braverex.antispam.R;

import android.widget.TextView;

import com.braverex.antispam.ui.SpamDiaryActivity;

/**
 * Confirms "clear the diary": deletes every diary row and empties the list.
 */
public class ClearLogsListener implements InfoDialog.OnAddButtonListener {
    public final SpamDiaryActivity activity;

    public ClearLogsListener(SpamDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddOkClick() {
        activity.database.ensureDatabase();
        activity.database.clearDiary();
        activity.offset = 0;
        activity.adapter.clear();
        activity.adapter.notifyDataSetChanged();
        ((TextView) activity.findViewById(android.R.id.empty)).setText(activity.getString(R.string.empty_list));
    }

    @Override
    public void onAddAddClick() {
    }
}
