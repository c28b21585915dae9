// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.SignInOptionsCreator;

public final class GoogleSignInOptions implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR = new SignInOptionsCreator();

    /** The default options: no scopes, no account, nothing requested. */
    public static final GoogleSignInOptions j = new GoogleSignInOptions(3, new ArrayList<Scope>(), null,
            false, false, false, null, null, new HashMap<Integer, zzg>());

    public final int a;
    private final ArrayList<Scope> scopes;
    private final Account account;
    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;
    private final boolean forceCodeForRefreshToken;
    private final String serverClientId;
    private final String hostedDomain;
    private final Map<Integer, zzg> extensions;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map<Integer, zzg> extensions) {
        this.a = versionCode;
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions;
    }

    public Account b() {
        return account;
    }

    public String c() {
        return serverClientId;
    }

    public boolean d() {
        return idTokenRequested;
    }

    public ArrayList<Scope> e() {
        return scopes;
    }

    public boolean f() {
        return serverAuthCodeRequested;
    }

    public boolean g() {
        return forceCodeForRefreshToken;
    }

    public String h() {
        return hostedDomain;
    }

    public ArrayList<zzg> i() {
        return new ArrayList<zzg>(extensions.values());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SignInOptionsCreator.write(this, dest, flags);
    }
}
