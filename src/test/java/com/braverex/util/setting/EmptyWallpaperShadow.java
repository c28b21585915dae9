package com.braverex.util.setting;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * A wallpaper manager with no wallpaper: Robolectric 4.18.1's own WallpaperManager shadow names a
 * class that the SDK 35 host lacks (android.app.wallpaper.WallpaperDescription) and cannot load.
 */
@Implements(WallpaperManager.class)
public class EmptyWallpaperShadow {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
