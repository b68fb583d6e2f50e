/*
 * A TextView whose font weight and style are applied through FontCompat, read either from its XML
 * attributes or from explicit constructor arguments; the single-argument constructor applies no
 * font.
 */
package com.vivo.safecenter.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.FontCompat;

public class AnyFontWeightTextView extends TextView {

    public AnyFontWeightTextView(Context context) {
        super(context);
    }

    public AnyFontWeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public AnyFontWeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }
    public AnyFontWeightTextView(Context context, int weight, int style){
        super(context);
        FontCompat.applyFont(this, weight, style);
    }

    private void parseAttributes(Context context, AttributeSet attrs){
        if(attrs != null) {
            // Attribute indices 0 and 1 are weight and style, each defaulting to 0; the array is
            // recycled before the font is applied, and with no attribute set nothing is changed.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnyFontWeightTextView);
            int weight = typedArray.getInteger(0, 0);
            int style = typedArray.getInteger(1, 0);
            typedArray.recycle();
            FontCompat.applyFont(this, weight, style);
        }
    }
}
