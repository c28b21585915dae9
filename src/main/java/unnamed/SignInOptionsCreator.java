/*
 * Reads and writes GoogleSignInOptions with the same tagged-field Parcel scheme used by the other
 * creators. Ids 1 to 9 carry an int, a Scope list, an Account, three booleans, two strings and a
 * list of zzg items. Unknown ids are skipped, and reading past the header's end throws. After
 * reading, the zzg list becomes a map keyed by each item's c() before the options are built. write
 * sends the same ids in order.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInOptionsCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        int read = UrlBuilder.readHeader(parcel);
        int i = 0;
        ArrayList scopes = null;
        Account account = null;
        String firstString = null;
        String secondString = null;
        List list = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        while (parcel.dataPosition() < read) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    i = UrlBuilder.readInt(parcel, readInt);
                    break;
                case 2:
                    scopes = UrlBuilder.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                case 3:
                    account = UrlBuilder.readParcelable(parcel, readInt, Account.CREATOR);
                    break;
                case 4:
                    firstFlag = UrlBuilder.readBoolean(parcel, readInt);
                    break;
                case 5:
                    secondFlag = UrlBuilder.readBoolean(parcel, readInt);
                    break;
                case 6:
                    thirdFlag = UrlBuilder.readBoolean(parcel, readInt);
                    break;
                case 7:
                    firstString = UrlBuilder.readString(parcel, readInt);
                    break;
                case 8:
                    secondString = UrlBuilder.readString(parcel, readInt);
                    break;
                case 9:
                    list = UrlBuilder.readTypedList(parcel, readInt, zzg.CREATOR);
                    break;
                default:
                    UrlBuilder.skipUnknown(parcel, readInt);
                    break;
            }
        }
        if (parcel.dataPosition() != read) {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", read), parcel);
        }
        Object ignored = GoogleSignInOptions.j;
        // If id 9 is absent the map is empty, not null. Items sharing a c() key keep only the last
        // one read; for example, two items with key 3 leave just the second.
        Map<Integer, zzg> hashMap = new HashMap<>();
        if (list != null) {
            for (zzg next : (List<zzg>) list) {
                hashMap.put(Integer.valueOf(next.c()), next);
            }
        }
        // Arguments follow id order 1 to 9, with the map taking the place of the id 9 list.
        return new GoogleSignInOptions(i, scopes, account, firstFlag, secondFlag, thirdFlag, firstString, secondString, hashMap);
    }

    public Object[] newArray(int i) {
        return new GoogleSignInOptions[i];
    }

    public static void write(GoogleSignInOptions googleSignInOptions, Parcel parcel, int i) {
        int start = UrlBuilder.startHeader(parcel);
        UrlBuilder.writeInt(parcel, 1, googleSignInOptions.a);
        UrlBuilder.writeTypedList(parcel, 2, googleSignInOptions.e(), false);
        // The caller's i is passed to writeParcelable for the Account only.
        UrlBuilder.writeParcelable(parcel, 3, googleSignInOptions.b(), i, false);
        UrlBuilder.writeBoolean(parcel, 4, googleSignInOptions.d());
        UrlBuilder.writeBoolean(parcel, 5, googleSignInOptions.f());
        UrlBuilder.writeBoolean(parcel, 6, googleSignInOptions.g());
        UrlBuilder.writeString(parcel, 7, googleSignInOptions.c(), false);
        UrlBuilder.writeString(parcel, 8, googleSignInOptions.h(), false);
        UrlBuilder.writeTypedList(parcel, 9, googleSignInOptions.i(), false);
        UrlBuilder.finishHeader(parcel, start);
    }
}
