// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusCodes {
    /** Status code 4: sign-in is required (the user signed out while the call was pending). */
    public static final Status FAILURE = new Status(1, 4, null, null);
}
