package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public class DataHolderCreator implements Parcelable.Creator {

	/**
	 * Writes fields 1 to 4 and field 1000 inside one header; field 1 is left out entirely when the
	 * column array is null.
	 */
	public static void writeToParcel(DataHolder dataHolder, Parcel out, int i) {
		int k = ParcelUtil.beginHeader(out);
		String[] dataHolderColumns = dataHolder.f();
		if (dataHolderColumns != null) {
			int l1 = ParcelUtil.beginVarHeader(out, 1);
			out.writeStringArray(dataHolderColumns);
			ParcelUtil.finishHeader(out, l1);
		}
		CursorWindow[] dataHolderWindows = dataHolder.g();
		ParcelUtil.writeParcelableArray(out, 2, dataHolderWindows, i, false);
		ParcelUtil.writeInt(out, 3, dataHolder.b());
		ParcelUtil.writeBundle(out, 4, dataHolder.d(), false);
		ParcelUtil.writeInt(out, 1000, dataHolder.a);
		ParcelUtil.finishHeader(out, k);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		int j = 0;
		String[] columns = null;
		CursorWindow[] cursorWindows = null;
		Bundle metadata = null;
		int k = 0;
		int l = ParcelUtil.readHeader(in);
		// Reads tagged fields up to the header's end; the low 16 bits of each tag are the field
		// id, and unknown ids are skipped past.
		while (in.dataPosition() < l) {
			int i1 = in.readInt();
			switch (0xffff & i1) {
				default:
					ParcelUtil.skipUnknownField(in, i1);
					break;
				case 1:
					columns = ParcelUtil.readStringArray(in, i1);
					break;
				case 2:
					cursorWindows = ParcelUtil.readParcelableArray(in, i1, CursorWindow.CREATOR);
					break;
				case 3:
					j = ParcelUtil.readInt(in, i1);
					break;
				case 4:
					metadata = ParcelUtil.readBundle(in, i1);
					break;
				case 1000:
					k = ParcelUtil.readInt(in, i1);
					break;
			}
		}
		// Ending past the recorded end means a field consumed more bytes than its header declared.
		if (in.dataPosition() != l) {
			throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", l), in);
		}

		DataHolder dataHolder = new DataHolder(k, columns, cursorWindows, j, metadata);
		dataHolder.e();
		return dataHolder;
	}

	@Override
	public Object[] newArray(int arraySize) {
		return new DataHolder[arraySize];
	}

}
