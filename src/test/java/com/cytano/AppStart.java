/*
 * Asks the package manager for every launcher activity of the app and opens each one through open,
 * which runs it, lets queued main-thread work finish and renders its window to a PNG. After each
 * gallery it taps the first grid cell and opens the intent that tap queued. Every launcher entry
 * must therefore have a RecyclerView with id recycler that holds at least one bound cell.
 */
package com.cytano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (Surefire's default run leaves it out): Robolectric, standing in for
 * the phone, opens each launcher entry of the manifest, lets its thumbnails load, taps the first
 * photo, and writes both screens to target/screens/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Activity gallery = open(new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            // findViewHolderForAdapterPosition returns null for an unbound cell, so an empty grid
            // ends the run here with a NullPointerException.
            recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Under Robolectric the tap only records the intent, so the photo screen is built from
            // that recorded intent by hand.
            open(shadowOf(gallery).getNextStartedActivity());
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Fifty rounds of a 10 ms sleep and a main-looper idle give background thumbnail work
        // about half a second to post its results. Anything slower is drawn blank.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        View screen = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size gives the bitmap's size. A zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Files are named by simple class name, so a second screen of the same class overwrites
        // the first one's PNG.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        return activity;
    }
}
