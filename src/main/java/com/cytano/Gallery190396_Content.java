/*
 * Hands PhotoContentActivity the title, the photo file-name array and the asset folder that
 * Gallery190396's photos live in.
 */
package com.cytano;

/**
 * Photo screen of Gallery190396.
 */
public class Gallery190396_Content extends PhotoContentActivity {

    public Gallery190396_Content() {
        super(R.string.Gallery190396_activity_title, R.array.Gallery190396_photo_files,
                "Gallery190396/gallery_911495_790528_190396");
    }
}
