package com.cytano;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How the galleries hand a photo on to be set as wallpaper.
 */
final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** @return whether the "Set as" chooser (ACTION_ATTACH_DATA) takes photos on this platform */
    static boolean useChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return whether a screen takes over where no app takes the chooser: a platform without the
     *         chooser has no wallpaper picker either, so the galleries set the photo themselves
     */
    static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
