// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import android.content.Context;

public class ServiceClient {
    public final Context context;

    public ServiceClient(Context context) {
        this.context = context;
    }
}
