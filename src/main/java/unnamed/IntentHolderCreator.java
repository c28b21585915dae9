/*
 * Writes a zzbak into a Parcel and reads it back, using the same framed, id-tagged layout. write
 * stores three fields: the int field a, the int from b() and the Intent from c(). createFromParcel
 * loops over field headers up to the frame end, maps ids 1–3 to the constructor arguments and
 * skips the rest.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbak;

public class IntentHolderCreator
  implements Parcelable.Creator
{
  public static void write(zzbak holder, Parcel parcel, int flags)
  {
    int header = UrlBuilder.beginHeader(parcel);
    UrlBuilder.writeInt(parcel, 1, holder.a);
    UrlBuilder.writeInt(parcel, 2, holder.b());
    UrlBuilder.writeParcelable(parcel, 3, holder.c(), flags, false);
    UrlBuilder.finishHeader(parcel, header);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    int end = UrlBuilder.readHeader(parcel);
    Intent intent = null;
    int versionCode = 0;
    int code = 0;
    while (parcel.dataPosition() < end)
    {
      int fieldHeader = parcel.readInt();
      // The field id sits in the low 16 bits of the header. If a field is missing, its value stays
      // at the default: 0 for both ints and null for the Intent.
      switch (0xFFFF & fieldHeader)
      {
      default: 
        UrlBuilder.skipUnknownField(parcel, fieldHeader);
        break;
      case 1: 
        versionCode = UrlBuilder.readIntValue(parcel, fieldHeader);
        break;
      case 2: 
        code = UrlBuilder.readIntValue(parcel, fieldHeader);
        break;
      case 3: 
        intent = UrlBuilder.readParcelable(parcel, fieldHeader, Intent.CREATOR);
      }
    }
    // A position other than end after the loop means the last field ran past the frame, so this
    // throws rather than building the object.
    if (parcel.dataPosition() != end) {
      throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), parcel);
    }
    return new zzbak(versionCode, code, intent);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new zzbak[size];
  }
}
