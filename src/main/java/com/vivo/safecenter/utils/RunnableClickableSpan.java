/*
 * Clickable text span that runs the Runnable given at construction when tapped. It keeps the
 * default link drawing from ClickableSpan but turns off the underline.
 */
package com.vivo.safecenter.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class RunnableClickableSpan extends ClickableSpan {
    private Runnable runnable;

    public RunnableClickableSpan(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(View widget) {
        // A null runnable makes a click throw NullPointerException.
        this.runnable.run();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
