// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataHolderCreator;

public final class DataHolder implements Parcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new DataHolderCreator();

    public final int a;
    private final String[] columns;
    private final CursorWindow[] windows;
    private final int statusCode;
    private final Bundle metadata;
    private int[] windowRowOffsets;
    private int rowCount;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.a = versionCode;
        this.columns = columns;
        this.windows = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    public int b() {
        return statusCode;
    }

    public Bundle d() {
        return metadata;
    }

    /** Works out where each window's rows start in the whole and how many rows there are. */
    public void e() {
        windowRowOffsets = new int[windows.length];
        int rows = 0;
        for (int i = 0; i < windows.length; i++) {
            windowRowOffsets[i] = rows;
            rows += windows[i].getNumRows() - (rows - windows[i].getStartPosition());
        }
        rowCount = rows;
    }

    public String[] f() {
        return columns;
    }

    public CursorWindow[] g() {
        return windows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataHolderCreator.writeToParcel(this, dest, flags);
    }
}
