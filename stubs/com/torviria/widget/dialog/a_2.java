/*
 * Stand-in for the vendor dialog library's base builder (com.torviria.widget.dialog.a_2), which no
 * registry serves. A subclass (dialog.VigourAlertDialog) builds the platform dialog; this base holds
 * the feature bits, the context, the content view (message, check box or loading row) and the show
 * listener through which the subclass styles the shown dialog.
 */
package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DetachAwareClickListener;

public abstract class a_2 {
    /** Feature bits: 1 title, 2 icon title, 0x10 message, 0x2000 loading row, 0x8000 check box. */
    public int a;
    /** The context the content is built with. */
    public Context b;
    /** The content view (message, check box, loading row), or null. */
    public View c;
    /** Armed by s(): calls t() with the dialog when it shows. */
    public DialogInterface.OnShowListener j;
    private TextView messageView;
    private View control;

    public a_2(Context context, int themeResId) {
        this.b = context;
    }

    /** Creates the dialog. */
    public abstract Dialog a();

    /** The content's control: the check box after p(), the progress bar after r(); else null. */
    public View b() {
        return control;
    }

    public abstract a_2 e();

    public abstract a_2 f(int messageTextResId);

    public abstract a_2 g(String text);

    public abstract a_2 h(DetachAwareClickListener listener);

    public abstract a_2 i(DialogInterface.OnKeyListener listener);

    public abstract a_2 j(String text, DialogInterface.OnClickListener listener);

    public abstract a_2 k(DetachAwareClickListener listener);

    public abstract a_2 l();

    public abstract a_2 m(String title);

    public abstract a_2 n(ScrollView scrollView);

    /** Shows this text as the content's message, above a check box if there is one. */
    public a_2 o(CharSequence text) {
        a |= 0x10;
        if (messageView == null) {
            messageView = new TextView(b);
            messageView.setPadding(sidePadding(), 0, sidePadding(), 0);
            content().addView(messageView, 0);
        }
        messageView.setText(text);
        return this;
    }

    /** Adds a check box with this text under the message; b() gives the check box. */
    public a_2 p(CharSequence text) {
        a |= 0x8000;
        VDialogCustomCheckBox box = new VDialogCustomCheckBox(b);
        box.setText(text);
        box.setPadding(sidePadding(), 0, sidePadding(), 0);
        content().addView(box);
        control = box.getCheckBox();
        return this;
    }

    /** Makes the content a loading row: a spinning progress bar and this text; b() gives the bar. */
    public a_2 r(CharSequence text) {
        a |= 0x2000;
        LinearLayout row = content();
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        ProgressBar bar = new ProgressBar(b);
        bar.setIndeterminate(true);
        // Margins, not padding: a() sets the content's own padding.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.setMarginStart(sidePadding());
        row.addView(bar, barParams);
        TextView label = new TextView(b);
        label.setText(text);
        label.setPaddingRelative(sidePadding() / 2, 0, 0, 0);
        row.addView(label);
        control = bar;
        return this;
    }

    /**
     * Puts the content into the created dialog (before it is shown) and arms j, so that t() styles
     * the dialog once its buttons exist.
     */
    public void s(final Dialog dialog) {
        if (c != null && c.getParent() == null) {
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).setView(c);
            } else {
                dialog.setContentView(c);
            }
        }
        j = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                t(dialog);
            }
        };
    }

    /** Styles the shown dialog (button colours and the like). */
    public abstract void t(Dialog dialog);

    private int sidePadding() {
        return (int) (24 * b.getResources().getDisplayMetrics().density);
    }

    private LinearLayout content() {
        if (!(c instanceof LinearLayout)) {
            LinearLayout layout = new LinearLayout(b);
            layout.setOrientation(LinearLayout.VERTICAL);
            c = layout;
        }
        return (LinearLayout) c;
    }
}
