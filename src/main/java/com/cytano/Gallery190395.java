/*
 * Shows the gallery's bundled asset photos as square thumbnails in a RecyclerView grid, with the
 * cell size and column count worked out in onCreate from the display size. Tapping a cell opens a
 * detail activity with the photo's position. A long press opens a context menu whose item id
 * carries that position and whose group id picks wallpaper or share. The wallpaper choice first
 * needs WRITE_EXTERNAL_STORAGE: the index is kept in pendingIndex and applyWallpaper runs at once
 * or after onRequestPermissionsResult. applyWallpaper either streams the asset straight to
 * WallpaperManager or copies it to the public Pictures folder and offers a "set as" chooser.
 * wallpaperPending is shared with a receiver, registered in onCreate and unregistered in
 * onDestroy, that shows a success toast on ACTION_WALLPAPER_CHANGED.
 */
package com.cytano;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity showing the gallery photos in a grid, with wallpaper
 * and share options in the context menu of each photo.
 */
public class Gallery190395 extends AndromoActivity implements PhotoClickListener {

	// defines whether sharing is enabled in the context menu
	private static boolean shareEnabled = true;

	// defines whether wallpaper setting is enabled in the context menu
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

	/**
	 * Looked up by R.id.recycler in onCreate. If the layout has no such view it stays null, and no
	 * layout manager or adapter is set.
	 */
	protected RecyclerView recyclerView;

	/**
	 * Chosen in onCreate from layoutType: a grid with spanCount columns for 1, a single-column
	 * list otherwise.
	 */
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Built in onCreate with the computed itemSize and this activity as the PhotoClickListener for
	 * taps.
	 */
	PhotoAdapter adapter;

	// request code of the pending permission request
	int pendingAction;

	// photo index waiting for the permission result
	private int pendingIndex;

	/**
	 * -1 means the theme has not been resolved yet; onCreate asks ThemeHelper only while it still
	 * holds -1.
	 */
	int themeId = -1;

	private int lastIndex = -1;

	/**
	 * Static, so every instance of this activity shares one checker; isParentReachable queries it
	 * with "material".
	 */
	private static AndromoActivity.ParentNavigationChecker parentChecker = new AndromoActivity.ParentNavigationChecker();

	// whether there is a wallpaper change pending
	private boolean wallpaperPending = false;

    // broadcast receiver for when wallpaper has changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Edge length in pixels of each square thumbnail; 0 until onCreate computes it.
     */
    private int itemSize = 0;

    /**
     * Number of grid columns, derived together with itemSize in onCreate.
     */
    private int spanCount = 0;

    // 0 = single column list, 1 = grid
    private int layoutType = 1;

