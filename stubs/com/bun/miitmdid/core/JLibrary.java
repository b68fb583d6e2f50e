/*
 * Stand-in for the MSA device-id SDK's loader (com.bun.miitmdid.core.JLibrary), which no registry serves.
 * The SDK has no native part here, so there is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
