/*
 * Click listener bound to one PermissionAccessBphoneActivity; any click, whatever the view, hands
 * that activity to the static handleDenyFor method.
 */
package unnamed;

import android.view.View;

import com.braverex.support.active.PermissionAccessBphoneActivity;

public class ActivityClickListener implements View.OnClickListener {
    public final PermissionAccessBphoneActivity activity;

    public ActivityClickListener(PermissionAccessBphoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PermissionAccessBphoneActivity.handleDenyFor(activity);
    }
}
