/*
 * TextView whose two constructors each request the typeface keyed by 60, second argument 0, from
 * FontCompat. The result is applied once the base constructor has handled the attributes, so it
 * overrides any typeface given in XML.
 */
package com.vivo.safecenter.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.safecenter.utils.FontCompat;

@SuppressLint("AppCompatCustomView")
public class Text60sView
        extends TextView {
    public Text60sView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCompat.getInstance().getClass();
        getContext();
        // When FontCompat returns null, the view keeps whatever typeface the attributes produced.
        Typeface typeface = FontCompat.getFontTypeface(60, 0);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public Text60sView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCompat.getInstance().getClass();
        getContext();
        Typeface typeface = FontCompat.getFontTypeface(60, 0);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
