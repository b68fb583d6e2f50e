/*
 * Styleable array and index through which VAboutView reads its isInModalDialog attribute.
 */
package com.torviria.widget.about;

public final class R$styleable {

    public static final int VAboutView_isInModalDialog = 0;

    public static final int[] VAboutView = {
            2130968892
    };

    private R$styleable() {
    }
}
