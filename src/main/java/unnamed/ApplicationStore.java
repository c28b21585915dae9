// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationStore {
    public final Context application;

    public ApplicationStore(Context context) {
        this.application = context;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return application.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
