// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Scope implements Parcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
        @Override
        public Scope createFromParcel(Parcel source) {
            int versionCode = source.readInt();
            return new Scope(versionCode, source.readString());
        }

        @Override
        public Scope[] newArray(int size) {
            return new Scope[size];
        }
    };

    public final int a;
    private final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.a = versionCode;
        this.scopeUri = scopeUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
        dest.writeString(scopeUri);
    }
}