    /**
     * Copies the wallpaper defined in the URI into the gallery, from which it
     * will be easier to pick the set image.
     *
     * @param imageIndex
     *            index of this photo
     * @param setWallpaper
     *            flag indicating whether this image will be used for setting as
     *            wallpaper
     * @return URI of the copied image, or <code>null</code> if no destination
     *         could be determined
     */
    private Uri copyWallpaperToGallery(int imageIndex, boolean setWallpaper) {
        // determine destination path for the wallpaper
        // find the wallpaper filename
        String wallpaperPath = photoPath(imageIndex);
        // Both URIs stay null when the photo has no asset path, so the method then returns null.
        Uri sourceUri = null;
        Uri dstUri = null;
        // Uri.parse runs inside the condition, so sourceUri is assigned only after the path test
        // passes.
        if ((wallpaperPath != "") && ((sourceUri = Uri.parse(wallpaperPath)) != null)) {

            // Takes the file name from the asset path, e.g.
            // "Gallery190395/gallery_911495_790528_190395/cat.png" gives "cat.png".
            String filename = sourceUri.getLastPathSegment();
            // Keeps the extension including the dot, e.g. "cat.png" gives ".png"; a name without a
            // dot gets ".jpg".
            String extension = (filename != null) && filename.contains(".")
                    ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
            // for wallpaper, set the filename to be "wallpaper"
            if (setWallpaper) {
                // For wallpaper copies the base name becomes "wallpaper" and the source extension
                // is kept, so "cat.png" becomes "wallpaper" plus ".png", and a name without a dot
                // becomes "wallpaper.jpg".
                if ((filename != null) && (filename.contains("."))) {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                } else {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
			} else {
				// Non-wallpaper copies keep the source name as it is; only a null or empty name is
				// replaced by "image" with ".jpg".
				if ((filename != null) && (!("".equals(filename)))) {
				} else {
					filename = "image";
					extension = ".jpg";
				}
			}

            // need to handle the path differently depending on API level
            File photoDir = null;
            // FROYO is the API level that added getExternalStoragePublicDirectory. Older devices
            // build the same Pictures subfolder by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                photoDir = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Lulubox skin free");
            } else {
                photoDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator
                        + "Lulubox skin free");
            }

            // create directory if it doesn't exist
            if (!photoDir.exists()) {
                // If mkdirs cannot create the folder, opening the output in copyStream throws an
                // IOException, and the catch below handles it.
                photoDir.mkdirs();
            }
            String dstPath = photoDir.getAbsolutePath();

            // pick a file name that doesn't exist yet
            if (dstPath != null) {
                dstPath = uniqueFileUri(dstPath, filename, extension);
            }

            File dstFile = null;
            if (dstPath != null) {
                // dstUri is a file URI, so getPath gives back the plain filesystem path used for
                // the File.
                dstUri = Uri.parse(dstPath);
                if (dstUri != null) {
                    dstFile = new File(dstUri.getPath());
                }
            }
            if (dstFile != null) {
                try {
                    // openFd reads the asset through a file descriptor. On IOException the error
                    // is printed and a partly written copy is deleted, so it is never offered.
                    copyStream(getResources().getAssets().openFd(wallpaperPath),
                            dstFile);
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    // The scan runs asynchronously, which is why applyWallpaper can also insert
                    // the MediaStore row itself.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            dstUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    dstFile.delete();
                }
            }
        }
        // dstUri was set before the copy, so it is still returned after an IOException even though
        // the file was deleted; callers check that the file exists.
        return dstUri;
    }

    /**
     * Given a path, creates a new filename that will be unique under the given
     * path, based on the provided file name and extension
     *
     * @param targetPath
     *            path to the target directory
     * @param filename
     *            base filename to be used
     * @param ext
     *            extension to be used
     * @return URI of the new filename
     */
    private static String uniqueFileUri(String targetPath, String filename,
                                        String ext) {
        File file = null;

        // The first candidate carries no number. Later tries append i, giving "wallpaper.jpg",
        // "wallpaper1.jpg", "wallpaper2.jpg" and so on.
        int i = 0;
        String customizedFilename = filename + ext;

        file = new File(targetPath, customizedFilename);

        // Stops at the first name that does not exist in targetPath.
        while (file.exists()) {
            i++;
            customizedFilename = filename + i + ext;
            file = new File(targetPath, customizedFilename);
        }

        return "file://" + targetPath + File.separator + customizedFilename;
    }

    /**
     * Copies an asset into a file on SDCard - ensures streams are closed
     * properly.
     *
     * @param inputFD
     *            descriptor of the asset to be read
     * @param dstFile
     *            file the stream is written into
     * @throws IOException
     *             thrown by InputStream.read or OutputStream.write
     */
	private static void copyStream(AssetFileDescriptor inputFD, File dstFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks instead of loading the whole asset into memory.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(inputFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int len;
            // read returns -1 only at the end of the stream and may fill less than the buffer, so
            // only len bytes are written each time.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            // Rethrown so that copyWallpaperToGallery's catch deletes the partly written file.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output flushes its last bytes to the file, so the copy is
                // complete only after this close.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // retrieving the asset path of a photo from its index
    private String photoPath(int index) {
        // Holds file names relative to the gallery's asset folder. index must lie within the
        // array, otherwise an ArrayIndexOutOfBoundsException is thrown.
        String[] urls = getResources().getStringArray(R.array.Gallery190395_photo_files);
        String photo_path = "";
        // An empty entry yields "", which every caller treats as "no photo".
        if (!"".equals(urls[index])) {
            // e.g. "cat.png" becomes "Gallery190395/gallery_911495_790528_190395/cat.png", a path
            // AssetManager can open.
            photo_path = "Gallery190395/gallery_911495_790528_190395/" + urls[index];
        }
        return photo_path;
    }

    /**
     * Sets the wallpaper for the photo at imageIndex. Before Gingerbread, unless WallpaperHelper
     * asks for a chooser, the asset is streamed straight to WallpaperManager; otherwise it goes
     * through the gallery copy and an ACTION_ATTACH_DATA chooser.
     */
    private void applyWallpaper(int imageIndex) {
        if (wallpaperEnabled) {
            // for versions prior to Gingerbread, set the wallpaper directly
            // through the wallpaper manager
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.useChooser())) {
					String wallpaperPath = photoPath(imageIndex);
                        if (wallpaperPath != "") {
                            try {
                                // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast
                                // this triggers finds the flag and shows the success toast.
                                wallpaperPending = true;
                                // try-with-resources closes the asset stream even when setStream
                                // throws.
                                try (InputStream inputStream = getResources().getAssets().open(wallpaperPath)) {
                                    WallpaperManager wpManager = WallpaperManager
                                            .getInstance(this);
                                    wpManager.setStream(inputStream);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ex) {
                                // Cleared on failure so a later, unrelated wallpaper change does
                                // not show a success toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
            }
			// otherwise copy the wallpaper asset into the gallery, then offer
			// the system "set as" chooser
			else {
				if (wallpaperEnabled) {
					String wallpaperPath = photoPath(imageIndex);
                        if (wallpaperPath != "") {
                            // wallpaperEnabled is true on this path, so the copy is named
                            // "wallpaper" plus the extension.
                            Uri dstUri = copyWallpaperToGallery(imageIndex,
                                    wallpaperEnabled);
                            // Turns the returned file URI back into a filesystem path to match
                            // against MediaStore's DATA column.
                            File dstFile = new File(dstUri.getPath());
                            String theMediaPath = dstFile.getAbsolutePath();

                            // find the ID of the image
                            Cursor cursor = getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{theMediaPath}, null);

                            Uri baseUri = null;
                            // A matching row gives a content URI built from its id, e.g. id 42
                            // gives EXTERNAL_CONTENT_URI with "/42" appended.
                            if (cursor != null && cursor.moveToFirst()) {
                                int theImageId = cursor.getInt(cursor
                                        .getColumnIndex(MediaStore.Images.Media._ID));
                                baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        String.valueOf(theImageId));
                                // not yet in the media store, insert it
                            } else if (dstFile.exists()) {
                                // The scanner broadcast may not have run yet, so a row holding
                                // only the file path is inserted to get a content URI at once.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA,
                                        theMediaPath);
                                baseUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                            }
                            // The cursor is closed only after both branches have finished with it.
                            if (cursor != null) {
                                cursor.close();
                            }
                            // If neither the lookup nor the insert gave a URI, nothing happens and
                            // no message is shown.
                            if (baseUri != null) {
                                // ACTION_ATTACH_DATA with an image type lists apps that can use
                                // the picture, such as a wallpaper setter. The grant flags let the
                                // chosen app open the content URI.
                                Intent setWall = new Intent(Intent.ACTION_ATTACH_DATA);
                                setWall.setDataAndType(baseUri, "image/*");
                                setWall.putExtra("mimeType", "image/*");
                                setWall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                Intent chooser = Intent.createChooser(setWall,
                                        getString(R.string.set_as_chooser_title));
                                // NEW_TASK lets the chooser run in its own task, apart from this
                                // activity's stack.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                getActivityTitleForAnalytics();
                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException anfe) {
                                    // fall back to setting via Wallpaper
                                    // Manager
                                    if (WallpaperHelper.hasFallback()) {
                                        WallpaperHelper.showFallback(this);
                                    } else {
                                        try {
                                            if (wallpaperPath != "") {
                                                try {
                                                    // Same pending-flag handling as the direct path, so
                                                    // the receiver reports success.
                                                    wallpaperPending = true;
                                                    try (InputStream inputStream = getResources().getAssets().open(wallpaperPath)) {
                                                        WallpaperManager wpManager = WallpaperManager
                                                                .getInstance(this);
                                                        wpManager.setStream(inputStream);
                                                    }
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException ex) {
                                                    wallpaperPending = false;
                                                    Toast
                                                            .makeText(
                                                                    this,
                                                                    R.string.failed_to_set_wallpaper,
                                                                    Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }
                                        } catch (NullPointerException npe) {
                                            // ignore, wallpaper stays unchanged
                                        }
                                    } // end else
                                }
                            }
                        }
                    }
			}
		}
    }

    @Override
    public final void openPhotoDetail(int imageIndex) {

        Class<?> detailClass = null;
        try {
            // The detail class is found by name at run time; if it cannot be loaded, the tap does
            // nothing.
            detailClass = Class.forName("com.cytano.Gallery190395_Content");

            Intent detailIntent = new Intent(this, detailClass);

            // If the detail activity is already in the back stack, the activities above it are
            // finished instead of stacking another copy.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Passes the tapped adapter position, which is also the photo's index in the resource
            // arrays.
            detailIntent.putExtra("index_position", imageIndex);

            ActivityNavigator.startActivity(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // detail activity not available, stay on the index
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery190395_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // do not use custom application chrome
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names from a resource array that the base activity uses for parent navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action and the item id carries the photo index set in
     * onCreateContextMenu. Menu.FIRST is 1, so group 1 means wallpaper and group 3 means share.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = 0;
        // An item id of -1 is not one of this menu's photo items, so it goes to the base class.
        if (item.getItemId() != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    // wallpaper option selected, set the wallpaper
                    if (wallpaperEnabled) {

                        // save pending action and photo index
                        pendingAction = 2;

                        // The index is kept in pendingIndex because, without permission, the
                        // wallpaper is applied later from onRequestPermissionsResult.
                        index = item.getItemId();
                        pendingIndex = index;

						// check if we have write permission
						int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without permission the method requests it and returns; the actual work
                        // resumes in onRequestPermissionsResult under request code 2.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat
                                    .shouldShowRequestPermissionRationale(
                                            this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener. Only the positive
                                // button requests the permission, so Cancel leaves the wallpaper
                                // unchanged.
                                final DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // pendingAction holds 2 here, matching the case in
                                            // onRequestPermissionsResult.
                                            ActivityCompat
                                                    .requestPermissions(
                                                            Gallery190395.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingAction);
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, acceptListener)
                                        .setNegativeButton(android.R.string.cancel, acceptListener).create();
                                alertDialog.show();
                            } else {
                                // Request code 2 ties the result back to the wallpaper action.
                                ActivityCompat
                                        .requestPermissions(
                                                this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                            }
                            return true;
                        }
                        // Permission is already granted, so the wallpaper is applied at once.
                        applyWallpaper(index);
                    }
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    return true;

                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);

                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            shareIntent.setType("image/jpeg");

                            String imagePath = photoPath(item
                                    .getItemId());
                            if (imagePath != "") {
                                Uri photoForSharing = Uri.parse("content://com.cytano.provider.FileAssetProvider/"
                                        + imagePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        photoForSharing);

                                // Wraps the send intent in a chooser titled by share_using, so the
                                // user picks the target app each time.
                                shareIntent = Intent
                                        .createChooser(
                                                shareIntent,
                                                getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        // Returns true even when no intent was started, so the menu click counts
                        // as handled.
                        return true;
                    }
                    // With sharing off, control falls through to the final return true.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery190395_activity_title);

        // size the thumbnails from the display dimensions
        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // A third of the shorter side, e.g. 1080x1920 gives min(360, 640) = 360 pixels.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // The integer quotient is rounded up when the width is not an exact multiple. For
            // 1920x1080: min(640, 360) = 360, 1920 / 360 = 5, 5.33 > 5 gives 6 columns.
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                ++spanCount;
            }
            // Shrinks cells to fill the width, e.g. 1920 / 6 = 320 pixels, while 1080 / 3 stays
            // 360.
            itemSize = display.getWidth() / spanCount;

            // The item count never changes while the list is shown, so the RecyclerView can skip
            // measuring itself again when items update.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Initialize the adapter
            adapter = new PhotoAdapter(this, itemSize, this);

            // Spacing is added only in grid mode; the list layout has none.
            if (layoutType == 1) {
                recyclerView
                        .addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads an ad into contentAdLayout once the grid is set up.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Repeats the ad load when the base class signals a delayed load.
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with registerReceiver in onCreate; an unregistered receiver would leak the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults is empty when the request was interrupted, so the length is checked
                // before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the index saved in onContextItemSelected, since the permission result
                    // does not carry it.
                    applyWallpaper(pendingIndex);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Inflates the layout that must contain R.id.recycler and contentAdLayout used in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

	/**
	 * Inner, non-static class, so it reads and writes the owning activity's wallpaperPending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// if wallpaper is pending, then report success after receiving
			// ACTION_WALLPAPER_CHANGED broadcast
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Cleared after the toast so only one message appears per wallpaper change started
                // here.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Feeds thumbnail paths from a resource array to square cells. Positions line up with
     * photo_files, because a cell's position is later used as the index in photoPath and
     * openPhotoDetail.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter {

		private final LayoutInflater inflater;

		private ImageCache imageCache = null;

        private int itemSize;

        private PhotoClickListener listener;

        Resources resources;

        /**
         * Thumbnail list, separate from photo_files used for the full images.
         */
        int arrayResId = R.array.Gallery190395_photo_index_files;

        String[] photoFiles;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            // Gets the shared ImageCache instance, which loads thumbnails and keeps them in
            // memory.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.itemSize = itemSize;
            this.listener = listener;

        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder phViewHolder = (PhotoViewHolder) holder;
            if (phViewHolder != null) {
                ImageView thumbnail = phViewHolder.thumbnail;
                if (thumbnail != null) {

                    // Cells are recycled, so the path is rebuilt from the position on every bind.
                    String path = "Gallery190395/gallery_911495_790528_190395/" + photoFiles[position];
                    // See if cached thumbnail exists. Since thumbnails load
                    // asynchronously,
                    // use cache interface that supports a callback if the
                    // thumbnail needs to be loaded from the asset / disk
                    ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnail,
                            path);

                    // The tag records which path this view is waiting for; it is cleared again
                    // once a cached drawable has been set synchronously.
                    thumbnail.setTag(path);

                    // Returns the drawable if it is already cached; otherwise the task is handed
                    // over to load it asynchronously.
                    BitmapDrawable cachedImage = imageCache
                            .getDrawable(path, task);

                    // If thumbnail is cached, can load it synchronously -
                    // otherwise will need to load it asynchronously
                    if (cachedImage != null) {
                        thumbnail.setImageDrawable(cachedImage);
                        thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // it itself.
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, itemSize, listener);
        }

        /**
         * Sends taps to the listener and builds the context menu from the holder's current
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View photoView, int size, PhotoClickListener listener) {
                super(photoView);
                this.listener = listener;
                photoView.setOnClickListener(this);
                // check if context menu is used at all - if not, no need to use either
                if ((wallpaperEnabled) || shareEnabled) {
                    photoView.setOnCreateContextMenuListener(this);
                }

                thumbnail = photoView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the computed size in pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));

                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The current adapter position is the photo index passed to the detail
                    // activity.
                    int index = getAdapterPosition();
                    listener.openPhotoDetail(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // Add options for the specified object.
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group Menu.FIRST marks wallpaper; the item id carries the photo index read
                    // back by getItemId.
                    menu.add(Menu.FIRST, index, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group Menu.FIRST + 2 marks share, matching the case in
                    // onContextItemSelected.
                    menu.add(Menu.FIRST + 2, index, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
}
