/*
 * Reads and writes zzbaw objects as tagged fields in a Parcel through UrlBuilder helpers: field 1
 * is an int, field 2 a ConnectionResult and field 3 a zzaf. createFromParcel loops until the end
 * position from validateObjectHeader, skipping unknown ids, and writeToParcel writes the same ids
 * between beginObjectHeader and finishObjectHeader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzaf;
import com.google.android.gms.internal.zzbaw;

public class ConnectionInfoCreator implements Parcelable.Creator<zzbaw> {

	@Override
    public zzbaw createFromParcel(android.os.Parcel parcel) {
		int i = UrlBuilder.validateObjectHeader(parcel);

		int j = 0;
		ConnectionResult connectionResult = null;
		zzaf response = null;
		

		while (parcel.dataPosition() < i) {
		int id = parcel.readInt();
			// Only the low 16 bits of each header select the field, so the upper bits never affect
			// which case runs.
			switch (0xFFFF & id) {
				case 1:
					j = UrlBuilder.readInt(parcel, id);
					break;
				case 2:
					connectionResult = UrlBuilder.createParcelable(parcel, id, ConnectionResult.CREATOR);
					break;
				case 3:
					response = UrlBuilder.createParcelable(parcel, id, zzaf.CREATOR);
					break;
				default:
					UrlBuilder.skipUnknownField(parcel, id);
					break;
			}
		}
        
        // Reading must stop exactly at the end position; a field that ran past it raises
        // ParcelOverreadException.
        if (parcel.dataPosition() != i) {
            throw new ParcelOverreadException(Logger.concatWithCapacity(37, "Overread allowed size end=", i), parcel);
        }
		

		return new zzbaw(j, connectionResult, response);
	}

	public static void writeToParcel(zzbaw info, Parcel parcel, int flags) {
		int header = UrlBuilder.beginObjectHeader(parcel);
		UrlBuilder.writeInt(parcel, 1, info.a);
		// Ids must match the reader: c() goes out as field 2 and b() as field 3.
		UrlBuilder.writeParcelable(parcel, 2, info.c(), flags, false);
		UrlBuilder.writeParcelable(parcel, 3, info.b(), flags, false);
		UrlBuilder.finishObjectHeader(parcel, header);
	}

	@Override
	public zzbaw[] newArray(int size) {
		return new zzbaw[size];
	}
}
