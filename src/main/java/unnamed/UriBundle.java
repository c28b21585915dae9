/*
 * Declares a constructor taking an action string, an extras Bundle and a list of Uri values.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class UriBundle {

    public UriBundle(final String action,
            final Bundle extras,
            final List<Uri> uris) {
    }
}
