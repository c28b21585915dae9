/*
 * Reads and writes zzbau through a header-delimited parcel layout. writeToParcel stores field 1 as
 * an int and field 2 as a zzad parcelable between beginHeader and finishHeader. createFromParcel
 * reads fields by id until the end position given by the header, skipping unknown ids, and throws
 * ParcelOverreadException if reading passes that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzad;
import com.google.android.gms.internal.zzbau;

public class ZzbauCreator implements Parcelable.Creator {
    /**
     * @see Parcelable.Creator#createFromParcel(Parcel)
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelUtil.readHeader(parcel);
        // Fields absent from the parcel keep these defaults: result code 0 and a null zzad.
        int resultCode = 0;

        zzad recordConnectionInfo = null;

        while (parcel.dataPosition() < validateObjectHeader) {
            int header = parcel.readInt();
            // The low 16 bits of each field header hold the field id; the full header is passed on
            // so the read helpers can use the rest.
            switch (0xFFFF & header) {
                case 1:
                    resultCode = ParcelUtil.readInt(parcel, header);
                    break;
                case 2:
                    recordConnectionInfo = ParcelUtil.readParcelable(parcel, header, zzad.CREATOR);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != validateObjectHeader) {
            throw new ParcelOverreadException("Overread allowed size end=" + validateObjectHeader, parcel);
        }
        return new zzbau(resultCode, recordConnectionInfo);
    }

    /**
     * @see Parcelable.Creator#newArray(int)
     */
    @Override
    public Object[] newArray(int size) {
        return new zzbau[size];
    }

    public static void writeToParcel(zzbau value, Parcel parcel, int flags) {
        int headerPosition = ParcelUtil.beginHeader(parcel);

        ParcelUtil.writeInt(parcel, 1, value.a);
        ParcelUtil.writeParcelable(parcel, 2, value.b(), flags, false);
        ParcelUtil.finishHeader(parcel, headerPosition);
    }
}
