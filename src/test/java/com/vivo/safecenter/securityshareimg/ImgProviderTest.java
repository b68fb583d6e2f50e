/*
 * Writes a three-byte file into the hidden share folder of the first external media dir and checks
 * what FileProvider gives for it under the provider's authority: the URI path, MIME type, display
 * name and size. It also checks that a file in the private files dir gets no URI at all.
 */
package com.vivo.safecenter.securityshareimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** ImgProvider serves the secure-share copies, and only those, under its manifest authority. */
@RunWith(HostRunner.class)
public class ImgProviderTest {
    private static final String AUTHORITY = "com.vivo.safecenter.securityshareimg.imgprovider";

    @Test
    public void servesShareFolderOnly() throws Exception {
        // Gives the app external storage, so getExternalMediaDirs returns a directory.
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        // The folder name starts with a dot, yet the URI segment below is security_share_imgs, so
        // the provider's path name is not the folder name.
        File dir = new File(app.getExternalMediaDirs()[0], ".security_share_imgs");
        dir.mkdirs();
        File shared = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write(new byte[]{1, 2, 3});
        }

        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, shared);
        assertEquals("content://" + AUTHORITY + "/security_share_imgs/IMG_1.jpg", uri.toString());
        // The MIME type follows the .jpg extension.
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("IMG_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // Equals the three bytes written above.
            assertEquals(3, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        try {
            // getUriForFile throws IllegalArgumentException for a file outside the configured
            // roots; reaching fail means the private files dir was exposed.
            FileProvider.getUriForFile(app, AUTHORITY, new File(app.getFilesDir(), "private.db"));
            fail("a file outside the share folder was served");
        } catch (IllegalArgumentException expected) {
        }
    }
}
