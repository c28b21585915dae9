// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import unnamed.ScopeSetCreator;

public final class zzah implements Parcelable {
    public static final Parcelable.Creator<zzah> CREATOR = new ScopeSetCreator();

    public final int a;
    private final int buttonSize;
    private final int colorScheme;
    private final Scope[] scopes;

    public zzah(int versionCode, int buttonSize, int colorScheme, Scope[] scopes) {
        this.a = versionCode;
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        this.scopes = scopes;
    }

    public int b() {
        return buttonSize;
    }

    public int c() {
        return colorScheme;
    }

    public Scope[] d() {
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ScopeSetCreator.write(this, dest, flags);
    }
}
