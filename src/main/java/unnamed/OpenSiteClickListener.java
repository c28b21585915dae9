/*
 * Click listener that opens a web page in a viewer app. It appends the value stored under
 * HavePhoneNumber in the host fragment's preferences as the query parameter; an absent value
 * leaves the parameter empty.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenSiteClickListener implements View.OnClickListener {

    public final LicenseFragment host;

    /**
     * Initializes a new instance of the class.
     *
     * @param activity Owning activity
     */
    public OpenSiteClickListener(final LicenseFragment activity) {
        host = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(StringBuilderUtil.newBuilder("http://portal.example/page?tk=")
                .append(this.host.licenseStore.sharedPreferences.getString("HavePhoneNumber", ""))
                .toString()));
        this.host.startActivity(intent);
    }
}
