/*
 * Shows the app's bundled photos as a thumbnail grid built from asset files, opens a detail
 * activity when a thumbnail is tapped, and offers "set as wallpaper" and "share" from a long-press
 * context menu. Each context menu item carries its adapter position as the item id and its action
 * as the group id. The wallpaper action first checks write-storage permission; the position is
 * parked in pendingPosition so that onRequestPermissionsResult, reached directly or through the
 * rationale dialog's PermissionRationaleListener, can resume it. setAsWallpaper either streams the
 * asset into WallpaperManager or exports it through exportPhoto, uniqueFileUri and
 * copyAssetToFile, registers it with MediaStore and offers an "attach data" chooser. The
 * wallpaperPending flag is shared with the broadcast receiver, so a toast appears only for
 * wallpaper set directly by this activity.
 */
package com.cytano;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
 * Activity that displays thumbnails for all of the photos in the gallery, and handles the
 * wallpaper and share context menu.
 */
public class Gallery190398 extends AndromoActivity implements
    PhotoClickListener {

  /**
   * Request code for the permission request launched as a result of invoking "Set as wallpaper."
   */
  private static final int REQUEST_WALLPAPER = 2;


  /**
   * onContextItemSelected treats an item id of -1 as not a photo; getAdapterPosition returns
   * RecyclerView.NO_POSITION (-1) when a holder has no current position.
   */
  private static final int MENU_IGNORE = -1;

  /**
   * Group ids select the action, while the item id of each menu entry carries the photo position.
   */
  private static final int MENU_GROUP_WALLPAPER = 1;
  private static final int MENU_GROUP_SHARE = 3;
  /**
   * Static, so the static nested ThumbnailHolder can read these flags when deciding whether to
   * register a context menu and which entries to add.
   */
  private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
  private static boolean shareEnabled = true;

  /**
   * One checker is shared by every instance of this activity.
   */
  private static AndromoActivity.ParentNavigationChecker parentChecker =
      new AndromoActivity.ParentNavigationChecker();


  /**
   * The type of layout to apply to the photo gallery.
   */
  private int layoutType = PhotoAdapter.LAYOUT_TYPE_GRID;
  
  /**
   * Set to true just before a direct WallpaperManager.setStream call and back to false on failure
   * or after the toast; the chooser path never sets it, so wallpaper set by another app shows no
   * toast.
   */
  private boolean wallpaperPending = false;

  /**
   * Broadcast receiver that shows a toast to confirm when wallpaper has been changed successfully.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  /**
   * Receiver to show a message when wallpaper used is set successfully.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The flag is cleared after one toast, so later wallpaper change broadcasts stay silent
      // until another direct set.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private Uri exportPhoto(int position,boolean forWallpaper) {
    Uri imageUri = null;
    File imageFile = null;
    String imagePath = getAssetPath(position);
    if (imagePath != "") {
      Uri assetUri = Uri.parse(imagePath);
      if(assetUri != null){
        // For "Gallery190398/.../cat.png" this gives "cat.png".
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot: "cat.png" gives ".png"; no dot gives ".jpg".
        String fileExt = fileName != null && fileName.contains(".")
            ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
        // Wallpaper exports keep only the extension: "cat.png" becomes "wallpaper" plus ".png",
        // and a name without a dot becomes "wallpaper" plus ".jpg".
        if(forWallpaper){
          if(fileName == null || !fileName.contains(".")){
            fileName = "wallpaper";
            fileExt = ".jpg";
          } else {
            fileExt = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          // Other exports keep the asset's own file name; only a null or empty name is replaced by
          // "image.jpg".
          if(fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExt = ".jpg";
          }
        }
        File picturesPath;
        // From API 8 the public Pictures directory is asked for; older builds build the same kind
        // of path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
          picturesPath = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator+"Lulubox skin free");
        } else{
          picturesPath = new File(Environment.getExternalStorageDirectory() +
              File.separator + "Pictures"+File.separator+"Lulubox skin free");
        }
        if (!picturesPath.exists()) {
          // The result of mkdirs is not checked; if the folder cannot be made, opening the output
          // file throws an IOException, which is handled below.
          picturesPath.mkdirs();
        }
        String imagePicturesPath = picturesPath.getAbsolutePath();
        /* generate new file and copy asset across */
        String saveUri = null;
        if (imagePicturesPath != null) {
          // uniqueFileUri adds a number to the name when a file already exists, so earlier exports
          // are not overwritten.
          saveUri = uniqueFileUri(imagePicturesPath, fileName, fileExt);
        }

        if (saveUri != null) {
          imageUri = Uri.parse(saveUri);
          if (imageUri != null) {
            imageFile = new File(imageUri.getPath());
          }
        }

        if (imageFile != null) {
          try {
            // openFd works only on assets stored uncompressed in the package; otherwise it throws
            // an IOException, handled like a failed copy.
            copyAssetToFile(getResources().getAssets().openFd(imagePath), imageFile);
            /* Add image as media content */
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
          } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is deleted, so it is never offered.
            imageFile.delete();
          }
        }
      }
    }
    return imageUri;
  }
  /**
   * Tries baseName + extension, then baseName1, baseName2 and so on; with wallpaper.jpg and
   * wallpaper1.jpg present it returns the Uri for wallpaper2.jpg.
   */
  private static String uniqueFileUri(final String path, final String baseName, final String extension) {
    String candidateName = baseName + extension;
    File potentialFile = new File(path, candidateName);
    int i = 0;
    while(potentialFile.exists()) {
      candidateName = baseName + ++i + extension;
      potentialFile = new File(path, candidateName);
    }
    return "file://" + path + File.separator + candidateName;
  }

  /**
   * Streams the asset to destination in 8 KiB chunks and closes both streams; each IOException is
   * logged and rethrown so exportPhoto can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor source, File destination)
      throws IOException {
    InputStream input = null;
    OutputStream output = null;

    byte[] buffer = new byte[8192];
    int bytesRead = 0;

    try {
      input = new BufferedInputStream(source.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(destination));

      // read returns -1 at end of stream; only bytesRead bytes are written because the last chunk
      // is usually shorter than the buffer.
      while((bytesRead = input.read(buffer)) != -1) {
          output.write(buffer, 0, bytesRead );
      }
    } catch (IOException e) {
        e.printStackTrace();
        throw e;
    } finally {
      // Closing the buffered output flushes its remaining bytes, so the file is complete only
      // after this block runs.
      try {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  /**
   * Maps an adapter position to an asset-relative path; an empty array entry gives "", and the
   * index must lie inside the array or an ArrayIndexOutOfBoundsException is thrown.
   */
  private String getAssetPath(int index) {
    // The adapter reads thumbnails from a different array using the same positions, so the two
    // arrays must list the photos in the same order.
    String[] fileNames = getResources().getStringArray(R.array.Gallery190398_photo_files);
    String dirName = "Gallery190398/gallery_911495_790528_190398";
    String assetPath = "";

    if (!"".equals(fileNames[index])) {
        assetPath = dirName + "/" + fileNames[index];
    }
    return assetPath;
 }
  /**
   * Sets the photo at position as wallpaper, directly or through a chooser; does nothing when
   * wallpaper support is off.
   */
  private void setAsWallpaper(int position) {
    if(!wallpaperEnabled){
      return;
    }
    // The direct path runs only below API 9 when WallpaperHelper does not ask for the chooser;
    // every other case takes the export-and-chooser branch.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
      /* Pre-GB code: set the wallpaper directly */
      String imagePath = getAssetPath(position);
      if (imagePath != "") {
        try {
          // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows finds it set
          // and shows the success toast.
          wallpaperPending = true;
          // try-with-resources closes the asset stream even when setStream throws.
          try (InputStream inputStream = getResources().getAssets().open(imagePath)) {
            WallpaperManager manager = WallpaperManager.getInstance(this);
            manager.setStream(inputStream);
          }
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }else if(wallpaperEnabled){
      String imagePath = getAssetPath(position);
      if (imagePath != "") {
        // forWallpaper is true here because this branch requires wallpaperEnabled, so the copy is
        // named wallpaper.<ext>.
        Uri imageUri = exportPhoto(position,wallpaperEnabled);
        File imageFile = new File(imageUri.getPath());
        String imageFilepath = imageFile.getAbsolutePath();
        Uri contentUri = null;
        ContentResolver contentResolver = getContentResolver();
        // Looks for an existing MediaStore row whose DATA column equals the exported file's path.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {
                MediaStore.Images.ImageColumns._ID
            }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
                imageFilepath
            }, null);
        // The scan broadcast works asynchronously, so the row may not exist yet; then the file, if
        // present, is inserted by hand below.
        if ((cursor != null) && cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
          int id = cursor.getInt(columnIndex);
          // An id of 42 gives the images URI with "/42" appended.
          contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              String.valueOf(id));
        } else if (imageFile.exists()) {
          // If valid media type, insert into database
          ContentValues content = new ContentValues();
          content.put(MediaStore.Images.ImageColumns.DATA, imageFilepath);
          // Only the DATA column is supplied; the returned Uri is the new row, or null if the
          // insert is refused.
          contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        }
        if (cursor != null) {
          cursor.close();
        }

        // Without a content Uri nothing is launched and no message is shown.
        if (contentUri != null) {
          // ACTION_ATTACH_DATA with an image type lists the apps that can use the picture, such as
          // a wallpaper or contact photo setter.
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(contentUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The grant flags let the chosen app open the content Uri without its own storage
          // permission.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          final Intent chooser =
              Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooser);
          } catch (ActivityNotFoundException e) {
            // No activity could handle the chooser, so fall back.
            if (WallpaperHelper.hasFallback()) {
              // WallpaperHelper supplies its own alternative when it has one; otherwise the asset
              // is streamed straight into WallpaperManager as in the pre-API-9 path.
              WallpaperHelper.showFallback(this);
            }else{
          /* Set the wallpaper directly */
          if (imagePath != "") {
            try {
              // Raised before setStream for the same reason as the direct path, so the receiver
              // shows the toast.
              wallpaperPending = true;
              try (InputStream inputStream = getResources().getAssets().open(imagePath)) {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                manager.setStream(inputStream);
              }
              getActivityTitleForAnalytics();
            } catch (IOException ex) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } catch (java.lang.NullPointerException ex) {
              /* Give up silently. */
            }
          }
            }
          }
        }
      }
    }
  }
    
  /**
   * Handles clicks on PhotoIndex entries.
   */
  @Override
  public void openPhotoDetail(int position) {

    // The detail activity is looked up by class name at run time; if it cannot be found the tap is
    // ignored.
    Class<?> photoViewClass;
    try {
      String photoViewClassName = "com.cytano.Gallery190398_Content";
      photoViewClass = Class.forName(photoViewClassName);
      Intent photoViewIntent = new Intent(this, photoViewClass);
      // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another.
      photoViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      final String KEY_INDEX_POSITION = "index_position";
      // The detail activity reads the tapped position from the "index_position" extra.
      photoViewIntent.putExtra(KEY_INDEX_POSITION, position);
      ActivityNavigator.startActivity(this, photoViewIntent);
    } catch (ClassNotFoundException exception) {
      /* The photo view activity is missing; nothing is opened. */
    }

  }

  /**
   * Adapter for binding thumbnail data to the UI list view.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Constant to use the vertical list layout.
     */
    public static final int LAYOUT_TYPE_LINEAR = 0;

    /**
     * Constant to use the the standard grid layout.
     */
    public static final int LAYOUT_TYPE_GRID = 1;

    /** Cache for loaded thumbnail drawables. */
    private ImageCache imageCache = null;

    /**
     * Inflater for creating view instances in the adapter.
     */
    private final LayoutInflater inflater;

    /**
     * Click listener for handling callbacks for item clicks.
     */
    private PhotoClickListener clickListener;

    /**
     * Resources for the context using this adapter.
     */
    Resources resources;

    /**
     * Array of asset file names for the thumbnails.
     */
    String[] photoFiles;

    /**
     * Dimension in pixels to use when scaling thumbnail images.
     */
    private int thumbnailSize;

    /**
     * Resource id of the array defining the PhotoIndex.
     */
    int photoIndexArrayId = R.array.Gallery190398_photo_index_files;
    
    /**
     * Creates a new PhotoAdapter instance.
     * 
     * @param context Context to use while inflating views.
     * @param thumbnailSize the dimension in pixels to use when loading thumbnails
     * @param clickListener callback for handling item clicks
     */
    public PhotoAdapter(final Context context, int thumbnailSize,
        PhotoClickListener clickListener) {
      // The constructor caches the inflater, the shared image cache and the thumbnail file list;
      // the list length fixes the item count.
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoIndexArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
      // One item per entry in the photo index array, including empty entries.
      return photoFiles.length;
    }
    /**
     * Binds the data model to the view at an index into the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast assumes onCreateViewHolder is the only source of holders.
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      String photoPath = null;

      if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
        // Thumbnails are read from the same asset folder that getAssetPath uses for full photos.
        photoPath = "Gallery190398/gallery_911495_790528_190398/" + photoFiles[position];
        ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, photoPath);
        // The view is tagged with the path it is waiting for; a cached drawable is shown at once
        // and the tag cleared, while a cache miss leaves the tag and the view's current image.
        thumbnailHolder.thumbnail.setTag(photoPath);
        BitmapDrawable drawable= imageCache.getDrawable(photoPath, task);
        if (drawable != null) {
          thumbnailHolder.thumbnail.setImageDrawable(drawable);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }
    /**
     * Inflates and returns a holder for photo thumbnails the specified position in the adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Every item uses the grid entry layout; the list or grid arrangement comes only from the
    // layout manager.
    View entryView = LayoutInflater.from(parent.getContext()).inflate(
              R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(entryView, thumbnailSize, clickListener);
    }

    /**
     * Caches a reference to a cell view for more efficient updating.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener {

      /**
       * ID of the child View that contains the image thumbnail.
       */
      public static final int THUMBNAIL_IMAGE_VIEW_ID = R.id.thumbnail;

      /**
       * Click listener for handling callbacks for item clicks.
       */
      private PhotoClickListener clickListener;

      /**
       * ImageView that displays the thumbnail.
       */
      ImageView thumbnail = null;
      
      /**
       * Constructor for creating and initializing holder instances.
       * 
       * @param entryView View that contains the thumbnail cell.
       * @param thumbnailSize Dimension in pixels of the thumbnail.
       * @param clickListener Callback for handling click events.
       */
      public ThumbnailHolder(View entryView, int thumbnailSize, PhotoClickListener clickListener) {

      // Builds the holder: item clicks go to clickListener, and the thumbnail gets square
      // LayoutParams of thumbnailSize on each side.
      super(entryView);

        this.clickListener = clickListener;
        entryView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so long-press shows no empty menu.
                if (wallpaperEnabled
            || shareEnabled
            ) {
          entryView.setOnCreateContextMenuListener(this);
        }
        thumbnail = entryView.findViewById(THUMBNAIL_IMAGE_VIEW_ID);
        if (thumbnail != null) {
          // LinearLayout.LayoutParams are used, so the thumbnail's parent in index_grid_entry must
          // be a LinearLayout.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(params);
        }
      }

      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition may be -1 while the adapter is updating; the value is passed on
          // unchanged.
          int position = getAdapterPosition();
          clickListener.openPhotoDetail(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, 
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes each menu item's id and is read back in onContextItemSelected.
        int position = this.getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
        }
                if (shareEnabled) {
          menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
        }
      }

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Sets up the wallpaper receiver, theme, thumbnail sizing, layout manager, adapter and ad.
    super.onCreate(savedInstanceState);

  /* Set up receiver to show toast message when wallpaper set.*/
  IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
  // Paired with unregisterReceiver in onDestroy.
  this.registerReceiver(wallpaperReceiver, wallpaperChangedFilter);


  /* Load the theme id if it hasn't been looked up yet */
  if (themeId == -1) {
    // themeId -1 means not looked up yet.
    themeId = ThemeHelper.getThemeId(this);
  }
  setToolbarTitle(R.string.Gallery190398_activity_title);

  recyclerView = findViewById(R.id.recycler);
  
  if(recyclerView != null){
    Display display = ( (WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    // Thumbnails start at a third of the shorter side: on 1000x1500, min(333, 500) = 333.
    thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
  columnCount = display.getWidth() / thumbnailSize;
  // Integer division gives 1000 / 333 = 3, but 1000 / 333.0 is about 3.003, so one more column is
  // added: 4.
  if(columnCount < (double)display.getWidth() / thumbnailSize) {
    columnCount++;
  }
  // Size is recomputed to fill the width: 1000 / 4 = 250 pixels per thumbnail.
  thumbnailSize = display.getWidth() / columnCount;
  recyclerView.setHasFixedSize(true);    
    // layoutType is only set by its initialiser, so the grid manager is the one created.
    switch(layoutType){
    case PhotoAdapter.LAYOUT_TYPE_LINEAR:
    layoutManager = new LinearLayoutManager(this);
    break;
    case PhotoAdapter.LAYOUT_TYPE_GRID:
     layoutManager = new GridLayoutManager(this,columnCount);
    break;
    default:
    layoutManager = new LinearLayoutManager(this);
    break;
  }
        recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutType == PhotoAdapter.LAYOUT_TYPE_GRID) {
        // Spacing between cells is added only for the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
  /* Loading ad */
  AdLoader.load(this, findViewById(R.id.contentAdLayout));
  } 
  /* End onCreate() */


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu and back-press overrides pass straight to the base activity.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }


  @Override
  public boolean onContextItemSelected(MenuItem item) {
  
  // The item id is the adapter position stored in onCreateContextMenu.
  int position = item.getItemId();
  if(position == MENU_IGNORE) {
    return super.onContextItemSelected(item);
  }
  switch (item.getGroupId()) {
    case MENU_GROUP_WALLPAPER:
      if(!wallpaperEnabled){
	    return true;
      }
      // Request code and position are saved before asking, since the permission result and
      // PermissionRationaleListener read them later.
      pendingRequestCode = REQUEST_WALLPAPER;
      pendingPosition = position;
      int permissionState = ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (permissionState != PackageManager.PERMISSION_GRANTED) {
        /*
         * Show the reason for the permission request if needed, otherwise request it directly.
         */
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When the user has denied before, a dialog explains the need; its OK button requests
            // the permission with pendingRequestCode, and Cancel does nothing.
            String permStatement = getString(R.string.file_save_permission_request);
            PermissionRationaleListener fsPermListener = new PermissionRationaleListener(this);
            new android.support.v7.app.AlertDialog.Builder(this).
            setMessage(permStatement).
            setPositiveButton(android.R.string.ok, fsPermListener).
            setNegativeButton(android.R.string.cancel, fsPermListener).
            create().
            show();
          } else {
            String[] fsPermissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this,fsPermissions, REQUEST_WALLPAPER);
          }
        return true;
      } else {
        // With permission already granted the wallpaper is set at once.
        setAsWallpaper(pendingPosition);
      }
      return true;
    // Group 2 is consumed without action.
    case 2:
      /* Group 2 is consumed without action. */
      return true;
        case MENU_GROUP_SHARE:
      if(!shareEnabled){
        return true;
      }
      // The type is declared as JPEG whatever the asset's extension.
      final String MIME_TYPE = "image/jpeg";
      Intent intent = null;
            if (shareEnabled) {
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType(MIME_TYPE);
          String imagePath = getAssetPath(position);
          if (imagePath != "") {
            // The shared Uri names the asset path under the app's FileAssetProvider authority, so
            // sharing exports no file.
            Uri imageUri = Uri.parse("content://com.cytano.provider.FileAssetProvider/"+imagePath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
          }
        }
      // intent stays null when the asset path is empty, and then nothing is started.
      if (intent != null) {
        startActivity(intent);
      }
      return true;
    default:
      return super.onContextItemSelected(item);
    }
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  @Override
  protected String getActivityTitleForAnalytics() {
    // Analytics reports the activity by its displayed title.
    return getString(R.string.Gallery190398_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }
  /**
   * The lifecycle overrides here only pass through to the base activity.
   */
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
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
  protected boolean isToolbarEnabled() {
    return true;
  }
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver registered in onCreate.
    this.unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    // Parent navigation is judged by the shared checker with the "material" key.
    return parentChecker.isReachable(this, "material");
  }
  @Override
  protected boolean isDetailActivity() {
    return false;
  }

    @Override
  protected void setContentView() {
        // The layout must hold the recycler and contentAdLayout views looked up in onCreate.
        setContentView(R.layout.photo_index_main);
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
    case REQUEST_WALLPAPER:
      // Only one permission is requested, so the first result decides; an empty result from a
      // cancelled request does nothing.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setAsWallpaper(pendingPosition);
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }
  /** Request code used when the permission rationale dialog asks again. */
  int pendingRequestCode;
  /**
   * Position of the photo waiting for storage permission before becoming wallpaper.
   */
  private int pendingPosition;

  int themeId = -1;

  private int selectedIndex = -1;

  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Thumbnail size and column count are computed in onCreate from the display width.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  
    


            
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // A delayed ad load fills the same container used in onCreate.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }
}
