package unnamed;

import android.text.Html;
import android.view.View;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

/**
 * "Up" button of the open anti-spam panel: closes the panel.
 */
public class SpamUpListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamUpListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.spamOpenLayout.setVisibility(View.GONE);
        activity.spamLabelImage.setVisibility(View.VISIBLE);
        activity.spamTitle.setText(Html.fromHtml(activity.getString(R.string.spam_title)));
    }
}
