/*
 * Hands PhotoContentActivity the title, the photo file-name array and the asset folder that
 * Gallery190398's photos live in.
 */
package com.cytano;

/**
 * Photo screen of Gallery190398.
 */
public class Gallery190398_Content extends PhotoContentActivity {

    public Gallery190398_Content() {
        super(R.string.Gallery190398_activity_title, R.array.Gallery190398_photo_files,
                "Gallery190398/gallery_911495_790528_190398");
    }
}
