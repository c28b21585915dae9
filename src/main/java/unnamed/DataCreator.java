/*
 * Reads and writes zzacz objects as parcels in a field-tagged layout. The layout is an object
 * header followed by field 1 (an int), field 2 (a nested parcel, written only when it is non-null)
 * and field 3 (a zzacw parcelable). createFromParcel reads tagged fields until the header's end
 * position and skips unknown tags. It throws ParcelOverreadException if reading does not stop
 * exactly on that end, so both directions must use the same field numbers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzacw;
import com.google.android.gms.internal.zzacz;

/**
 * A creator for the {@link zzacz} class.
 */
public class DataCreator implements Parcelable.Creator<zzacz> {
    public DataCreator() {
    }

    public static void writeToParcel( zzacz subject, Parcel dest, int flags) {
        // The value returned by beginObjectHeader must be handed back to finishHeader after the
        // last field.
        int flag = UrlBuilder.beginObjectHeader(dest);
        UrlBuilder.writeInt(dest, (1), subject.d());
        Parcel array = subject.e();
        if (array != null) {
            int flag2 = UrlBuilder.beginNestedHeader(dest, (2));
            // Copies the whole of the nested parcel, from offset 0 to its data size, into dest
            // inside the field-2 header.
            dest.appendFrom(array, 0, array.dataSize());
            UrlBuilder.finishHeader(dest, flag2);
        }
        UrlBuilder.writeParcelable(dest, (3), subject.f(), flags, false);
        UrlBuilder.finishHeader(dest, flag);
    }

    @Override
    public zzacz createFromParcel( Parcel parcel) {
        int flag = UrlBuilder.readHeader(parcel);
        int num = 0;
        Parcel child = null;
        zzacw parcelable = null;
        while (parcel.dataPosition() < flag) {
            int idx = parcel.readInt();
            // Masking with 65535 keeps the low 16 bits of the tag as the field number. For
            // example, 65538 & 65535 = 2, which selects the nested-parcel case.
            switch ((65535 & idx)) {

                case 1: {
                    num = UrlBuilder.readInt(parcel, idx);
                    break;
                }
                case 2: {
                    child = UrlBuilder.readNestedParcel(parcel, idx);
                    break;
                }
                case 3: {
                    parcelable = (zzacw) UrlBuilder.readParcelable(parcel, idx, zzacw.CREATOR);
                    break;
                }
                default: {
                    // Unknown fields are skipped rather than rejected, so extra fields do not stop
                    // the read.
                    UrlBuilder.skipUnknownField(parcel, idx);
                    break;
                }
            }
        }
        if (parcel.dataPosition() != flag) {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", flag), parcel);
        }
        // Fields absent from the parcel keep their defaults of 0 and null.
        return new zzacz(num, child, parcelable);
    }

    @Override
    public zzacz[] newArray( int num) {
        return new zzacz[num];
    }
}
