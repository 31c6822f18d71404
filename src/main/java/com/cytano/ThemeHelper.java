package com.cytano;

import android.content.Context;

/**
 * Looks up the theme that the app's screens are drawn with.
 */
final class ThemeHelper {

    private ThemeHelper() {
    }

    /** @return the resource id of the app's theme */
    static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
