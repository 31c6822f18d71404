/*
 * Runs each test once per gallery id from galleries(). Before each test it clears the shared
 * thumbnail cache, starts that gallery's launcher activity and waits until every grid cell shows a
 * thumbnail. Helpers derive resource ids and asset paths from the id, compare centre pixels of
 * decoded assets with what the screens show, and drive the photo context menu by item title. The
 * tests cover browsing, opening a photo, the wallpaper flow with a granted, explained or denied
 * storage permission, the fallback when nothing takes "Set as", and sharing through
 * FileAssetProvider.
 */
package com.cytano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

/** The four jobs of each gallery, and the branches that they rest on. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        // Each id is the suffix that names a gallery's activity, its resources and its asset
        // folder, so a new gallery needs its id added here.
        return Arrays.asList(new Object[][] {{"190395"}, {"190396"}, {"190398"}});
    }

    private final String gallery;
    private Application app;
    private AppCompatActivity activity;
    private RecyclerView recycler;

    public GalleryJobsTest(String gallery) {
        this.gallery = gallery;
    }

    @Before
    public void launchFromLauncher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh start: no thumbnail is cached yet (the cache outlives an activity, as in an app's process)
        Field cache = ImageCache.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible. Setting it to null makes the next
        // getInstance build a new, empty cache.
        cache.setAccessible(true);
        cache.set(null, null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent start = null;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Matches by fully qualified activity name. When nothing matches, start stays null and
            // the assertion below fails the setup.
            if (entry.activityInfo.name.equals("com.cytano.Gallery" + gallery)) {
                start = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            }
        }
        assertNotNull("launcher entry", start);
        // setup drives the activity through create, start, resume and visible, so the grid is
        // attached and laid out before it is looked up.
        activity = (AppCompatActivity) Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        // Polls up to 200 times, 10 ms apart (about two seconds), idling the main looper so
        // finished loads can post their drawables. It stops early once every cell has one. A
        // timeout is not reported here; tests that read thumbnails then fail on their own checks.
        for (int i = 0; i < 200 && !thumbnailsShown(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private boolean thumbnailsShown() {
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            // A cell that is not laid out counts as not shown, so a grid taller than the screen
            // would always wait the full two seconds.
            if (holder == null || thumbnail(i).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private ImageView thumbnail(int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private String assetPath(int position) {
        String[] files = activity.getResources().getStringArray(resource("array", "_photo_files"));
        // Rebuilds the path the screens read. For gallery 190395 and a file a.jpg it gives
        // Gallery190395/gallery_911495_790528_190395/a.jpg, the folder that Gallery190395_Content
        // passes to PhotoContentActivity, joined with the name by a slash.
        return "Gallery" + gallery + "/gallery_911495_790528_" + gallery + "/" + files[position];
    }

    private int resource(String type, String suffix) {
        // getIdentifier returns 0 when no such resource exists, and the lookup that follows then
        // throws Resources.NotFoundException.
        return activity.getResources().getIdentifier("Gallery" + gallery + suffix, type, app.getPackageName());
    }

    private byte[] assetBytes(int position) throws IOException {
        try (InputStream in = app.getAssets().open(assetPath(position))) {
            return in.readAllBytes();
        }
    }

    private static int centre(Bitmap bitmap) {
        // Only the centre pixel is compared, so a thumbnail decoded at a smaller sample size can
        // still match the full-size photo.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int photoColour(int position) throws IOException {
        byte[] bytes = assetBytes(position);
        return centre(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private void select(int position, int itemTitle) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu fills the builder through the view's context-menu listener, the way a
        // long press would, without showing anything.
        recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(itemTitle))) {
                // Items are found by title, not by id. Idling the looper afterwards runs any work
                // that the selection posted, such as showing a dialog.
                activity.onContextItemSelected(menu.getItem(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(itemTitle));
    }

    private File picturesFolder() {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Returns the first entry of the public Pictures directory, or null when the directory is
        // missing or empty. The tests expect this entry to be where the wallpaper copy goes.
        return folders == null || folders.length == 0 ? null : folders[0];
    }

    /** Checks that the photo was copied as wallpaper file {@code name} and offered to "Set as". */
    private void assertOfferedAsWallpaper(int position, String name) throws IOException {
        String asset = assetPath(position);
        // The copy keeps the asset's extension: name wallpaper1 with a .jpg asset is expected as
        // wallpaper1.jpg in that entry.
        File copy = new File(picturesFolder(), name + asset.substring(asset.lastIndexOf('.')));
        assertArrayEquals(assetBytes(position), Files.readAllBytes(copy.toPath()));
        // getNextStartedActivity consumes the intent it returns, so each call checks a chooser
        // that has not been checked before.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // Only the scheme is checked, not the exact URI.
        assertEquals("content", setAs.getData().getScheme());
    }

    @Test
    public void browseShowsTitleAndEachPhotoInTheGrid() throws IOException {
        assertEquals(activity.getString(resource("string", "_activity_title")), activity.getSupportActionBar().getTitle());
        // The item count comes from the _photo_index_files array, while the compared photos come
        // from _photo_files, so the check relies on both arrays listing the photos in the same
        // order.
        assertEquals(activity.getResources().getStringArray(resource("array", "_photo_index_files")).length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Fails with a NullPointerException if the wait in setup ran out before this thumbnail
            // loaded.
            assertEquals("thumbnail " + i, photoColour(i), centre(((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        // Position 1 rather than 0, so that a default of 0 cannot pass for the tapped position.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytano.Gallery" + gallery + "_Content", open.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as index 0.
        assertEquals(1, open.getIntExtra("index_position", -1));

        AppCompatActivity content = (AppCompatActivity) Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        assertEquals(activity.getTitle(), content.getSupportActionBar().getTitle());
        // PhotoContentActivity sets a bare ImageView as the content, so it is the only child of
        // android.R.id.content.
        ImageView photo = (ImageView) ((android.view.ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(photoColour(1), centre(((BitmapDrawable) photo.getDrawable()).getBitmap()));
    }

    @Test
    public void wallpaperCopiesThePhotoUnderAFreeNameAndOffersSetAs() throws IOException {
        // Granting first means choosing Wallpaper goes straight to the copy and the chooser, with
        // no request.
        shadowOf(app).grantPermissions(WRITE);
        select(1, R.string.photo_context_menu_wallpaper);
        assertOfferedAsWallpaper(1, "wallpaper");
        // The first copy is still there, so the second save must take the next free name,
        // wallpaper1.
        select(1, R.string.photo_context_menu_wallpaper);
        assertOfferedAsWallpaper(1, "wallpaper1");
    }

    @Test
    public void rationaleOkAsksForThePermissionAndTheGrantSetsTheWallpaper() throws IOException {
        // With the rationale flag set, choosing Wallpaper is expected to show an explaining dialog
        // before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        select(1, R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must close the dialog without requesting, which the null check below
        // confirms.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        select(1, R.string.photo_context_menu_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing Wallpaper again shows the rationale once more, and this time the positive
        // button issues the request.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Robolectric does not answer the request itself, so the grant is recorded on the shadow
        // and the callback is invoked by hand with the request's own code.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOfferedAsWallpaper(1, "wallpaper");
    }

    @Test
    public void aDeniedPermissionSetsNothing() {
        select(1, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The request is consumed here, so the later null check only sees what the denial itself
        // started.
        shadowOf(app).getNextStartedActivity(); // the permission request itself
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial there must be no copy, no chooser and no system wallpaper.
        assertNull(picturesFolder());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetFromTheAssetAndChangeToastsOnce() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw for intents that no registered activity
        // resolves, so "Set as" cannot start and the wallpaper is expected to come straight from
        // asset 2.
        shadowOf(app).checkActivities(true);
        select(2, R.string.photo_context_menu_wallpaper);
        assertEquals(photoColour(2), centre(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts must yield exactly one toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws IOException {
        select(2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path, which
        // FileAssetProvider maps back by dropping the leading slash.
        assertEquals("content://com.cytano.provider.FileAssetProvider/" + assetPath(2), stream.toString());
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile, so
        // this also checks that the asset opens as a file descriptor.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(2), in.readAllBytes());
        }
    }
}
