package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

/** Collapses the licence panel of the main screen. */
public class LicenseUpListener implements View.OnClickListener {
    public final BMSActivity activity;

    public LicenseUpListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.licenseOpenLayout.setVisibility(View.GONE);
        activity.licenseLabelImage.setVisibility(View.VISIBLE);
    }
}
