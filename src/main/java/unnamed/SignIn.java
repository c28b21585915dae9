/*
 * Defines the sign-in Api and two ways of building a SignInClient. clientBuilder copies the
 * requested account, the session id and the sign-in options from ClientSettings into a Bundle of
 * string-keyed extras. optionsClientBuilder passes on a Bundle carried in a SignInBundleHolder.
 * The first passes true to SignInClient and the second passes false. The static block builds API
 * from clientBuilder and clientKey.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

public final class SignIn {
    public static final Api<SignInOptions> API;

    public static final Api.ClientKey<SignInClient> clientKey = new Api.ClientKey();
    public static final Api.ClientKey<SignInClient> apiClientKey = new Api.ClientKey();

    public static final Api.ClientBuilder<SignInClient, SignInOptions> clientBuilder = new Api.ClientBuilder() {
        @Override
        public Api.ConnectableClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener onConnectionFailedListener) {
            if ((SignInOptions) apiOptions == null) {
                SignInOptions defaultOptions = SignInOptions.DEFAULT;
            }
            // The bundle is built from clientSettings alone.
            SignInOptions signInOptions = clientSettings.getSignInOptions();
            Integer sessionId = clientSettings.getSessionId();
            Bundle bundle = new Bundle();
            // The account entry is written even when the account is null.
            bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", clientSettings.getAccount());
            // The session id key is added only when the settings carry one; with no options, the
            // bundle holds just the account and that id.
            if (sessionId != null) {
                bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", sessionId);
            }
            if (signInOptions != null) {
                bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", signInOptions.offlineAccessRequested);
                bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", signInOptions.idTokenRequested);
                bundle.putString("com.google.android.gms.signin.internal.serverClientId", signInOptions.serverClientId);
                // This flag is fixed to true and is not taken from the options.
                bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", signInOptions.forceCodeForRefreshToken);
                bundle.putString("com.google.android.gms.signin.internal.hostedDomain", signInOptions.hostedDomain);
                bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", signInOptions.waitForAccessTokenRefresh);
                // The version entries are written only when non-null, because putLong takes a
                // primitive and unboxing null would throw.
                if (signInOptions.getAuthApiSignInModuleVersion() != null) {
                    bundle.putLong("com.google.android.gms.signin.internal.authApiSignInModuleVersion", signInOptions.getAuthApiSignInModuleVersion());
                }
                if (signInOptions.getRealClientLibraryVersion() != null) {
                    bundle.putLong("com.google.android.gms.signin.internal.realClientLibraryVersion", signInOptions.getRealClientLibraryVersion());
                }
            }
            return new SignInClient(context, looper, true, clientSettings, bundle, connectionCallbacks, onConnectionFailedListener);
        }
    };

    public static final Api.ClientBuilder<SignInClient, SignInBundleHolder> optionsClientBuilder = new Api.ClientBuilder() {
        @Override
        public Api.ConnectableClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener onConnectionFailedListener) {
            // The holder's bundle is passed on as it is; apiOptions must be a SignInBundleHolder
            // or the cast throws.
            return new SignInClient(context, looper, false, clientSettings, ((SignInBundleHolder) apiOptions).bundle, connectionCallbacks, onConnectionFailedListener);
        }
    };

    /**
     * Carries a ready-made Bundle for optionsClientBuilder.
     */
    public static class SignInBundleHolder implements Api.ApiOptions.HasAccountOptions {
        public Bundle bundle;
    }

    static {
        new Scope(1, "profile");
        new Scope(1, "email");

        API = new Api<SignInOptions>("SignIn.API", clientBuilder, clientKey);
        UrlBuilder.requireNonNull(optionsClientBuilder, "Cannot construct an Api with a null ClientBuilder");
        UrlBuilder.requireNonNull(apiClientKey, "Cannot construct an Api with a null ClientKey");
    }
}
