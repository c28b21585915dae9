// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

import unnamed.GoogleSignInAccountCreator;

public final class GoogleSignInAccount implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new GoogleSignInAccountCreator();

    public final int a;
    public final List<Scope> j;
    private final String id;
    private final String email;
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;
    private final String serverAuthCode;
    private final long expirationTimeSecs;
    private final String obfuscatedIdentifier;
    private final String givenName;
    private final String familyName;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName,
            Uri photoUrl, String serverAuthCode, long expirationTimeSecs, String obfuscatedIdentifier,
            List<Scope> grantedScopes, String givenName, String familyName) {
        this.a = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.j = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String b() {
        return displayName;
    }

    public String c() {
        return email;
    }

    public String d() {
        return familyName;
    }

    public String e() {
        return givenName;
    }

    public String f() {
        return id;
    }

    public String g() {
        return idToken;
    }

    public Uri h() {
        return photoUrl;
    }

    public String i() {
        return serverAuthCode;
    }

    public long j() {
        return expirationTimeSecs;
    }

    public String k() {
        return obfuscatedIdentifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GoogleSignInAccountCreator.writeToParcel(this, dest, flags);
    }
}
