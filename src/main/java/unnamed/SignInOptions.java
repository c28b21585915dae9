// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

public class SignInOptions implements Api.ApiOptions.OptionalOptions {
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, false, null, null);

    public final boolean offlineAccessRequested;
    public final boolean idTokenRequested;
    public final String serverClientId;
    public final boolean forceCodeForRefreshToken;
    public final String hostedDomain;
    public final boolean waitForAccessTokenRefresh;
    public final Long authApiSignInModuleVersion;
    public final Long realClientLibraryVersion;

    public SignInOptions(boolean offlineAccessRequested, boolean idTokenRequested, String serverClientId,
            boolean forceCodeForRefreshToken, String hostedDomain, boolean waitForAccessTokenRefresh,
            Long authApiSignInModuleVersion, Long realClientLibraryVersion) {
        this.offlineAccessRequested = offlineAccessRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.hostedDomain = hostedDomain;
        this.waitForAccessTokenRefresh = waitForAccessTokenRefresh;
        this.authApiSignInModuleVersion = authApiSignInModuleVersion;
        this.realClientLibraryVersion = realClientLibraryVersion;
    }

    public Long getAuthApiSignInModuleVersion() {
        return authApiSignInModuleVersion;
    }

    public Long getRealClientLibraryVersion() {
        return realClientLibraryVersion;
    }
}
