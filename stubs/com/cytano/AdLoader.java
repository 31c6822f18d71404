package com.cytano;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not reached here: it loads no ad and leaves the ad
 * container empty.
 */
final class AdLoader {

    private AdLoader() {
    }

    static void load(Activity activity, LinearLayout adContainer) {
    }
}
