// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import unnamed.AccountResponseCreator;

public final class zzaf implements Parcelable {
    public static final Parcelable.Creator<zzaf> CREATOR = new AccountResponseCreator();

    public final int a_3;
    public final IBinder b;
    private final ConnectionResult connectionResult;
    private final boolean saveDefaultAccount;
    private final boolean fromCrossClientAuth;

    public zzaf(int versionCode, IBinder accountAccessor, ConnectionResult connectionResult,
            boolean saveDefaultAccount, boolean fromCrossClientAuth) {
        this.a_3 = versionCode;
        this.b = accountAccessor;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClientAuth = fromCrossClientAuth;
    }

    public ConnectionResult c() {
        return connectionResult;
    }

    public boolean d() {
        return saveDefaultAccount;
    }

    public boolean e() {
        return fromCrossClientAuth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AccountResponseCreator.writeToParcel(this, dest, flags);
    }
}
