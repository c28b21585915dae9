/*
 * Writes a ConnectionResult into a Parcel and rebuilds it from one, using a framed layout in which
 * each field carries a numeric id. write places four fields between beginHeader and finishHeader:
 * the version, the error code, the resolution PendingIntent and the message. createFromParcel
 * reads the frame's end position, then reads field headers until it reaches that position and sets
 * the matching constructor argument for each.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public class ConnectionResultCreator
  implements Parcelable.Creator
{
  public static void write(ConnectionResult result, Parcel parcel, int flags)
  {
    int header = UrlBuilder.beginHeader(parcel);
    UrlBuilder.writeInt(parcel, 1, result.a);
    UrlBuilder.writeInt(parcel, 2, result.getErrorCode());
    UrlBuilder.writeParcelable(parcel, 3, result.getResolution(), flags, false);
    UrlBuilder.writeString(parcel, 4, result.getErrorMessage(), false);
    UrlBuilder.finishHeader(parcel, header);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    int end = UrlBuilder.readHeader(parcel);
    int errorCode = 0;
    int versionCode = 0;
    PendingIntent resolution = null;
    String message = null;
    while (parcel.dataPosition() < end)
    {
      int fieldHeader = parcel.readInt();
      // The low 16 bits of a field header hold the field id. Ids other than 1–4 are passed over
      // with skipUnknownField, so a parcel that carries extra fields still parses. Fields that are
      // absent keep their defaults: 0, 0, null and null.
      switch (0xFFFF & fieldHeader)
      {
      default: 
        UrlBuilder.skipUnknownField(parcel, fieldHeader);
        break;
      case 1: 
        versionCode = UrlBuilder.readIntValue(parcel, fieldHeader);
        break;
      case 2: 
        errorCode = UrlBuilder.readIntValue(parcel, fieldHeader);
        break;
      case 3: 
        resolution = UrlBuilder.readParcelable(parcel, fieldHeader, PendingIntent.CREATOR);
        break;
      case 4: 
        message = UrlBuilder.readString(parcel, fieldHeader);
      }
    }
    // The loop stops once the position reaches or passes end, so a mismatch here means a field
    // read past the frame. The method then throws instead of returning a half-read result.
    if (parcel.dataPosition() != end) {
      throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), parcel);
    }
    return new ConnectionResult(versionCode, errorCode, resolution, message);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new ConnectionResult[size];
  }
}
