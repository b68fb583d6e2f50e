package com.vivo.safecenter.isolation;

import static com.vivo.safecenter.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The move-in dialog the payment protection opens over a risky payment app (source 5). */
@RunWith(HostRunner.class)
public class ShowIsolationDialogActivityTest {
    /**
     * Returned by IsolationHost.setUp; its isolated collection lists the packages the activity
     * moved in, so the tests read it to tell whether isolation happened.
     */
    private PermissionManagerStandIn permissions;

    @Before
    public void setUp() {
        permissions = IsolationHost.setUp();
        IsolationHost.installApp("com.example.pay", "Pay Helper");
    }

    /** Opens the dialog over "Pay Helper" as the source (5 payment protection, 1 app detail) does. */
    private static ShowIsolationDialogActivity open(int source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowIsolationDialogActivity.class)
                .putExtra("package_name", "com.example.pay")
                .putExtra("app_name", "Pay Helper")
                .putExtra("isolation_from_source", source);
        // setup() takes the activity through create, start and resume before returning it; callers
        // still fetch the dialog through IsolationHost.showingDialog.
        return Robolectric.buildActivity(ShowIsolationDialogActivity.class, intent).setup().get();
    }

    @Test
    public void confirmMovesTheAppInAndTellsThePaymentProtection() throws Exception {
        ShowIsolationDialogActivity activity = open(5);
        AlertDialog dialog = IsolationHost.showingDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // With source 5 the dialog states the risk with the app name filled in. The whole text
        // list is the assertion message, so a mismatch prints everything that was shown.
        assertTrue(shown.toString(), shown.contains("Pay Helper may be risky. Move it into the isolation box?"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AppHost.await is used instead of an immediate assertion, so the test tolerates the
        // activity finishing some time after the click.
        AppHost.await("the dialog to close", activity::isFinishing);
        assertTrue(permissions.isolated.contains("com.example.pay"));
        IsolationEntity row = IsolationDao.getInstance(activity).queryIsolationByPkgName("com.example.pay");
        // After a confirm the row has both flags at 1: isIsolationed records the move and
        // isShowDialog records that the user was asked.
        assertEquals(1, row.isIsolationed);
        assertEquals(1, row.isShowDialog);
        assertEquals("Pay Helper", row.appName);
        // get(0) takes the first broadcast the application sent; it must be the move-in notice,
        // addressed only to the com.vivo.safecenter package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.vivo.action.dialog.MOVE_IN_ISOLATION", sent.getAction());
        assertEquals("com.vivo.safecenter", sent.getPackage());
        AppHost.await("the toast", () -> "Moved into the isolation box".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closingFromTheDetailSourceOnlyRecordsTheAskAndHomeClosesIt() throws Exception {
        ShowIsolationDialogActivity activity = open(1);
        AlertDialog dialog = IsolationHost.showingDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // Source 1 gives a general question and other button labels than source 5.
        assertTrue(shown.toString(), shown.containsAll(List.of(
                "Move this app into the isolation box to protect your data?", "Move in now", "Exit app")));

        // A close-system-dialogs broadcast with reason voiceinteraction must leave the activity
        // running.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                .putExtra("reason", "voiceinteraction"));
        // The main looper is idled so the broadcast reaches any registered receiver before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.await("the dialog to close", activity::isFinishing);
        IsolationEntity row = IsolationDao.getInstance(activity).queryIsolationByPkgName("com.example.pay");
        // The negative button records the ask (isShowDialog 1) but leaves isIsolationed at 0, adds
        // nothing to the isolated set and sends no move-in broadcast.
        assertEquals(0, row.isIsolationed);
        assertEquals(1, row.isShowDialog);
        assertFalse(permissions.isolated.contains("com.example.pay"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(sent -> "com.vivo.action.dialog.MOVE_IN_ISOLATION".equals(sent.getAction())));

        // A second activity is needed because the first has finished; with reason homekey it must
        // finish without any click.
        ShowIsolationDialogActivity second = open(1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                .putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
