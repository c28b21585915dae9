/*
 * Parcelable.Creator for zzacw.zza in the same tagged-field format: field 1 an int, 2 a string, 3
 * a typed list of zzacw.zzb.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzacw;

import java.util.ArrayList;

public class ZzaCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        String name = null;
        ArrayList entries = null;
        int versionCode = 0;
        int end = UrlBuilder.readHeader(parcel);

        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            switch (65535 & header)
            {
                case 1:
                    versionCode = UrlBuilder.readInt(parcel, header);
                    break;
                case 2:
                    name = UrlBuilder.readString(parcel, header);
                    break;
                case 3:
                    entries = UrlBuilder.createTypedList(parcel, header, zzacw.zzb.CREATOR);
                    break;
                default:
                    // Unrecognized ids are skipped; a parcel without field 3 yields a null entries
                    // list.
                    UrlBuilder.skipUnknown(parcel, header);
            }
        }
        
        // The loop stops at end, so landing past it means the last field overran the block.
        if (parcel.dataPosition() != end)
        {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", end), parcel);
        }
        else
        {
            return new zzacw.zza(versionCode, name, entries);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new zzacw.zza[size];
    }
    
    public static void writeToParcel(zzacw.zza value, Parcel parcel)
    {
        int start = UrlBuilder.beginHeader(parcel);
        // Ids mirror the read cases: a to 1, b to 2, c to 3.
        UrlBuilder.writeInt(parcel, 1, value.a);
        UrlBuilder.writeString(parcel, 2, value.b, false);
        UrlBuilder.writeTypedList(parcel, 3, value.c, false);
        UrlBuilder.finishHeader(parcel, start);
    }
}
