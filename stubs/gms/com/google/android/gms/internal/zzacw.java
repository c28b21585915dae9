// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.ZzaCreator;
import unnamed.ZzacwCreator;

public final class zzacw implements Parcelable {
    public static final Parcelable.Creator<zzacw> CREATOR = new ZzacwCreator();

    public final int a;
    private final ArrayList<zza> entries;
    private final String rootClassName;

    public zzacw(int versionCode, ArrayList<zza> entries, String rootClassName) {
        this.a = versionCode;
        this.entries = entries;
        this.rootClassName = rootClassName;
    }

    public ArrayList<zza> c() {
        return entries;
    }

    public String d() {
        return rootClassName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ZzacwCreator.writeToParcel(this, dest);
    }

    public static final class zza implements Parcelable {
        public static final Parcelable.Creator<zza> CREATOR = new ZzaCreator();

        public final int a;
        public final String b;
        public final ArrayList<zzb> c;

        public zza(int versionCode, String className, ArrayList<zzb> fieldMapPairs) {
            this.a = versionCode;
            this.b = className;
            this.c = fieldMapPairs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ZzaCreator.writeToParcel(this, dest);
        }
    }

    public static final class zzb implements Parcelable {
        public static final Parcelable.Creator<zzb> CREATOR = new Parcelable.Creator<zzb>() {
            @Override
            public zzb createFromParcel(Parcel source) {
                return new zzb(source.readInt());
            }

            @Override
            public zzb[] newArray(int size) {
                return new zzb[size];
            }
        };

        public final int a;

        public zzb(int versionCode) {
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
}
