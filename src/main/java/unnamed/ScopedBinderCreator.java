/*
 * Writes a zzd into a Parcel and reads it back, using the framed, id-tagged layout. It carries
 * five fields: the int a, an IBinder, a Scope array and two Integer objects, d and e.
 * createFromParcel reads field headers up to the frame end, fills the matching local for each and
 * skips unknown ids before constructing the result.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzd;

public class ScopedBinderCreator
  implements Parcelable.Creator
{
  public static void write(zzd request, Parcel parcel, int flags)
  {
    int header = UrlBuilder.beginHeader(parcel);
    UrlBuilder.writeInt(parcel, 1, request.a);
    UrlBuilder.writeBinder(parcel, 2, request.b, false);
    UrlBuilder.writeTypedArray(parcel, 3, request.c, flags, false);
    UrlBuilder.writeIntegerObject(parcel, 4, request.d, false);
    UrlBuilder.writeIntegerObject(parcel, 5, request.e, false);
    UrlBuilder.finishHeader(parcel, header);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    int end = UrlBuilder.readHeader(parcel);
    IBinder binder = null;
    // The two Integer fields are boxed, so when their ids are missing they stay null, not 0. The
    // version, by contrast, defaults to 0.
    Integer secondInteger = null;
    Integer firstInteger = null;
    Scope[] scopes = null;
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int fieldHeader = parcel.readInt();
      // Dispatches on the field id in the header's low 16 bits. Ids 4 and 5 correspond to d and e
      // as written, and they are passed to the constructor in that order.
      switch (0xFFFF & fieldHeader)
      {
      default: 
        UrlBuilder.skipUnknownField(parcel, fieldHeader);
        break;
      case 1: 
        versionCode = UrlBuilder.readIntValue(parcel, fieldHeader);
        break;
      case 2: 
        binder = UrlBuilder.readBinder(parcel, fieldHeader);
        break;
      case 3: 
        scopes = UrlBuilder.readTypedArray(parcel, fieldHeader, Scope.CREATOR);
        break;
      case 4: 
        firstInteger = UrlBuilder.readIntegerObject(parcel, fieldHeader);
        break;
      case 5: 
        secondInteger = UrlBuilder.readIntegerObject(parcel, fieldHeader);
      }
    }
    // The read position must end exactly on the frame end; overshooting it throws
    // ParcelOverreadException.
    if (parcel.dataPosition() != end) {
      throw new ParcelOverreadException(StringBuilderUtil.concat(37, "Overread allowed size end=", end), parcel);
    }
    return new zzd(versionCode, binder, scopes, firstInteger, secondInteger);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new zzd[size];
  }
}
