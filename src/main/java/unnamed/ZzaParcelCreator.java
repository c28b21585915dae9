/*
 * Reads and writes zzacp.zza values in a tagged-field parcel layout. writeZza emits two ints and a
 * string as fields 1 to 3. createFromParcel reads fields until the object's end, skipping unknown
 * ids and rejecting an overread.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzacp;

/**
 * Creates Zza objects.
 */
public class ZzaParcelCreator implements Parcelable.Creator {

    public static void writeZza(zzacp.zza value, Parcel out) {
        int start = ParcelUtil.beginObjectHeader(out);

        ParcelUtil.writeInt(out, 1, value.a);
        ParcelUtil.writeString(out, 2, value.b, false);
        ParcelUtil.writeInt(out, 3, value.c);

        ParcelUtil.finishObjectHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Any field missing from the parcel stays null or 0 in the constructed value.
        String field2 = null;    // Field number 2
        int field1 = 0;          // Field number 1
        int field3 = 0;          // Field number 3
        int end = ParcelUtil.validateObjectHeader(in);

        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // Only the low 16 bits pick the field, so a header of 0x00040003 reads field 3.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    field1 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 2:
                    field2 = ParcelUtil.createString(in, fieldHeader);
                    break;
                case 3:
                    field3 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                default:
                    // Unknown field ids are skipped, so reading moves on to the next header.
                    ParcelUtil.skipUnknownField(in, fieldHeader);
            }
        }

        // A position past end means a field was read beyond the object's declared size.
        if (in.dataPosition() != end) {
            throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), in);
        }

        return new zzacp.zza(field1, field2, field3);
    }

    @Override
    public Object[] newArray(int size) {
        return new zzacp.zza[size];
    }
}
