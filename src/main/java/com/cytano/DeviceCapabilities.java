package com.cytano;

import android.os.Build;

/**
 * What the device offers to the galleries.
 */
final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** @return whether the platform has no WallpaperManager (it came with Android 2.0) */
    static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
