/*
 * Paint subclass whose constructors can preset a PorterDuffXfermode; the two-argument form also
 * sets the anti-alias flag (value 1) and ignores its int argument.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public final class PorterDuffPaint extends Paint {
    public PorterDuffPaint() {
    }

    public PorterDuffPaint(int flags) {
        super(flags);
    }

    public PorterDuffPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public PorterDuffPaint(PorterDuff.Mode mode, int i10) {
        super(1);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Overridden empty, so locale lists passed here never reach Paint.
     */
    public final void setTextLocales(LocaleList localeList) {
    }
}
