/*
 * Shows bundled photo assets in a scrolling grid and lets the user open one in a detail screen, or
 * long-press it to set it as wallpaper or share it. onCreate sizes square cells from the display
 * and builds PhotoAdapter, whose view holders send taps back through openPhotoDetail and build
 * context menus in which the group id picks the action and the item id carries the adapter
 * position. Setting a wallpaper may first need storage permission, so selectedPosition holds the
 * position until onRequestPermissionsResult calls setAsWallpaper. That method copies the asset to
 * public storage and offers a set-as chooser, or else hands the asset straight to
 * WallpaperManager. wallpaperPending lets the receiver, registered in onCreate and unregistered in
 * onDestroy, show a toast only for changes this activity started.
 */
package com.cytano;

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
 * Photo Index
 */
public class Gallery190396 extends AndromoActivity implements PhotoClickListener {
    /**
     * Computed once, when the class loads, and read by both this activity and the static
     * PhotoViewHolder. When it is false, no wallpaper entry is added to the context menu and
     * setAsWallpaper does nothing.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * Read by PhotoViewHolder to decide whether the share entry is added and whether a context
     * menu listener is registered at all.
     */
    private static boolean canShare = true;

    int themeId = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * One static checker shared by every instance; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentNavigationChecker materialChecker = new AndromoActivity.ParentNavigationChecker();
    /**
     * Adapter position of the image picked for wallpaper, kept so the same image is used after an
     * asynchronous permission prompt returns.
     */
    private int selectedPosition;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return materialChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery190396_activity_title);
    }

    /**
     * @return the parent activity class names
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // [START toolbar_template_onCreate]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set, so the change broadcast that follows
        // setStream is caught; onDestroy unregisters the same instance.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // -1 means the theme id has not been looked up yet.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

      /* Show this activity description in the action bar area */
        setToolbarTitle(R.string.Gallery190396_activity_title);

      /* The recycler view setup */
        recyclerView = findViewById(R.id.recycler);
        final int MAX_COLUMNS_PER_SCREEN = 3;
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // The smaller dimension is used to determine the column count in either horizontal or vertical mode
            itemSize = Math.min(display.getWidth() / MAX_COLUMNS_PER_SCREEN, display.getHeight() / MAX_COLUMNS_PER_SCREEN);

            // Determine how many columns can be displayed based on the item dimension
            spanCount = display.getWidth() / itemSize;
            // Integer division truncates, so comparing with the exact quotient rounds the column
            // count up and cells shrink to fill the width. Example: a 1920x1080 landscape display
            // gives itemSize min(640, 360) = 360, then 1920 / 360 = 5 against 5.33, so spanCount
            // becomes 6 and itemSize becomes 1920 / 6 = 320. A 1080x1920 portrait display gives
            // 360, three exact columns and no change.
            if (spanCount < ((double) display.getWidth()) / itemSize) {
                ++spanCount;
            }

            // Revise the item size/dimension to get a perfect fit
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 in this class, so the grid branch is the one taken. The
            // linear cases use the same itemSize for their thumbnails.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                }
                break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // itemSize becomes the square thumbnail edge, and this activity is the click listener
            // that receives openPhotoDetail calls.
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid, where neighbouring cells would otherwise
                // touch.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the content ad container; onDelayedAdLoad repeats the same call later.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    private int layoutType = 1;
    // 0 = row
    // 1 = grid

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    // [END toolbar_template_onCreate]

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads into the same container when the base class signals a delayed ad load.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    // [START toolbar_template_creating_options_menu]
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    // [END toolbar_template_creating_options_menu]

    // [START toolbar_template_item_selection]
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    // [END toolbar_template_item_selection]

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // [START creating_context_menu]
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that PhotoViewHolder stored when it built the menu.
        // A value of -1 means the holder had no position, so the event goes to the superclass.
        int position = item.getItemId();
        if (position == -1) return super.onContextItemSelected(item);
        // Group ids pick the action: Menu.FIRST is set-as-wallpaper and Menu.FIRST + 2 is share.
        // Case 2 equals Menu.FIRST + 1; no menu entry uses that group, so it only returns true.
        switch (item.getGroupId()) {
            case Menu.FIRST: // set as wallpaper
            {
                if (canSetWallpaper) {
                    // Must match the value tested in onRequestPermissionsResult, and the rationale
                    // dialog reads it when it asks again.
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // When permission is already granted, this whole block is skipped and the
                    // wallpaper is set at once below.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Storage permission has not been granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // A rationale dialog is shown first; OK requests the permission and
                            // Cancel simply closes the dialog.
                            String permissionRequest = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE: {
                                            return;
                                        }
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery190396.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(permissionRequest)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                            // The wallpaper is not set here; it is set later from
                            // onRequestPermissionsResult if the user grants the permission.
                            return true;
                        }
                        // Permission has not been granted and must be requested.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
            case 2:
            {
            }
            break;
            case Menu.FIRST + 2: // share image
            {
                // Builds an ACTION_SEND with a content URI formed from a fixed provider authority
                // plus the asset path, then wraps it in a chooser titled from resources.
                if (canShare) {
                    Intent i = null;
                    if (canShare) {
                        i = new Intent(Intent.ACTION_SEND);
                        i.setType("image/jpeg");
                        String imagePath = getImagePath(position);
                        // An empty path leaves the intent null, so nothing starts and the method
                        // still reports the item as handled.
                        if (imagePath != "") {
                            Uri uri = Uri.parse("content://com.cytano.provider.FileAssetProvider/" + imagePath);
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                            i = Intent.createChooser(i, getString(R.string.share_using));
                        } else {
                            i = null;
                        }
                    }
                    if (i != null) {
                        startActivity(i);
                        return true;
                    }
                }
            }
            break;
            default:
                return super.onContextItemSelected(item);
        }
        // Both action groups end here as handled, even when their flag was false and nothing
        // happened.
        return true;
    }
    // [END creating_context_menu]

    // [START photo_full_view]
    @Override
    public final void openPhotoDetail(int photoPosition) {
        // The detail activity is looked up by name; if the class cannot be found, the tap has no
        // effect. CLEAR_TOP reuses an existing copy of it in the stack, and index_position tells
        // it which photo to show.
        try {
            Intent intent;
            Class c;
            c = Class.forName("com.cytano.Gallery190396_Content");
            intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoPosition);
            ActivityNavigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }
    // [END photo_full_view]

    // [START detect_save_image]
    private Uri copyImageToStorage(int position, boolean isWallpaper) {
        Uri dstImageUri = null;

        String imagePath = getImagePath(position);
        if (imagePath != "") {
            // imagePath is relative to the assets root, so its last path segment is the bare file
            // name.
            Uri imageUri = Uri.parse(imagePath);

            if (imageUri != null) {
                String fileNameWithExt = imageUri.getLastPathSegment();
                // A name without a dot gets ".jpg".
                String filenameExt = fileNameWithExt != null && fileNameWithExt.contains(".") ? fileNameWithExt.substring(fileNameWithExt.lastIndexOf(".")) : ".jpg";
                String filename;

                // setAsWallpaper always passes true here, so copies are named "wallpaper" plus the
                // source extension; for example, x.png becomes wallpaper.png, or wallpaper1.png if
                // that name is taken.
                if (isWallpaper) {
                    if (fileNameWithExt == null || !fileNameWithExt.contains(".")) {
                        filename = "wallpaper";
                        filenameExt = ".jpg";
                    } else {
                        filenameExt = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (fileNameWithExt == null || "".equals(fileNameWithExt)) {
                        filename = "image";
                        filenameExt = ".jpg";
                    } else {
                        filename = fileNameWithExt;
                    }
                }

                AssetFileDescriptor afd = null;
                File savedFile = null;

                // FROYO (API 8) and later ask the platform for the public Pictures directory;
                // older builds build the same Pictures path under the external storage root. Both
                // use the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Lulubox skin free");
                    if (!directory.exists()) {
                        // mkdirs also creates any missing parent directories.
                        directory.mkdirs();
                    }
                    String savedFilename = directory.getAbsolutePath();
                    if (savedFilename != null)
                        savedFilename = uniqueFileUri(savedFilename, filename, filenameExt);
                    if (savedFilename != null) {
                        dstImageUri = Uri.parse(savedFilename);
                        if (dstImageUri != null) savedFile = new File(dstImageUri.getPath());
                    }
                } else {
                    File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Lulubox skin free");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String savedFilename = directory.getAbsolutePath();
                    if (savedFilename != null)
                        savedFilename = uniqueFileUri(savedFilename, filename, filenameExt);
                    if (savedFilename != null) {
                        dstImageUri = Uri.parse(savedFilename);
                        if (dstImageUri != null) savedFile = new File(dstImageUri.getPath());
                    }
                }

                if (savedFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws, and the catch below removes the destination file.
                        afd = getResources().getAssets().openFd(imagePath);
                        copyAssetToFile(afd, savedFile);

                        // Asks the media scanner to index the new file. Scanning happens
                        // asynchronously, which is why setAsWallpaper also handles a file that has
                        // no MediaStore row yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written copy is deleted, so it is never offered.
                        savedFile.delete();
                    }
                }
            }
        }

        return dstImageUri;
    }

    /**
     * Streams the asset into dstFile and rethrows any IOException, so copyImageToStorage can
     * delete the partial file. The finally block closes both streams, and closing the buffered
     * output flushes its last bytes.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File dstFile) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            // An 8 KB buffer; only count bytes are written each pass because the last read is
            // usually partial.
            final byte data[] = new byte[8192];
            int count;

            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String directory, String filename, String filenameExt) {
        String inFilename = filename + filenameExt;
        String outFilename = inFilename;
        File outFile = new File(directory, outFilename);
        int iteration = 0;

        while (outFile.exists()) {
            outFilename = filename + ++iteration + filenameExt;
            outFile = new File(directory, outFilename);
        }

        return "file://" + directory + File.separator + outFilename;
    }

    /**
     * Maps a position to an asset path under a fixed folder, or to "" when the array entry is
     * blank. Positions come from the adapter, which lists a different array (photo_index_files),
     * so both arrays must have the same order and length; an out-of-range position throws.
     */
    private String getImagePath(int position) {
        String[] photoAssets = this.getResources().getStringArray(R.array.Gallery190396_photo_files);
        String imagePath = "";
        if (!"".equals(photoAssets[position]))
            imagePath = "Gallery190396" + "/" + "gallery_911495_790528_190396" + "/" + photoAssets[position];
        return imagePath;
    }

    /**
     * Prefers a system "set as" chooser pointed at a MediaStore copy of the image, and otherwise
     * streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            String imagePath;
            // The chooser path runs on GINGERBREAD (API 9) and later, or when the helper asks for
            // a chooser; other builds go straight to the direct path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (canSetWallpaper) {
                    imagePath = getImagePath(position);
                    if (imagePath != "") {
                        Uri imageUri = copyImageToStorage(position, canSetWallpaper);

                        File file = new File(imageUri.getPath());
                        String filename = file.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filename}, null);

                        Uri uri = null;
                        // A row already exists, so its _ID is appended to the images collection
                        // Uri.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filename);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (uri != null) {
                            // ACTION_ATTACH_DATA lets the user pick the app that applies the
                            // image. The grant flags let that app read and write the MediaStore
                            // Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // No activity can handle the chooser. If the helper has a fallback
                                // it is shown; otherwise execution falls through to the direct
                                // path below.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                            }
                        } else {
                            // Without a Uri the method returns without trying the direct path.
                            return;
                        }
                    }
                }
            }
            // Set the wallpaper directly from the asset
            try {
                // Reached on builds that skip the chooser, or after a failed chooser launch with
                // no fallback.
                imagePath = getImagePath(position);
                if (imagePath != "") {
                    // Set before setStream, so the change broadcast it causes finds the flag and
                    // shows the success toast.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream once setStream returns or throws.
                    try (InputStream inputStream = getResources().getAssets().open(imagePath)) {
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(inputStream);
                    }

                    getActivityTitleForAnalytics();
                }
            } catch (IOException e) {
                // Cleared on failure, so a later wallpaper change made elsewhere does not show a
                // success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
            }
        }
    }
    // [END detect_save_image]

    private boolean wallpaperPending = false;

    /**
     * Held in a final field so onDestroy unregisters the exact object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // only send notifications when we initiated the request
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset so each request produces at most one success toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Both are computed in onCreate; itemSize ends up as the thumbnail edge passed to
     * PhotoAdapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Set to 2 just before the rationale dialog, whose OK button reads it.
     */
    int permissionRequestCode;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    //[START SettingRuntimePermission]
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Make sure it's our storage permission request
        if (requestCode == 2) {
            // An empty grantResults array, as happens when the request is cancelled, or a denial
            // leaves the wallpaper unset. On success the position saved from the context menu is
            // used.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //[END SettingRuntimePermission]

    // [START load_images]
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Reads the thumbnail file names once, in the constructor, and reports their count as the
         * item count. Each bind builds an asset path and asks the shared ImageCache for a
         * drawable.
         */
        Resources resources;
        private ImageCache imageCache = null;
        String[] fileNames;
        int arrayResId = R.array.Gallery190396_photo_index_files;
        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        private int thumbSize;

        public PhotoAdapter(Context context, int cellSize, PhotoClickListener photoClickListener) {
            super();
            inflater = LayoutInflater.from(context);
            // A shared cache instance obtained from the context, so thumbnails are not held by
            // this adapter alone.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(arrayResId);
            thumbSize = cellSize;
            listener = photoClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the entry layout params
            // that fit its parent, while RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {

                // Uses the same asset folder as getImagePath, but file names from the thumbnail
                // array.
                String fullAssetPath = "Gallery190396" + "/" + "gallery_911495_790528_190396" + "/" + fileNames[position];
                final ThumbnailLoadTask task = new ThumbnailLoadTask(photoViewHolder.thumbnail, fullAssetPath);
                // The tag records which asset this recycled view expects, and it is cleared below
                // once a cached drawable is shown directly.
                photoViewHolder.thumbnail.setTag(fullAssetPath);

                // A non-null result is a cache hit that is shown at once. A null result leaves the
                // view unchanged here, with the tag still set and the task handed to the cache.
                final BitmapDrawable cachedBitmap = imageCache.getDrawable(fullAssetPath, task);
                if (cachedBitmap != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedBitmap);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * Static nested class; it reads the activity's static flags directly and reaches the
         * activity only through PhotoClickListener.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // Without either action the holder registers no context menu, so a long press does
                // nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell of thumbSize; in the landscape example from onCreate
                    // that is 320 by 320.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // May be -1 (NO_POSITION) if the click lands during a data change; the value
                    // is passed to openPhotoDetail as it is.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id, and onContextItemSelected ignores it
                // when it is -1.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    // [END load_images]
}
