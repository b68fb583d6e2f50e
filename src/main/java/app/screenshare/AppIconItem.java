/*
 * Immutable pair of an app label and its icon bitmap, which AppIconAdapter uses to fill one row.
 */
package app.screenshare;

import android.graphics.Bitmap;

public final class AppIconItem {
    private Bitmap icon;
    private String name;

    public AppIconItem(String label, Bitmap bitmap) {
        this.name = label;
        this.icon = bitmap;
    }

    public final String getName() {
        return this.name;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }
}
