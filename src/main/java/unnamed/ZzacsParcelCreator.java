/*
 * Reads and writes zzacs.zza values as nine tagged fields: ints, booleans, two strings and a
 * nested zzacn parcelable. writeZzacs takes each value from an accessor in field order 1 to 9 and
 * closes the header at the recorded start. createFromParcel fills locals by field id and passes
 * them to the constructor in numeric order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzacn;
import com.google.android.gms.internal.zzacs;

/**
 * Creates Zzacs objects.
 */
public class ZzacsParcelCreator implements Parcelable.Creator {

    public static void writeZzacs(zzacs.zza value,
            Parcel out,
            int flags) {

        int start = ParcelUtil.beginObjectHeader(out);
        ParcelUtil.writeInt(out, 1, value.b());
        ParcelUtil.writeInt(out, 2, value.f());
        ParcelUtil.writeBoolean(out, 3, value.g());
        ParcelUtil.writeInt(out, 4, value.h());
        ParcelUtil.writeBoolean(out, 5, value.i());
        ParcelUtil.writeString(out, 6, value.j(), false);
        ParcelUtil.writeInt(out, 7, value.k());
        ParcelUtil.writeString(out, 8, value.m(), false);
        // The caller's flags are forwarded only to this nested parcelable.
        ParcelUtil.writeParcelable(out, 9, value.d(), flags, false);
        ParcelUtil.finishObjectHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Locals start at null, 0 or false, and that is what the constructor gets for any field
        // not in the parcel.
        String field8 = null;       // Field number 8
        zzacn field9 = null;        // Field number 9
        String field6 = null;       // Field number 6
        int field7 = 0;             // Field number 7
        int field1 = 0;             // Field number 1
        int field2 = 0;             // Field number 2
        boolean field3 = false;     // Field number 3
        int field4 = 0;             // Field number 4
        boolean field5 = false;     // Field number 5
        int end = ParcelUtil.validateObjectHeader(in);

        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // Dispatch uses the low 16 bits of the header, so a header of 0x00040009 reads field 9
            // through zzacn.CREATOR.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    field1 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 2:
                    field2 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 3:
                    field3 = ParcelUtil.readBoolean(in, fieldHeader);
                    break;
                case 4:
                    field4 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 5:
                    field5 = ParcelUtil.readBoolean(in, fieldHeader);
                    break;
                case 6:
                    field6 = ParcelUtil.createString(in, fieldHeader);
                    break;
                case 7:
                    field7 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 8:
                    field8 = ParcelUtil.createString(in, fieldHeader);
                    break;
                case 9:
                    field9 = ParcelUtil.createParcelable(in, fieldHeader, zzacn.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so reading continues to the end of the
                    // object.
                    ParcelUtil.skipUnknownField(in, fieldHeader);
            }
        }

        // After the loop the position must equal end; ending beyond it throws.
        if (in.dataPosition() != end) {
            throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), in);
        }

        // Constructor arguments follow field numbers 1 to 9, not the order in which the locals are
        // declared.
        return new zzacs.zza<>(field1, field2, field3, field4, field5, field6, field7, field8, field9);
    }

    @Override
    public Object[] newArray(int size) {
        return new zzacs.zza[size];
    }
}
