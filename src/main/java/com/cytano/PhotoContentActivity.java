/*
 * Subclasses fix a gallery's resources through the constructor, and onCreate turns the intent's
 * index into one asset file, decoded into a bare ImageView that becomes the whole content.
 */
package com.cytano;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's photo screen: shows the photo at the intent's "index_position" of the gallery's
 * photo files, under the gallery's title.
 */
abstract class PhotoContentActivity extends AppCompatActivity {

    private final int titleId;

    private final int photoFilesId;

    private final String assetFolder;

    PhotoContentActivity(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId);
        // A missing extra falls back to index 0, while an index past the array's end throws and
        // the screen fails to open.
        String photo = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        ImageView imageView = new ImageView(this);
        try {
            InputStream in = getAssets().open(assetFolder + "/" + photo);
            try {
                imageView.setImageDrawable(Drawable.createFromStream(in, photo));
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // A read failure is only logged, so the screen still opens with an empty ImageView.
            Log.w("PhotoContentActivity", "cannot read " + photo, e);
        }
        setContentView(imageView);
    }
}
