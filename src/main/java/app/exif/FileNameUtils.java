/*
 * Extracts the text after the last dot in a path's final segment, keeping its case, or returns an
 * empty string.
 */
package app.exif;

import android.text.TextUtils;

import java.io.File;

public final class FileNameUtils {
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int firstIndexOfPath = path.lastIndexOf(File.separator);
        int firstIndexOfExt = path.lastIndexOf('.');
        // Example: "/a/b.JPG" gives "JPG", while "/a.d/b" gives "" because the dot comes before
        // the last separator. A path with no separator also gives "".
        if (firstIndexOfPath == -1 || firstIndexOfExt == -1 || firstIndexOfPath >= firstIndexOfExt || firstIndexOfExt + 1 > path.length()) {
            return "";
        }
        return path.substring(firstIndexOfExt + 1);
    }
}
