// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzad;

import unnamed.ZzbauCreator;

public final class zzbau implements Parcelable {
    public static final Parcelable.Creator<zzbau> CREATOR = new ZzbauCreator();

    public final int a;
    private final zzad resolveAccountRequest;

    public zzbau(int versionCode, zzad resolveAccountRequest) {
        this.a = versionCode;
        this.resolveAccountRequest = resolveAccountRequest;
    }

    public zzad b() {
        return resolveAccountRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ZzbauCreator.writeToParcel(this, dest, flags);
    }
}
