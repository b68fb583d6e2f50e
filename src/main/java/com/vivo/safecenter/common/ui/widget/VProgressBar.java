/*
 * Progress bar that picks its spinner by ROM version: at 13.0 or above it uses the newer loading
 * drawable and tries to enable an extra style through a reflective setVigourStyle call, and below
 * that it uses the older drawable. Each constructor makes that choice, and setVisibility retries
 * the style call whenever the bar becomes visible before the call has succeeded.
 */
package com.vivo.safecenter.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

import org.joor.ReflectException;

import app.reflect.ReflectHelper;

public class VProgressBar extends ProgressBar {
    /**
     * Set only after the reflective call returns without error, so a failed attempt is retried on
     * the next VISIBLE change.
     */
    private boolean vigourStyleApplied;

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndeterminateDrawable();
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndeterminateDrawable();
    }

    private void initIndeterminateDrawable() {
        if (PaySafeCommonUtils.getRomVersion() >= 13.0f) {
            setIndeterminateDrawable(getContext().getDrawable(R.drawable.ic_loading_new));
            applyVigourStyle();
        } else {
            setIndeterminateDrawable(getContext().getDrawable(R.drawable.ic_loading));
        }
    }

    private void applyVigourStyle() {
        // Skipped while the bar is hidden, so a bar created invisible gets the style only when it
        // is first shown.
        if (getVisibility() == View.VISIBLE && !vigourStyleApplied) {
            try {
                ReflectHelper.on(this).call("setVigourStyle", Boolean.TRUE);
                vigourStyleApplied = true;
            } catch (ReflectException e) {
                // Reflection failed; keep the default style
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && !vigourStyleApplied && PaySafeCommonUtils.getRomVersion() >= 13.0f) {
            applyVigourStyle();
        }
    }
}
