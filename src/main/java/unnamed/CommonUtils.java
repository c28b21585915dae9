package unnamed;

import android.content.SharedPreferences;
import android.os.Parcel;

public class CommonUtils
{
    public static String concat(String a, String b)
    {
        return a + b;
    }

    public static StringBuilder newBuilder(String text)
    {
        return new StringBuilder(text);
    }

    public static void putString(SharedPreferences prefs, String key, String value)
    {
        prefs.edit().putString(key, value).commit();
    }

    // SafeParcel reader/writer for the bundled Play-services copies (the format is UrlBuilder's)
    public static <T> T checkNotNull(T reference)
    {
        return UrlBuilder.checkNotNull(reference, "null reference");
    }

    public static int beginObjectHeader(Parcel parcel)
    {
        return UrlBuilder.beginObjectHeader(parcel);
    }

    public static int beginVariableData(Parcel parcel, int id)
    {
        return UrlBuilder.beginNested(parcel, id);
    }

    public static void finishVariableData(Parcel parcel, int start)
    {
        UrlBuilder.finishHeader(parcel, start);
    }

    public static void writeHeader(Parcel parcel, int id, int size)
    {
        UrlBuilder.writeHeader(parcel, id, size);
    }

    public static void writeInt(Parcel parcel, int id, int value)
    {
        UrlBuilder.writeInt(parcel, id, value);
    }

    public static void writeLong(Parcel parcel, int id, long value)
    {
        UrlBuilder.writeLong(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull)
    {
        UrlBuilder.writeString(parcel, id, value, writeNull);
    }

    public static int validateObjectHeader(Parcel parcel)
    {
        return UrlBuilder.readHeader(parcel);
    }

    public static int readSize(Parcel parcel, int header)
    {
        return UrlBuilder.readSize(parcel, header);
    }

    public static void skipUnknownField(Parcel parcel, int header)
    {
        UrlBuilder.skipUnknownField(parcel, header);
    }

    public static int readInt(Parcel parcel, int header)
    {
        return UrlBuilder.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header)
    {
        return UrlBuilder.readLong(parcel, header);
    }

    public static float readFloat(Parcel parcel, int header)
    {
        int size = UrlBuilder.readSize(parcel, header);
        if (size != 4)
        {
            throw new ParcelOverreadException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
        return parcel.readFloat();
    }

    public static String createString(Parcel parcel, int header)
    {
        return UrlBuilder.readString(parcel, header);
    }
}
