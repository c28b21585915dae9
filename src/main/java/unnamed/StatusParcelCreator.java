/*
 * Reads and writes Status objects in a tagged-field parcel layout. writeStatus emits fields 1, 2,
 * 3 and 1000 inside an object header. createFromParcel reads field headers until the header's end
 * position and dispatches on each field id.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Creates Status objects.
 */
public class StatusParcelCreator implements Parcelable.Creator {

    public static void writeStatus(Status value, Parcel out, int flags) {
        int start = ParcelUtil.beginObjectHeader(out);
        ParcelUtil.writeInt(out, 1, value.b());
        ParcelUtil.writeString(out, 2, value.c(), false);
        ParcelUtil.writeParcelable(out, 3, value.d(), flags, false);
        ParcelUtil.writeInt(out, 1000, value.a);
        ParcelUtil.finishObjectHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Fields absent from the parcel keep these defaults, so an empty object yields a Status
        // built from zeros and nulls.
        String field2 = null;           // Field number 2
        int field1 = 0;                 // Field number 1
        PendingIntent field3 = null;    // Field number 3
        int field1000 = 0;              // Field number 1000
        int end = ParcelUtil.validateObjectHeader(in);

        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // The field id is the low 16 bits of the header, so a header of 0x00040002 goes to
            // field 2; the whole header is still passed to the reader.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    field1 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                case 2:
                    field2 = ParcelUtil.createString(in, fieldHeader);
                    break;
                case 3:
                    field3 = ParcelUtil.createParcelable(in, fieldHeader, PendingIntent.CREATOR);
                    break;
                case 1000:
                    field1000 = ParcelUtil.readInt(in, fieldHeader);
                    break;
                default:
                    // Unknown ids are skipped rather than failing the read.
                    ParcelUtil.skipUnknownField(in, fieldHeader);
            }
        }

        // A position past end means a field was read beyond the object, and that is rejected.
        if (in.dataPosition() != end) {
            throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), in);
        }

        // Field 1000 is passed first to the constructor, matching value.a in writeStatus.
        return new Status(field1000, field1, field2, field3);
    }

    @Override
    public Object[] newArray(int size) {
        return new Status[size];
    }
}
