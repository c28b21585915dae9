package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class SupportPhoneClickListener implements View.OnClickListener {

    public final SettingFragment fragment;

    public SupportPhoneClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.supportPhoneNumber));
        fragment.startActivity(intent);
    }
}
