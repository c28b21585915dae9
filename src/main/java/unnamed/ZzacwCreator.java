package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzacw;
import com.google.android.gms.internal.zzacw.zza;

import java.util.ArrayList;

public class ZzacwCreator implements Parcelable.Creator {


	/**
	 * Field ids 1 to 3 here must match the cases read in createFromParcel.
	 */
	public static void writeToParcel(zzacw newZzacw, Parcel out) {
		int k = ParcelUtil.beginHeader(out);
		ParcelUtil.writeInt(out, 1, newZzacw.a);
		ParcelUtil.writeTypedList(out, 2, newZzacw.c(), false);
		ParcelUtil.writeString(out, 3, newZzacw.d(), false);
		ParcelUtil.finishHeader(out, k);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		String str = null;
		int j = 0;
		ArrayList<zza> zzaList = null;
		int k = ParcelUtil.readHeader(in);
		// Unknown ids are skipped; a field that never appears keeps its default, 0 or null.
		while (in.dataPosition() < k) {
			int i1 = in.readInt();
			switch (0xffff & i1) {
				case 1:
					j = ParcelUtil.readInt(in, i1);
					break;
				case 2:
					zzaList = ParcelUtil.readTypedList(in, i1, zza.CREATOR);
					break;
				case 3:
					str = ParcelUtil.readString(in, i1);
					break;
				default:
					ParcelUtil.skipUnknownField(in, i1);
					break;
			}
		}
		// Ending past the recorded end means a field read more than its header declared.
		if (in.dataPosition() != k) {
			throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", k), in);
		}

		return new zzacw(j, zzaList, str);
	}

	@Override
	public Object[] newArray(int arraySize) {
		return new zzacw[arraySize];
	}

}
