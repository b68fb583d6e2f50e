/*
 * Holds the title view, icon view and style value of a single item; style stays 0 until set.
 */
package app.view;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    private TextView title;
    private ImageView icon;
    private int style;

    public final ImageView getIcon() {
        return this.icon;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final int getStyle() {
        return this.style;
    }

    /**
     * The setter accepts only an ImageButton, which is a subclass of ImageView, so getIcon still
     * returns it as an ImageView.
     */
    public final void setIcon(ImageButton imageButton) {
        this.icon = imageButton;
    }

    public final void setTitle(TextView textView) {
        this.title = textView;
    }

    public final void setStyle(int i) {
        this.style = i;
    }
}
