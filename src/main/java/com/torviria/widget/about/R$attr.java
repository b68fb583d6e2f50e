/*
 * Attribute id for isInModalDialog, read by VAboutView through R$styleable.
 */
package com.torviria.widget.about;

public final class R$attr {

    public static final int isInModalDialog = 2130968892;

    private R$attr() {
    }
}
