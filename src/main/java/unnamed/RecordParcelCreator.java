/*
 * Reads and writes a zzayz record as tagged Parcel fields through UrlBuilder helpers.
 * createFromParcel reads a header that gives the end position, then loops over field header ints
 * whose low bits choose a field id. Ids 2 to 9 fill the eight constructor arguments and any other
 * id is skipped. write emits the same ids and then closes the header, so both directions must keep
 * the id-to-field mapping in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzayz;

public class RecordParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        String firstString = null;
        int read = UrlBuilder.readHeader(parcel);
        String secondString = null;
        byte[] bytes = null;
        long longValue = 0;
        double d = 0.0d;
        boolean flag = false;
        int firstInt = 0;
        int secondInt = 0;
        while (parcel.dataPosition() < read) {
            int readInt = parcel.readInt();
            // The mask keeps the low 16 bits as the field id; for example, a header of 0x00040005
            // gives id 5, the double.
            switch (65535 & readInt) {
                case 2:
                    firstString = UrlBuilder.readString(parcel, readInt);
                    break;
                case 3:
                    longValue = UrlBuilder.readLong(parcel, readInt);
                    break;
                case 4:
                    flag = UrlBuilder.readBoolean(parcel, readInt);
                    break;
                case 5:
                    d = UrlBuilder.readDouble(parcel, readInt);
                    break;
                case 6:
                    secondString = UrlBuilder.readString(parcel, readInt);
                    break;
                case 7:
                    bytes = UrlBuilder.readByteArray(parcel, readInt);
                    break;
                case 8:
                    firstInt = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 9:
                    secondInt = UrlBuilder.readInt(parcel, readInt);
                    break;
                default:
                    UrlBuilder.skipUnknown(parcel, readInt);
                    break;
            }
        }
        // Ending anywhere other than the header's end means a field was read past the record, and
        // this throws.
        if (parcel.dataPosition() != read) {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", read), parcel);
        }
        return new zzayz(firstString, longValue, flag, d, secondString, bytes, firstInt, secondInt);
    }

    public Object[] newArray(int i) {
        return new zzayz[i];
    }

    public static void write(zzayz recordComposition, Parcel parcel) {
        int start = UrlBuilder.startHeader(parcel);
        UrlBuilder.writeString(parcel, 2, recordComposition.a, false);
        UrlBuilder.writeLong(parcel, 3, recordComposition.b);
        UrlBuilder.writeBoolean(parcel, 4, recordComposition.c);
        double d = recordComposition.d;
        // The double is written by hand as a header for id 5 carrying 8, matching the double's
        // eight bytes, then the raw value.
        UrlBuilder.writeHeader(parcel, 5, 8);
        parcel.writeDouble(d);
        UrlBuilder.writeString(parcel, 6, recordComposition.e, false);
        byte[] bytes = recordComposition.f;
        // A null array writes no entry, so the reader leaves bytes null.
        if (bytes != null) {
            int nestedStart = UrlBuilder.beginNested(parcel, 7);
            parcel.writeByteArray(bytes);
            UrlBuilder.finishHeader(parcel, nestedStart);
        }
        UrlBuilder.writeInt(parcel, 8, recordComposition.g);
        UrlBuilder.writeInt(parcel, 9, recordComposition.h);
        UrlBuilder.finishHeader(parcel, start);
    }
}
