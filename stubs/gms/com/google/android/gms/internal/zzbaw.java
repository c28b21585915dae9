// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzaf;

import unnamed.ConnectionInfoCreator;

public final class zzbaw implements Parcelable {
    public static final Parcelable.Creator<zzbaw> CREATOR = new ConnectionInfoCreator();

    public final int a;
    private final ConnectionResult connectionResult;
    private final zzaf response;

    public zzbaw(int versionCode, ConnectionResult connectionResult, zzaf response) {
        this.a = versionCode;
        this.connectionResult = connectionResult;
        this.response = response;
    }

    public zzaf b() {
        return response;
    }

    public ConnectionResult c() {
        return connectionResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConnectionInfoCreator.writeToParcel(this, dest, flags);
    }
}
