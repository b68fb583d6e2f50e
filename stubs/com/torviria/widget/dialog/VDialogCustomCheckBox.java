/*
 * Stand-in for the vendor dialog library's check box row (com.torviria.widget.dialog.
 * VDialogCustomCheckBox), which no registry serves: a VCheckBox followed by its label; tapping the
 * label toggles the box.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.selection.VCheckBox;

public class VDialogCustomCheckBox extends LinearLayout {
    private final VCheckBox checkBox;
    private final TextView label;

    public VDialogCustomCheckBox(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new VCheckBox(context, null);
        addView(checkBox);
        label = new TextView(context);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
        addView(label);
    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
