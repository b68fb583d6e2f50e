/*
 * Holds one check-box view whose source depends on the constructor: kind 0 builds the stock custom
 * check box, and kind 1 delegates to createView.
 */
package dialog;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.torviria.widget.dialog.VDialogCustomCheckBox;

public class CheckBoxContent {
    public final int kind;
    public View view;

    public CheckBoxContent(ContextThemeWrapper styledContext, int variant) {
        kind = 0;
        view = new VDialogCustomCheckBox(styledContext);
    }

    public CheckBoxContent(ContextThemeWrapper styledContext) {
        kind = 1;
        view = createView(styledContext);
    }

    public final View getView() {
        switch (kind) {
            case 0: return view;
            default:
                return view;
        }
    }

    protected View createView(ContextThemeWrapper styledContext) {
        // The base version always throws a NullPointerException, so the single-argument
        // constructor works only in a subclass that overrides this.
        throw null;
    }
}
