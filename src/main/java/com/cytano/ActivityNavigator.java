package com.cytano;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
final class ActivityNavigator {

    private ActivityNavigator() {
    }

    static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
