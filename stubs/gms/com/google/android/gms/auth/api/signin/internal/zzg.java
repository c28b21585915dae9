// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SignInStateCreator;

public final class zzg implements Parcelable {
    public static final Parcelable.Creator<zzg> CREATOR = new SignInStateCreator();

    public final int a;
    private final int type;
    private final Bundle bundle;

    public zzg(int versionCode, int type, Bundle bundle) {
        this.a = versionCode;
        this.type = type;
        this.bundle = bundle;
    }

    public Bundle b() {
        return bundle;
    }

    public int c() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SignInStateCreator.writeStateToParcel(this, dest);
    }
}
