package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the settings panel on the main screen: opens the panel, or closes it when open.
 */
public class SettingTitleListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SettingTitleListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.settingOpenLayout.getVisibility() == View.GONE) {
            activity.resetPanels();
            activity.settingOpenLayout.setVisibility(View.VISIBLE);
            activity.settingLabelImage.setVisibility(View.INVISIBLE);
            activity.addSettingFragment();
        } else {
            activity.settingOpenLayout.setVisibility(View.GONE);
            activity.settingLabelImage.setVisibility(View.VISIBLE);
        }
    }
}
