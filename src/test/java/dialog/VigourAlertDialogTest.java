/*
 * Builds VigourAlertDialog on a real activity the way two screens do, then checks what the
 * resulting AlertDialog shows and which callbacks fire. The first dialog wraps its listeners in
 * DetachAwareClickListener and binds them to the shown dialog, so a click after dismissal is
 * dropped. The second checks that tapping the label toggles the check box and that the key and
 * button listeners are reached in order. Every callback appends to calls, so the final list shows
 * both which callbacks fired and in what order.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.DetachAwareClickListener;

import com.torviria.widget.selection.VCheckBox;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The alert dialogs the screens build: buttons and the check box call back. */
@RunWith(HostRunner.class)
public class VigourAlertDialogTest {
    /**
     * Built and set up for each test instance so the dialogs have a window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit creates a new instance for each test, so this log starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private static void idle() {
        // Runs pending main-looper work so whatever the dialog posted on show or click has run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A destructive confirm dialog, built as the isolation detail screen builds its uninstall dialog. */
    @Test
    public void confirmButtonCallsBackOnceWhileTheDialogIsShown() {
        DetachAwareClickListener confirm = DetachAwareClickListener.wrap((d, which) -> calls.add("confirm " + which));
        DetachAwareClickListener decline = DetachAwareClickListener.wrap((d, which) -> calls.add("decline " + which));
        VigourAlertDialog builder = new VigourAlertDialog(activity, -3);
        builder.l();
        builder.f(2131624014);
        builder.k(confirm);
        builder.h(decline);
        AlertDialog dialog = (AlertDialog) builder.a();
        dialog.show();
        // Bound after show; the late decline click below relies on this binding to be ignored.
        confirm.bindToDialog(dialog);
        decline.bindToDialog(dialog);
        idle();

        // Labels are compared with string resources rather than literals, so they follow whatever
        // resource set is in use.
        assertEquals(activity.getString(2131624177), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(2131624022), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The positive button must use the theme's delete colour, which marks the confirm as
        // destructive.
        assertEquals(activity.getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive click also dismisses the dialog.
        assertFalse(dialog.isShowing());
        // Once the window is gone the wrapped listener is dropped, so a late click does nothing.
        decline.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Only the confirm call is logged, once, carrying BUTTON_POSITIVE's value.
        assertEquals(List.of("confirm " + DialogInterface.BUTTON_POSITIVE), calls);
    }

    /** A notice with a "don't remind again" box, built as the isolation upgrade notice is. */
    @Test
    public void checkBoxRowPositiveButtonAndBackKeyCallBack() {
        VigourAlertDialog builder = new VigourAlertDialog(activity, -1);
        builder.m("Title");
        builder.o("Message");
        builder.p("Don't remind again");
        VCheckBox box = (VCheckBox) builder.b();
        box.setOnCheckedChangeListener((button, checked) -> calls.add("checked " + checked));
        builder.j("Got it", (d, which) -> calls.add("positive"));
        builder.i((d, keyCode, event) -> calls.add("key " + keyCode + " " + event.getAction()));
        AlertDialog dialog = (AlertDialog) builder.a();
        dialog.show();
        idle();

        // The label is the row's second child; clicking it has to check the box, so the row passes
        // label taps on to the box.
        ViewGroup row = (ViewGroup) box.getParent();
        TextView label = (TextView) row.getChildAt(1);
        assertEquals("Don't remind again", label.getText().toString());
        label.performClick();
        assertTrue(box.isChecked());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The key call is logged as "key 4 1" because KEYCODE_BACK is 4 and ACTION_UP is 1; the
        // order shows the check box, then the back key, then the positive button.
        assertEquals(List.of("checked true", "key 4 1", "positive"), calls);
        // The box is still visible after all the callbacks have run.
        assertEquals(View.VISIBLE, box.getVisibility());
    }
}
