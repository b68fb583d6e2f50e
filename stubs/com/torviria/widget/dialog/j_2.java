/*
 * Stand-in for the vendor dialog library's dialog (com.torviria.widget.dialog.j_2), which no registry
 * serves: the platform AlertDialog that k_2 builds.
 */
package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class j_2 extends AlertDialog {
    protected j_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The root view of the dialog's window. */
    public View c() {
        return getWindow().getDecorView();
    }
}
