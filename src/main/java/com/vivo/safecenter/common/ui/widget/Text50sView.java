/*
 * TextView that hands itself to FontCompat.applyFont in both constructors, after the base class
 * has processed the XML attributes, so the font set there replaces any typeface from the layout.
 */
package com.vivo.safecenter.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.safecenter.utils.FontCompat;

@SuppressLint("AppCompatCustomView")
public class Text50sView
        extends TextView {
    public Text50sView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCompat.getInstance().getClass();
        FontCompat.applyFont(this);
    }

    public Text50sView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCompat.getInstance().getClass();
        FontCompat.applyFont(this);
    }
}
