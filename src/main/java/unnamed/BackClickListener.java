package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Back button of a banner: closes the activity it was built with.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
