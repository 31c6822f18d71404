package com.cytano;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Listener for educational dialog that explains why the app needs to request permission to
 * write image files onto the device.
 */
final class PermissionRationaleListener implements DialogInterface.OnClickListener {
  private final Gallery190398 gallery;

  PermissionRationaleListener(Gallery190398 gallery) {
    this.gallery = gallery;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    /* On tap of Ok request for file use permission. */
    switch (id) {
      case DialogInterface.BUTTON_POSITIVE:
        final String[] fsPermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Reuses the code the activity stored before showing the dialog, so the result reaches its
        // REQUEST_WALLPAPER branch.
        ActivityCompat.requestPermissions(gallery, fsPermissions, gallery.pendingRequestCode);
        break;
      // Declining requests nothing, and the wallpaper is not set.
      case DialogInterface.BUTTON_NEGATIVE:
      default:
    }
  }
}
