/*
 * Click listener for the given activity: each click hides settingOpenLayout and shows
 * settingLabelImage. It keeps no state, so repeated clicks leave the same result.
 */
package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SwitchViewClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SwitchViewClickListener(BMSActivity activity) {
        this.activity = activity;
    }
    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        activity.settingOpenLayout.setVisibility(View.GONE);
        activity.settingLabelImage.setVisibility(View.VISIBLE);
    }

}
