// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import unnamed.ScopedBinderCreator;

public final class zzd implements Parcelable {
    public static final Parcelable.Creator<zzd> CREATOR = new ScopedBinderCreator();

    public final int a;
    public final IBinder b;
    public final Scope[] c;
    public final Integer d;
    public final Integer e;

    public zzd(int versionCode, IBinder accountAccessor, Scope[] scopes, Integer oauthPolicy, Integer policyAction) {
        this.a = versionCode;
        this.b = accountAccessor;
        this.c = scopes;
        this.d = oauthPolicy;
        this.e = policyAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ScopedBinderCreator.write(this, dest, flags);
    }
}
