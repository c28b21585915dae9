// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

import unnamed.AuthRequestCreator;

public final class zzban implements Parcelable {
    public static final Parcelable.Creator<zzban> CREATOR = new AuthRequestCreator();

    public final int a;
    public final boolean b;
    public final List<Scope> c;

    public zzban(int versionCode, boolean flag, List<Scope> scopes) {
        this.a = versionCode;
        this.b = flag;
        this.c = scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AuthRequestCreator.writeSettings(this, dest);
    }
}
