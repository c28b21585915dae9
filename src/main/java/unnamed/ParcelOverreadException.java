package unnamed;

import android.os.Parcel;

/**
 * Exception thrown when trying to read beyond the available buffer.
 */
public class ParcelOverreadException extends RuntimeException {
    public ParcelOverreadException(String message, Parcel p) {
        super(message + " Parcel: pos=" + p.dataPosition() + " size=" + p.dataSize());
    }
}
