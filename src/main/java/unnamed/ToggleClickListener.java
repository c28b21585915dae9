/*
 * Toggles the license panel of a BMSActivity. When the panel is hidden it resets the other panels,
 * shows the panel, hides the label image and adds the license fragment; otherwise it hides the
 * panel and shows the label again.
 */
package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class ToggleClickListener implements View.OnClickListener {

    public final BMSActivity activity;

    public ToggleClickListener(BMSActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.licenseOpenLayout.getVisibility() == View.GONE) {
            activity.resetPanels();
            activity.licenseOpenLayout.setVisibility(View.VISIBLE);
            activity.licenseLabelImage.setVisibility(View.INVISIBLE);

            // Runs each time the panel opens, after the panel is already visible.
            activity.addLicenseFragment();
        } else {
            activity.licenseOpenLayout.setVisibility(View.GONE);
            activity.licenseLabelImage.setVisibility(View.VISIBLE);
        }
    }
}
