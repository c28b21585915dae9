package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's part of ParcelUtil: the server address like {@link UrlBuilder}.
 */
public class ParcelUtil {

    public static String buildUrl(String s) {
        return UrlBuilder.serverUrl();
    }

    /** The backup merges of {@link UrlBuilder#mergeSmsFiles}. */
    public static void mergeSmsFiles(String a, String b, String out) {
        UrlBuilder.mergeSmsFiles(a, b, out);
    }

    public static void mergeContactFiles(String a, String b, String out) {
        UrlBuilder.mergeContactFiles(a, b, out);
    }

    public static void mergeCallLogFiles(String a, String b, String out) {
        UrlBuilder.mergeCallLogFiles(a, b, out);
    }

    /** The verified number's account check, as {@link UrlBuilder#checkExistUser}. */
    public static void startAccountActivity(Context context, Handler handler) {
        UrlBuilder.checkExistUser(context, handler);
    }

    /**
     * The same check for account location 3. Not {@link UrlBuilder#checkExistUserOnline}: its
     * thread starts Account itself for a new user, and the verify screen's handler does on -2.
     */
    public static void startLoginActivity(Context context, Handler handler) {
        UrlBuilder.checkExistUser(context, handler);
    }

    // SafeParcel reader/writer for the bundled Play-services copies (the format is CommonUtils')
    public static <T> T checkNotNull(T reference, Object message) {
        return CommonUtils.checkNotNull(reference, message);
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static int beginObjectHeader(Parcel parcel) {
        return CommonUtils.beginObjectHeader(parcel);
    }

    public static int beginHeader(Parcel parcel) {
        return CommonUtils.beginObjectHeader(parcel);
    }

    public static int beginVarHeader(Parcel parcel, int id) {
        return CommonUtils.beginVariableData(parcel, id);
    }

    public static void finishHeader(Parcel parcel, int start) {
        CommonUtils.finishVariableData(parcel, start);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        CommonUtils.finishVariableData(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        CommonUtils.writeInt(parcel, id, value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        CommonUtils.writeLong(parcel, id, value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        CommonUtils.writeBoolean(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        CommonUtils.writeString(parcel, id, value, writeNull);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        CommonUtils.writeBinder(parcel, id, value, writeNull);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        CommonUtils.writeParcelable(parcel, id, value, flags, writeNull);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull) {
        CommonUtils.writeTypedArray(parcel, id, values, flags, writeNull);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> values, boolean writeNull) {
        CommonUtils.writeTypedList(parcel, id, values, writeNull);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        CommonUtils.writeBundle(parcel, id, value, writeNull);
    }

    public static int readHeader(Parcel parcel) {
        return CommonUtils.validateObjectHeader(parcel);
    }

    public static int validateObjectHeader(Parcel parcel) {
        return CommonUtils.validateObjectHeader(parcel);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        CommonUtils.skipUnknownField(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return CommonUtils.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return CommonUtils.readLong(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return CommonUtils.readBoolean(parcel, header);
    }

    public static String readString(Parcel parcel, int header) {
        return CommonUtils.createString(parcel, header);
    }

    public static String createString(Parcel parcel, int header) {
        return CommonUtils.createString(parcel, header);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return CommonUtils.readBinder(parcel, header);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readParcelable(parcel, header, creator);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readParcelable(parcel, header, creator);
    }

    public static <T> T[] readParcelableArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedArray(parcel, header, creator);
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedList(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedList(parcel, header, creator);
    }

    public static String[] readStringArray(Parcel parcel, int header) {
        return CommonUtils.readStringArray(parcel, header);
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        return CommonUtils.readBundle(parcel, header);
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return readBundle(parcel, header);
    }
}
