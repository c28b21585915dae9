/*
 * Parcelable creator for zzban. writeSettings writes the object's three fields inside an object
 * header, as ids 1 to 3 with int, boolean and typed-list encodings. createFromParcel reads them
 * back in any order, skips ids it does not know, and checks that it stopped exactly at the
 * object's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.zzban;

import java.util.ArrayList;

public class AuthRequestCreator implements Parcelable.Creator {
    public AuthRequestCreator() {
    }

    public static void writeSettings(zzban request, Parcel parcel) {
        int beginObjectHeader = UrlBuilder.beginObjectHeader(parcel);
        UrlBuilder.writeInt(parcel, 1, request.a);
        UrlBuilder.writeBoolean(parcel, 2, request.b);
        UrlBuilder.writeTypedList(parcel, 3, request.c, false);
        UrlBuilder.finishObjectHeader(parcel, beginObjectHeader);
    }

    public Object createFromParcel(Parcel parcel) {
        // Fields missing from the parcel keep these defaults: 0, false and a null list.
        int i = 0;
        // The returned value is the end position of the object. The loop reads one field header
        // per pass until it reaches that position.
        int readObjectHeader = UrlBuilder.readObjectHeader(parcel);
        ArrayList arrayList = null;
        boolean z = false;
        while (parcel.dataPosition() < readObjectHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & readInt) {
                case 1:
                    i = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 2:
                    z = UrlBuilder.readBoolean(parcel, readInt);
                    break;
                case 3:
                    arrayList = UrlBuilder.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                default:
                    UrlBuilder.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Finishing past the end means a field read went beyond the object's size, so an exception
        // is thrown instead of building an object.
        if (parcel.dataPosition() == readObjectHeader) {
            return new zzban(i, z, arrayList);
        }
        throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", readObjectHeader), parcel);
    }

    public Object[] newArray(int i) {
        return new zzban[i];
    }
}
