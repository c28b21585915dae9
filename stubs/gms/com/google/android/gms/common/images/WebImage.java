// Plain stand-in of a Play-services class for the bundled library copies in package unnamed
// (sign-in is a service not rebuilt): only the members those copies call.
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.WebImageCreator;

public final class WebImage implements Parcelable {
    public static final Parcelable.Creator<WebImage> CREATOR = new WebImageCreator();

    public final int a;
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(int versionCode, Uri url, int width, int height) {
        this.a = versionCode;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public int b() {
        return height;
    }

    public Uri c() {
        return url;
    }

    public int d() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        WebImageCreator.writeToParcel(this, dest, flags);
    }
}
