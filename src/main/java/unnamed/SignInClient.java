// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public class SignInClient implements Api.ConnectableClient {
    public final Context context;
    public final Looper looper;
    public final boolean requireSignIn;
    public final ClientSettings clientSettings;
    public final Bundle signInOptionsBundle;
    public final ConnectionCallbacks connectionCallbacks;
    public final ConnectionFailedListener connectionFailedListener;

    public SignInClient(Context context, Looper looper, boolean requireSignIn, ClientSettings clientSettings,
            Bundle signInOptionsBundle, ConnectionCallbacks connectionCallbacks,
            ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.requireSignIn = requireSignIn;
        this.clientSettings = clientSettings;
        this.signInOptionsBundle = signInOptionsBundle;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Sign-in is a service that is not rebuilt, so this client never gets connected. */
    @Override
    public boolean isReady() {
        return false;
    }
}
