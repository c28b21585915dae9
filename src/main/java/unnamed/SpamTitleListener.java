package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the anti-spam panel on the main screen: opens the panel, or closes it when open.
 */
public class SpamTitleListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamTitleListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spamOpenLayout.getVisibility() == View.GONE) {
            activity.resetPanels();
            activity.spamOpenLayout.setVisibility(View.VISIBLE);
            activity.spamLabelImage.setVisibility(View.INVISIBLE);
            activity.spamTitle.setText("");
            activity.addSpamFragment();
        } else {
            activity.resetPanels();
        }
    }
}
