// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataCreator;

public final class zzacz implements Parcelable {
    public static final Parcelable.Creator<zzacz> CREATOR = new DataCreator();

    private final int versionCode;
    private final Parcel data;
    private final zzacw fieldMappingDictionary;

    public zzacz(int versionCode, Parcel data, zzacw fieldMappingDictionary) {
        this.versionCode = versionCode;
        this.data = data;
        this.fieldMappingDictionary = fieldMappingDictionary;
    }

    public int d() {
        return versionCode;
    }

    public Parcel e() {
        return data;
    }

    public zzacw f() {
        return fieldMappingDictionary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataCreator.writeToParcel(this, dest, flags);
    }
}
