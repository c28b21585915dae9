/*
 * Converts zzaf objects to and from a tagged-field parcel. writeToParcel writes five numbered
 * fields between an opened and a finished object header. createFromParcel reads fields by number
 * until the header's end position, then builds a new zzaf. Field numbers 1 to 5 must mean the same
 * thing in both methods. The reader skips a number it does not know, and a field that never
 * arrives keeps its default of 0, null or false.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzaf;

public class AccountResponseCreator implements Parcelable.Creator {
    public static void writeToParcel(zzaf instance, Parcel dest, int flag) {
        // headerStart is handed to finishObjectHeader after the last field, so every field write
        // must stay between these two calls.
        int headerStart = ParcelUtil.beginObjectHeader(dest);
        ParcelUtil.writeInt(dest, 1, instance.a_3);
        ParcelUtil.writeIBinder(dest, 2, instance.b, false);
        ParcelUtil.writeParcelable(dest, 3, instance.c(), flag, false);
        ParcelUtil.writeBoolean(dest, 4, instance.d());
        ParcelUtil.writeBoolean(dest, 5, instance.e());
        ParcelUtil.finishObjectHeader(dest, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        boolean secondFlag = false;
        IBinder binder = null;
        int end = ParcelUtil.validateObjectHeader(source);
        boolean firstFlag = false;
        ConnectionResult connectionResult = null;
        int versionCode = 0;

        while (source.dataPosition() < end) {
            int temp = source.readInt();
            // Only the low 16 bits pick the field; the whole int is passed on to the reader or to
            // skipUnknownField.
            switch (0xffff & temp) {
                case 1:
                    versionCode = ParcelUtil.readInt(source, temp);
                    break;
                case 2:
                    binder = ParcelUtil.readIBinder(source, temp);
                    break;
                case 3:
                    connectionResult = ParcelUtil.createParcelable(source, temp, ConnectionResult.CREATOR);
                    break;
                case 4:
                    firstFlag = ParcelUtil.readBoolean(source, temp);
                    break;
                case 5:
                    secondFlag = ParcelUtil.readBoolean(source, temp);
                    break;
                default:
                    ParcelUtil.skipUnknownField(source, temp);
            }
        }

        // The loop only stops once the position reaches or passes end, so any mismatch here means
        // a field read ran past this object's bytes.
        if (source.dataPosition() != end) {
            throw new ParcelOverreadException(Logger.buildMessage(37, "Overread allowed size end=", end), source);
        } else {
            return new zzaf(versionCode, binder, connectionResult, firstFlag, secondFlag);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new zzaf[size];
    }
}
