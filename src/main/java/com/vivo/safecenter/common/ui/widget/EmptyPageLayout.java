/*
 * An empty-state layout that inflates an image view and a text view and shows each only when the
 * icon or text attribute supplies a value. It also sets its content scrim's bottom margin to the
 * status bar height. When the layout is made visible, it starts the icon if that icon is an
 * Animatable drawable, once per visible period.
 */
package com.vivo.safecenter.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.FontCompat;

public class EmptyPageLayout extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;
    Drawable icon;
    String text;
    private boolean isAnimationStarted = false;

    public EmptyPageLayout(Context context) {
        this(context, null);
    }

    public EmptyPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null) {
            // Index 0 is the icon drawable and index 1 the text; both stay null when absent or
            // when no attribute set is given.
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageLayout, defStyleAttr, 0);
            text = typedArr.getString(1);
            icon = typedArr.getDrawable(0);
            typedArr.recycle();
        }
        inflate(getContext(), R.layout.vsc_empty_page_layout, this);
        imageView = (ImageView) findViewById(R.id.image_view);
        textView = (TextView) findViewById(R.id.text_view);
        FontCompat.applyFont(textView);
        if (icon != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(icon);
        }
        if (text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        FontCompat.getInstance();
        // The default typeface set here replaces the one FontCompat applied to the text view
        // above.
        textView.setTypeface(Typeface.DEFAULT);

        View contentScrimView = findViewById(R.id.content_scrim);
        contentScrimView.setFitsSystemWindows(false);
        MarginLayoutParams layoutParams = (MarginLayoutParams) contentScrimView.getLayoutParams();
        Resources res = getContext().getResources();
        // Reads the platform status_bar_height dimension; getIdentifier returns 0 when it does not
        // exist, which selects the 24dp fallback, for example 72 pixels at a density of 3.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = 0;
        if (resourceId > 0) {
            dimensionPixelSize = res.getDimensionPixelSize(resourceId);
        } else {
            // 24dp - default status bar height
            dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    Resources.getSystem().getDisplayMetrics());
        }
        layoutParams.bottomMargin = dimensionPixelSize;
        contentScrimView.setLayoutParams(layoutParams);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // start the animation only once per visible period
            if (!isAnimationStarted) {
                // Without an icon attribute, the image view's current drawable is used, such as
                // one set through setImageResource; once cached, later image changes are not
                // picked up.
                if (icon == null) {
                    icon = imageView.getDrawable();
                }
                // Stopping before starting replays the animation from its beginning; the flag is
                // set only when an animation actually started, so a non-animatable icon is checked
                // again on the next VISIBLE call.
                if (icon != null && icon instanceof Animatable) {
                    ((Animatable) icon).stop();
                    ((Animatable) icon).start();
                    isAnimationStarted = true;
                }
            }
        } else {
            // Any other visibility resets the flag, so the next VISIBLE call restarts the
            // animation.
            isAnimationStarted = false;
        }
    }
}
