package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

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

    // SafeParcel reader/writer for the bundled Play-services copies (UrlBuilder and ParcelUtil use it too)
    /*
     * An object is one field with the id OBJECT_HEADER_ID that holds the object's fields. Every
     * field starts with a header int: the field id in the low 16 bits, the data size in the high
     * 16; a size of 0xFFFF or more is written as 0xFFFF there, followed by the size as an int.
     */
    public static final int OBJECT_HEADER_ID = 0x4F45;

    public static <T> T checkNotNull(T reference)
    {
        return checkNotNull(reference, "null reference");
    }

    public static <T> T checkNotNull(T reference, Object message)
    {
        if (reference == null)
        {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void writeHeader(Parcel parcel, int id, int size)
    {
        if (size >= 0xFFFF)
        {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        }
        else
        {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Starts a field whose size finishVariableData fills in; returns where the field's data starts. */
    public static int beginVariableData(Parcel parcel, int id)
    {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static int beginObjectHeader(Parcel parcel)
    {
        return beginVariableData(parcel, OBJECT_HEADER_ID);
    }

    public static void finishVariableData(Parcel parcel, int start)
    {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value)
    {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value)
    {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value)
    {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /** Each nullable writer leaves a null out, or writes it as an empty field when writeNull is set. */
    public static void writeIntegerObject(Parcel parcel, int id, Integer value, boolean writeNull)
    {
        if (value == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        writeInt(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull)
    {
        if (value == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeString(value);
        finishVariableData(parcel, start);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull)
    {
        if (value == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStrongBinder(value);
        finishVariableData(parcel, start);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull)
    {
        if (value == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeBundle(value);
        finishVariableData(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull)
    {
        if (value == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        value.writeToParcel(parcel, flags);
        finishVariableData(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull)
    {
        if (values == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeInt(values.length);
        for (T value : values)
        {
            writeElement(parcel, value, flags);
        }
        finishVariableData(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> values, boolean writeNull)
    {
        if (values == null)
        {
            writeNullField(parcel, id, writeNull);
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeInt(values.size());
        for (T value : values)
        {
            writeElement(parcel, value, 0);
        }
        finishVariableData(parcel, start);
    }

    private static void writeNullField(Parcel parcel, int id, boolean writeNull)
    {
        if (writeNull)
        {
            writeHeader(parcel, id, 0);
        }
    }

    /** An element of an array or list: 0 for null, else its size (never 0), then its data. */
    private static void writeElement(Parcel parcel, Parcelable value, int flags)
    {
        if (value == null)
        {
            parcel.writeInt(0);
            return;
        }
        int sizePosition = parcel.dataPosition();
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** The data size of the field whose header was just read. */
    public static int readSize(Parcel parcel, int header)
    {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    private static void checkSize(Parcel parcel, int size, int expected)
    {
        if (size != expected)
        {
            throw new ParcelOverreadException("Expected size " + expected + " got " + size
                    + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }

    /** Reads an object's header and returns the position where the object's data ends. */
    public static int validateObjectHeader(Parcel parcel)
    {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER_ID)
        {
            throw new ParcelOverreadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize())
        {
            throw new ParcelOverreadException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    public static void skipUnknownField(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header)
    {
        checkSize(parcel, readSize(parcel, header), 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header)
    {
        checkSize(parcel, readSize(parcel, header), 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header)
    {
        checkSize(parcel, readSize(parcel, header), 4);
        return parcel.readInt() != 0;
    }

    public static float readFloat(Parcel parcel, int header)
    {
        checkSize(parcel, readSize(parcel, header), 4);
        return parcel.readFloat();
    }

    public static double readDouble(Parcel parcel, int header)
    {
        checkSize(parcel, readSize(parcel, header), 8);
        return parcel.readDouble();
    }

    public static Integer readIntegerObject(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        if (size == 0)
        {
            return null;
        }
        checkSize(parcel, size, 4);
        return parcel.readInt();
    }

    /*
     * The variable-size readers: an empty field is null; otherwise the value is read and the
     * position set to the field's end.
     */
    public static String createString(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static IBinder readBinder(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static byte[] readByteArray(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static String[] readStringArray(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        String[] value = parcel.createStringArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static Bundle readBundle(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(position + size);
        return value;
    }

    /** The field's data as a parcel of its own. */
    public static Parcel readNestedParcel(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        Parcel value = Parcel.obtain();
        value.appendFrom(parcel, position, size);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator)
    {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(position + size);
        return value;
    }
}
