/*
 * Hands PhotoContentActivity the title, the photo file-name array and the asset folder that
 * Gallery190395's photos live in.
 */
package com.cytano;

/**
 * Photo screen of Gallery190395.
 */
public class Gallery190395_Content extends PhotoContentActivity {

    public Gallery190395_Content() {
        super(R.string.Gallery190395_activity_title, R.array.Gallery190395_photo_files,
                "Gallery190395/gallery_911495_790528_190395");
    }
}
