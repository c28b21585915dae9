package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class SupportEmailClickListener implements View.OnClickListener {

    public final SettingFragment fragment;

    public SupportEmailClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + fragment.supportEmail.getText()));
        fragment.startActivity(intent);
    }
}
