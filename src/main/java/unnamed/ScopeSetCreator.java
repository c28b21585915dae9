/*
 * Parcels a zzah made of three ints and a Scope array with the same tagged-field scheme. The
 * reader maps ids 1 to 4 onto constructor arguments, skips other ids and throws if it reads past
 * the record end. write emits ids 1 to 4 and closes the header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzah;

public class ScopeSetCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        int read = UrlBuilder.readHeader(parcel);
        Scope[] scopes = null;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        while (parcel.dataPosition() < read) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    firstInt = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 2:
                    secondInt = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 3:
                    thirdInt = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 4:
                    // Elements are rebuilt through Scope.CREATOR; if id 4 is absent, scopes stays
                    // null.
                    scopes = UrlBuilder.readTypedArray(parcel, readInt, Scope.CREATOR);
                    break;
                default:
                    UrlBuilder.skipUnknown(parcel, readInt);
                    break;
            }
        }
        if (parcel.dataPosition() != read) {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", read), parcel);
        }
        return new zzah(firstInt, secondInt, thirdInt, scopes);
    }

    public Object[] newArray(int i) {
        return new zzah[i];
    }

    /**
     * The argument i is handed unchanged to writeTypedArray for the Scope elements.
     */
    public static void write(zzah scopeSet, Parcel parcel, int i) {
        int start = UrlBuilder.startHeader(parcel);
        UrlBuilder.writeInt(parcel, 1, scopeSet.a);
        UrlBuilder.writeInt(parcel, 2, scopeSet.b());
        UrlBuilder.writeInt(parcel, 3, scopeSet.c());
        UrlBuilder.writeTypedArray(parcel, 4, scopeSet.d(), i, false);
        UrlBuilder.finishHeader(parcel, start);
    }
}
