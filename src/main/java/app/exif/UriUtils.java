/*
 * Resolves a URI string to an existing local File through two path layouts and returns null if
 * neither layout points to a file or if any step throws.
 */
package app.exif;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.URLDecoder;

public final class UriUtils {
    // Maps an "/external_files" or "/root_files" URI path back to an existing file
    public static File toFile(Uri uri) {
        if (TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        try {
            String path = uri.toString();
            // Everything after the last "/external_files" is URL-decoded and appended to the
            // external storage directory. Example: ".../external_files/DCIM/a.jpg" resolves to
            // <storage>/DCIM/a.jpg. Without that marker, split returns the whole URI string, which
            // is appended instead.
            File file = new File(URLDecoder.decode(Environment.getExternalStorageDirectory() + path.split("/external_files")[path.split("/external_files").length - 1], "UTF-8"));
            if (file.exists()) {
                return file;
            }
            // Whatever follows the last "/root_files" is decoded and used as an absolute path.
            String temp = URLDecoder.decode(uri.toString().split("/root_files")[uri.toString().split("/root_files").length - 1], "UTF-8");
            file = new File(temp);
            if (file.exists()) {
                return file;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
