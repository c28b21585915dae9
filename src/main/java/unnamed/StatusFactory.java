// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusFactory {
    /** Status code 8: an internal error (the connection to the service was lost). */
    public static final Status UNKNOWN = new Status(1, 8, null, null);
}
