/*
 * Click listener that opens the activity's help screen, passing the localized help title and spam
 * help text read from string resources on each click.
 */
package unnamed;

import android.view.View;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

public class HelpClickListener implements View.OnClickListener {

    public final BMSActivity activity;

    public HelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        BMSActivity.openHelpForActivity(
                activity,
                activity.getString(R.string.help),
                activity.getString(R.string.help_spam_text)
        );
    }
}
