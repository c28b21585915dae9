// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ZzacsParcelCreator;

public final class zzacs {

    public static final class zza<I, O> implements Parcelable {
        public static final Parcelable.Creator<zza> CREATOR = new ZzacsParcelCreator();

        private final int versionCode;
        private final int typeIn;
        private final boolean typeInArray;
        private final int typeOut;
        private final boolean typeOutArray;
        private final String outputFieldName;
        private final int safeParcelableFieldId;
        private final String concreteTypeName;
        private final zzacn converter;

        public zza(int versionCode, int typeIn, boolean typeInArray, int typeOut, boolean typeOutArray,
                String outputFieldName, int safeParcelableFieldId, String concreteTypeName, zzacn converter) {
            this.versionCode = versionCode;
            this.typeIn = typeIn;
            this.typeInArray = typeInArray;
            this.typeOut = typeOut;
            this.typeOutArray = typeOutArray;
            this.outputFieldName = outputFieldName;
            this.safeParcelableFieldId = safeParcelableFieldId;
            this.concreteTypeName = concreteTypeName;
            this.converter = converter;
        }

        public int b() {
            return versionCode;
        }

        public zzacn d() {
            return converter;
        }

        public int f() {
            return typeIn;
        }

        public boolean g() {
            return typeInArray;
        }

        public int h() {
            return typeOut;
        }

        public boolean i() {
            return typeOutArray;
        }

        public String j() {
            return outputFieldName;
        }

        public int k() {
            return safeParcelableFieldId;
        }

        public String m() {
            return concreteTypeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ZzacsParcelCreator.writeZzacs(this, dest, flags);
        }
    }
}
