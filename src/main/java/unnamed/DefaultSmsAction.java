/*
 * On dialog close, starts Android's change-default-SMS action carrying this app's package name;
 * the fragment later sees the outcome in onActivityResult under request code 100.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class DefaultSmsAction implements InfoDialog.OnCloseListener {
    public final BackupFragment fragment;

    public DefaultSmsAction(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseClick() {
        Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        FragmentActivity activity = fragment.getActivity();
        intent.putExtra("package", activity
                .getPackageName());
        fragment.startActivityForResult(intent, 100);
    }
}
