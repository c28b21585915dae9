/*
 * Converts WakeLockEvent to and from a tagged Parcel layout. writeToParcel opens an object header,
 * writes each value under a numeric field id, then closes the header with its length.
 * createFromParcel walks field headers up to that end, routing each id to a local, then builds the
 * event. Ids must match in both methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;
import java.util.List;

public class WakeLockEventCreator implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    // end is the parcel position where this object's payload stops; the loop below must not read
    // past it.
    int end = CommonUtils.validateObjectHeader(parcel);
    // Defaults kept for any id missing from the parcel, so the event still gets built with zero or
    // null there.
    int intField1 = 0;
    long longField2 = 0L;
    String stringField4 = null;
    int intField5 = 0;
    ArrayList<String> stringList6 = null;
    String stringField12 = null;
    long longField8 = 0L;
    int intField11 = 0;
    String stringField10 = null;
    String stringField13 = null;
    float floatField15 = 0.0F;
    long longField16 = 0L;
    String stringField17 = null;
    int intField14 = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
      default:
        CommonUtils.skipUnknownField(parcel, header);
        break;
      case 1:
        intField1 = CommonUtils.readInt(parcel, header);
        break;
      case 2:
        longField2 = CommonUtils.readLong(parcel, header);
        break;
      case 4:
        stringField4 = CommonUtils.createString(parcel, header);
        break;
      case 5:
        intField5 = CommonUtils.readInt(parcel, header);
        break;
      case 6:
      {
        // Field 6 is a sized block: size 0 leaves the list null; otherwise the list is read and
        // the position is forced to start plus size, so the next header is read at the block end.
        int size = CommonUtils.readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
          stringList6 = null;
          break;
        }
        stringList6 = parcel.createStringArrayList();
        parcel.setDataPosition(position + size);
        break;
      }
      case 8:
        longField8 = CommonUtils.readLong(parcel, header);
        break;
      case 10:
        stringField10 = CommonUtils.createString(parcel, header);
        break;
      case 11:
        intField11 = CommonUtils.readInt(parcel, header);
        break;
      case 12:
        stringField12 = CommonUtils.createString(parcel, header);
        break;
      case 13:
        stringField13 = CommonUtils.createString(parcel, header);
        break;
      case 14:
        intField14 = CommonUtils.readInt(parcel, header);
        break;
      case 15:
        floatField15 = CommonUtils.readFloat(parcel, header);
        break;
      case 16:
        longField16 = CommonUtils.readLong(parcel, header);
        break;
      case 17:
        stringField17 = CommonUtils.createString(parcel, header);
      }
    }
    // Ending exactly on end is required; a larger position means a field claimed bytes beyond the
    // object, and the parcel is rejected.
    if (parcel.dataPosition() != end) {
      throw new ParcelOverreadException("Overread allowed size end=" + end, parcel);
    }
    return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, stringList6, stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16, stringField17);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new WakeLockEvent[size];
  }
  
  public static void writeToParcel(WakeLockEvent event, Parcel parcel)
  {
    int start = CommonUtils.beginObjectHeader(parcel);
    CommonUtils.writeInt(parcel, 1, event.a);
    CommonUtils.writeLong(parcel, 2, event.c());
    CommonUtils.writeString(parcel, 4, event.f(), false);
    CommonUtils.writeInt(parcel, 5, event.i());
    List<String> stringList = event.j();
    // A null list writes no field 6 at all, which the reader then leaves as null.
    if (stringList != null) {
      int dataStart = CommonUtils.beginVariableData(parcel, 6);
      parcel.writeStringList(stringList);
      CommonUtils.finishVariableData(parcel, dataStart);
    }
    CommonUtils.writeLong(parcel, 8, event.l());
    CommonUtils.writeString(parcel, 10, event.g(), false);
    CommonUtils.writeInt(parcel, 11, event.b());
    CommonUtils.writeString(parcel, 12, event.k(), false);
    CommonUtils.writeString(parcel, 13, event.n(), false);
    CommonUtils.writeInt(parcel, 14, event.m());
    float floatValue = event.o();
    // Field 15 is written by hand: a header declaring 4 bytes, then the raw float, matching
    // readFloat on the reading side.
    CommonUtils.writeHeader(parcel, 15, 4);
    parcel.writeFloat(floatValue);
    CommonUtils.writeLong(parcel, 16, event.p());
    CommonUtils.writeString(parcel, 17, event.h(), false);
    // Closes the header begun at start, recording the length the reader uses as end.
    CommonUtils.finishVariableData(parcel, start);
  }
}
