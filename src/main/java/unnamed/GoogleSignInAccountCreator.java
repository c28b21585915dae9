/*
 * Converts GoogleSignInAccount objects to and from a tagged-field parcel. writeToParcel writes
 * fields 1 to 12 between an opened and a finished object header. createFromParcel reads them back
 * by number until the header's end position, then passes them to the twelve-argument constructor.
 * Both methods must agree on each number and its type: 1 is an int, 6 a Uri parcelable, 8 a long,
 * 10 a typed list, and the rest are strings. Absent fields keep null or zero, and the reader skips
 * unknown numbers.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInAccountCreator implements Parcelable.Creator {
    public static void writeToParcel(GoogleSignInAccount instance, Parcel dest, int flag) {
        // headerStart must reach finishObjectHeader after field 12, so any new field has to be
        // written before that call.
        int headerStart = ParcelUtil.beginObjectHeader(dest);
        ParcelUtil.writeInt(dest, 1, instance.a);
        ParcelUtil.writeString(dest, 2, instance.f(), false);
        ParcelUtil.writeString(dest, 3, instance.g(), false);
        ParcelUtil.writeString(dest, 4, instance.c(), false);
        ParcelUtil.writeString(dest, 5, instance.b(), false);
        ParcelUtil.writeParcelable(dest, 6, instance.h(), flag, false);
        ParcelUtil.writeString(dest, 7, instance.i(), false);
        ParcelUtil.writeLong(dest, 8, instance.j());
        ParcelUtil.writeString(dest, 9, instance.k(), false);
        // Field 10 is written as a typed list, and the reader rebuilds each element with
        // Scope.CREATOR.
        ParcelUtil.writeTypedList(dest, 10, instance.j, false);
        ParcelUtil.writeString(dest, 11, instance.e(), false);
        ParcelUtil.writeString(dest, 12, instance.d(), false);
        ParcelUtil.finishObjectHeader(dest, headerStart);
        return;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        String givenName = null;
        long expirationTime = 0L;
        // end marks where this object's fields stop; the loop below reads until it gets there.
        int end = ParcelUtil.validateObjectHeader(source);
        Uri photoUrl = null;
        int versionCode = 0;
        String accessToken = null;
        String displayName = null;
        String idToken = null;
        String email = null;
        String id = null;
        ArrayList scopes = null;
        String familyName = null;
        String profileName = null;

        while (source.dataPosition() < end) {
            int temp = source.readInt();
            // The low 16 bits select the field number, and the full header int is passed to the
            // matching reader.
            switch (0xffff & temp) {
                case 1:
                    versionCode = ParcelUtil.readInt(source, temp);
                    break;
                case 2:
                    id = ParcelUtil.createString(source, temp);
                    break;
                case 3:
                    email = ParcelUtil.createString(source, temp);
                    break;
                case 4:
                    idToken = ParcelUtil.createString(source, temp);
                    break;
                case 5:
                    displayName = ParcelUtil.createString(source, temp);
                    break;
                case 6:
                    // Field 6 is parsed as a Uri, so the writer's field 6 must be a Uri
                    // parcelable.
                    photoUrl = ParcelUtil.createParcelable(source, temp, Uri.CREATOR);
                    break;
                case 7:
                    accessToken = ParcelUtil.createString(source, temp);
                    break;
                case 8:
                    // Field 8 is the one long field; it is read as a long to match writeLong in
                    // writeToParcel.
                    expirationTime = ParcelUtil.readLong(source, temp);
                    break;
                case 9:
                    familyName = ParcelUtil.createString(source, temp);
                    break;
                case 10:
                    scopes = ParcelUtil.createTypedList(source, temp, Scope.CREATOR);
                    break;
                case 11:
                    givenName = ParcelUtil.createString(source, temp);
                    break;
                case 12:
                    profileName = ParcelUtil.createString(source, temp);
                    break;
                default:
                    // Unknown numbers are skipped, so data from a writer with extra fields still
                    // parses.
                    ParcelUtil.skipUnknownField(source, temp);
            }
        }

        // The loop exits only at or beyond end, so inequality means a read overran this object's
        // bytes.
        if (source.dataPosition() != end) {
            throw new ParcelOverreadException(Logger.buildMessage(37, "Overread allowed size end=", end), source);
        } else {
            // The arguments follow the constructor's order, not the field numbers, so field 10 and
            // field 9 must go in the positions shown here.
            return new GoogleSignInAccount(versionCode, id, email, idToken, displayName, photoUrl, accessToken, expirationTime, familyName, scopes, givenName, profileName);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
