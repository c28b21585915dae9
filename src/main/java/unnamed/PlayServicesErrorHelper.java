/*
 * Turns an error code into an Intent that leads to resolving it through the com.google.android.gms
 * package. Codes 1 and 2 give a restricted-device intent, or otherwise a package intent carrying a
 * tag string. Code 3 gives a plain package intent, and any other code gives null.
 * getErrorPendingIntent wraps that result for an activity launch.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PlayServicesErrorHelper {
    @Nullable
    public Intent getErrorIntent(Context context, int i, @Nullable String str) {
        switch (i) {
            case 1:
            case 2:
                if (context != null && UrlBuilder.isRestrictedDevice(context)) {
                    return IntentFactory.createRestrictedDeviceIntent();
                }
                // The tag joins four dash-separated parts. Example: str "abc", package "my.app"
                // and version code 42 give "gcore_10298000-abc-my.app-42". An empty str gives
                // "gcore_10298000--my.app-42", and a null context gives "gcore_10298000-abc--".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("gcore_");
                stringBuilder.append(10298000);
                stringBuilder.append("-");
                if (!TextUtils.isEmpty(str)) {
                    stringBuilder.append(str);
                }
                stringBuilder.append("-");
                if (context != null) {
                    stringBuilder.append(context.getPackageName());
                }
                stringBuilder.append("-");
                if (context != null) {
                    try {
                        ApplicationStore store = StoreProvider.getStore(context);
                        String packageName = context.getPackageName();
                        stringBuilder.append(store.application.getPackageManager().getPackageInfo(packageName, 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                return IntentFactory.createPackageIntentWithTag("com.google.android.gms", stringBuilder.toString());
            case 3:
                return IntentFactory.createPackageIntent("com.google.android.gms");
            default:
                return null;
        }
    }

    @Nullable
    public PendingIntent getErrorPendingIntent(Context context, int i, int i2, @Nullable String str) {
        Intent errorIntent = getErrorIntent(context, i, str);
        // The second int is the request code. A null intent gives a null PendingIntent.
        return errorIntent == null ? null : PendingIntent.getActivity(context, i2, errorIntent, 268435456);
    }
}
