package unnamed;

import android.view.View;

import com.braverex.setup.LoginActivity;

/** The login screen's skip button: LoginActivity.closeActivity counts the skip and closes. */
public class SkipClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public SkipClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity(v);
    }
}
