package com.cytano;

/**
 * Told of a tap on a photo of a gallery's grid.
 */
public interface PhotoClickListener {

    /** @param position the photo's adapter position, -1 when the view is not bound */
    void openPhotoDetail(int position);
}
