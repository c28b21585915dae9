// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public class IntentFactory {

    /** Opens the system settings page of the package. */
    public static Intent createPackageIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    /** Opens the store page of the package; the tag, when given, goes along as the campaign id. */
    public static Intent createPackageIntentWithTag(String packageName, String tag) {
        Uri.Builder builder = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(tag)) {
            builder.appendQueryParameter("pcampaignid", tag);
        }
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    /** A device without the store (a watch before Android N) asks its companion app to update instead. */
    public static Intent createRestrictedDeviceIntent() {
        Intent intent = new Intent("com.google.android.clockwork.home.UPDATE_ANDROID_WEAR_ACTION");
        intent.setPackage("com.google.android.wearable.app");
        return intent;
    }
}
