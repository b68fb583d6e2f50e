/*
 * Stand-in for the vendor dialog library's builder (com.torviria.widget.dialog.k_2), which no registry
 * serves: collects title, icon, message or custom view, a loading row, two buttons and listeners,
 * and a() creates the j_2 dialog from them. Style -2 (and -5) makes the positive button bold;
 * a positive style is used as the dialog theme.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;

public class k_2 {
    private final Context context;
    private final int style;
    private CharSequence title;
    private CharSequence message;
    private int iconResId;
    private View view;
    private View control;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;

    public k_2(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    /** Creates the dialog from what was set. */
    public j_2 a() {
        final j_2 dialog = new j_2(context, style > 0 ? style : 0);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (iconResId != 0) {
            dialog.setIcon(iconResId);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (view != null) {
            dialog.setView(view);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        if (style == -2 || style == -5) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shown) {
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (positive != null) {
                        positive.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            });
        }
        return dialog;
    }

    /** The loading row's progress bar after H(); else null. */
    public View b() {
        return control;
    }

    public k_2 v(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public k_2 w(int messageResId) {
        this.message = context.getText(messageResId);
        return this;
    }

    public k_2 x(CharSequence message) {
        this.message = message;
        return this;
    }

    /** Negative button. */
    public k_2 y(int textResId, DialogInterface.OnClickListener listener) {
        return z(context.getText(textResId), listener);
    }

    /** Negative button. */
    public k_2 z(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public k_2 A(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public k_2 B(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    /** Positive button. */
    public k_2 C(int textResId, DialogInterface.OnClickListener listener) {
        return D(context.getText(textResId), listener);
    }

    /** Positive button. */
    public k_2 D(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public k_2 E(int titleResId) {
        this.title = context.getText(titleResId);
        return this;
    }

    public k_2 F(CharSequence title) {
        this.title = title;
        return this;
    }

    /** Custom content view. */
    public k_2 G(View view) {
        this.view = view;
        return this;
    }

    /** Loading content: a progress bar and this text; b() gives the bar. */
    public k_2 H(CharSequence text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        VProgressBar bar = new VProgressBar(context);
        row.addView(bar);
        TextView label = new TextView(context);
        label.setText(text);
        label.setPaddingRelative(padding / 2, 0, 0, 0);
        row.addView(label);
        this.control = bar;
        this.view = row;
        return this;
    }
}
