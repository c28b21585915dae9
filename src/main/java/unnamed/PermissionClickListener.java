package unnamed;

import android.content.DialogInterface;

import com.braverex.support.active.PermissionAccessActivity;

public class PermissionClickListener implements DialogInterface.OnClickListener {

    public final PermissionAccessActivity activity;

    public PermissionClickListener(PermissionAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // If the list is null or empty, the dialog simply closes and no permission request is
        // made.
        if (activity.missingPermissions != null && activity.missingPermissions.size() > 0) {
            PermissionUtils.requestPermissions(activity, activity.missingPermissions);
        }
    }
}
