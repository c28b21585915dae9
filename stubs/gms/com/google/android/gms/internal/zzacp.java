// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ZzaParcelCreator;

public final class zzacp {

    public static final class zza implements Parcelable {
        public static final Parcelable.Creator<zza> CREATOR = new ZzaParcelCreator();

        public final int a;
        public final String b;
        public final int c;

        public zza(int versionCode, String key, int value) {
            this.a = versionCode;
            this.b = key;
            this.c = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ZzaParcelCreator.writeZza(this, dest);
        }
    }
}
