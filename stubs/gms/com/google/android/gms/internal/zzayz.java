// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RecordParcelCreator;

public final class zzayz implements Parcelable {
    public static final Parcelable.Creator<zzayz> CREATOR = new RecordParcelCreator();

    public final String a;
    public final long b;
    public final boolean c;
    public final double d;
    public final String e;
    public final byte[] f;
    public final int g;
    public final int h;

    public zzayz(String name, long longValue, boolean booleanValue, double doubleValue, String stringValue,
            byte[] bytesValue, int valueType, int flagType) {
        this.a = name;
        this.b = longValue;
        this.c = booleanValue;
        this.d = doubleValue;
        this.e = stringValue;
        this.f = bytesValue;
        this.g = valueType;
        this.h = flagType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        RecordParcelCreator.write(this, dest);
    }
}
