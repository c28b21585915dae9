// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzacn implements Parcelable {
    public static final Parcelable.Creator<zzacn> CREATOR = new Parcelable.Creator<zzacn>() {
        @Override
        public zzacn createFromParcel(Parcel source) {
            return new zzacn(source.readInt());
        }

        @Override
        public zzacn[] newArray(int size) {
            return new zzacn[size];
        }
    };

    public final int a;

    public zzacn(int versionCode) {
        this.a = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }
}
