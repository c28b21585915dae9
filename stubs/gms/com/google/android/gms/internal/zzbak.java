// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.IntentHolderCreator;

public final class zzbak implements Parcelable {
    public static final Parcelable.Creator<zzbak> CREATOR = new IntentHolderCreator();

    public final int a;
    private final int connectionResultCode;
    private final Intent resolutionIntent;

    public zzbak(int versionCode, int connectionResultCode, Intent resolutionIntent) {
        this.a = versionCode;
        this.connectionResultCode = connectionResultCode;
        this.resolutionIntent = resolutionIntent;
    }

    public int b() {
        return connectionResultCode;
    }

    public Intent c() {
        return resolutionIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntentHolderCreator.write(this, dest, flags);
    }
}
