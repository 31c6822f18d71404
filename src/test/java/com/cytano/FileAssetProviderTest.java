/*
 * Opens a provider URI whose path names no asset through the app's content resolver and expects
 * FileNotFoundException, the provider's rethrow of the asset lookup's IOException.
 */
package com.cytano;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test(expected = FileNotFoundException.class)
    public void aUriThatNamesNoAssetIsNotFound() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.cytano.provider.FileAssetProvider/Gallery190395/none.jpg"));
    }
}
