/*
 * Converts zzg objects to and from a header-framed parcel holding three tagged fields: ids 1 and 2
 * are ints and id 3 is a Bundle. createFromParcel reads tagged fields until the end offset given
 * by the header and skips unknown ids. writeStateToParcel writes the same ids, so both sides must
 * keep them matching.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.zzg;

public class SignInStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.validateObjectHeader(parcel);
        int i = 0;
        Bundle bundle = null;
        // Fields absent from the parcel keep their defaults: 0 for both ints and null for the
        // bundle.
        int i2 = i;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The lower 16 bits of the header hold the field id
            switch (0xffff & readInt) {
                case 1:
                    i = ParcelUtil.readInt(parcel, readInt);
                    break;
                case 2:
                    i2 = ParcelUtil.readInt(parcel, readInt);
                    break;
                case 3:
                    bundle = ParcelUtil.createBundle(parcel, readInt);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Reading must stop exactly at end; a field reader that went past it leaves the position
        // beyond end, and ParcelOverreadException is thrown.
        if (parcel.dataPosition() == end) {
            return new zzg(i, i2, bundle);
        }
        StringBuilder stringBuilder = new StringBuilder(37);
        stringBuilder.append("Overread allowed size end=");
        stringBuilder.append(end);
        throw new ParcelOverreadException(stringBuilder.toString(), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new zzg[i];
    }

    public static void writeStateToParcel(zzg state, Parcel parcel) {
        int a = ParcelUtil.beginObjectHeader(parcel);
        ParcelUtil.writeInt(parcel, 1, state.a);
        ParcelUtil.writeInt(parcel, 2, state.c());
        ParcelUtil.writeBundle(parcel, 3, state.b(), false);
        ParcelUtil.finishObjectHeader(parcel, a);
    }
}
