package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class SupportWebClickListener implements View.OnClickListener {

    public final SettingFragment fragment;

    public SupportWebClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + fragment.supportWeb.getText()));
        fragment.startActivity(intent);
    }
}
