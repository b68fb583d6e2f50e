/*
 * Exercises the isolation home screen. Risky apps from the security app's provider fill the risk
 * list and the count in the status text, and isolated apps fill a second list. Confirming the
 * move-in dialog from a risk row isolates the app through the permission manager and the DAO, and
 * drops it from the risk list. A second test covers the migration tip shown once when the screen
 * is opened from the security app. It also covers the install banner for a missing security app,
 * whose closed state carries over to later screens.
 */
package com.vivo.safecenter.isolation;

import static com.vivo.safecenter.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SecurityAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** The isolation home: risky apps from the security app, isolated apps, the move-in dialog. */
@RunWith(HostRunner.class)
public class IsolationIndexActivityTest {
    private PermissionManagerStandIn permissions;
    private SecurityAppStandIn security;

    @Before
    public void setUp() {
        // The security app is installed before the apps, so its provider can answer scan results
        // for them.
        permissions = IsolationHost.setUp();
        security = IsolationHost.installSecurityApp();
        IsolationHost.installApp("com.example.bad", "Bad Game");
        IsolationHost.installApp("com.example.fake", "Fake Wallet");
        IsolationHost.installApp("com.example.kept", "Kept Notes");
    }

    @Test
    public void listsRiskyAndIsolatedAppsAndMovesOneIn() throws Exception {
        // Virus type "1" shows as "Virus" and the fake app shows as "Potential risk"; Kept Notes
        // is isolated, not risky, so the status counts 2.
        security.addVirus("com.example.bad", "Bad Game", "1", "Trojan.Agent", "Steals contacts", 0);
        security.addFakeApp("com.example.fake", "Fake Wallet", "2");
        IsolationHost.isolate("com.example.kept", "Kept Notes");

        IsolationIndexActivity activity = Robolectric.buildActivity(IsolationIndexActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both lists fill asynchronously; the isolated app is awaited before any text is checked.
        AppHost.await("the isolated apps", () -> texts(root).contains("Kept Notes"));
        List<String> shown = texts(root);
        assertEquals("2 risky apps", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        // The shown texts are the failure message, so a mismatch prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Bad Game", "Virus", "Fake Wallet", "Potential risk")));

        RecyclerView risks = activity.findViewById(R.id.risk_list);
        // Row 0 of the risk list is Bad Game, so its button opens the move-in dialog for that app.
        risks.getChildAt(0).findViewById(R.id.risk_item_button).performClick();
        AlertDialog dialog = IsolationHost.showingDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count falls to one and the text becomes singular, which marks the move-in as done.
        AppHost.await("the move in", () -> "1 risky app".equals(
                ((TextView) activity.findViewById(R.id.status_text)).getText().toString()));
        assertTrue(permissions.isolated.contains("com.example.bad"));
        assertTrue(IsolationDao.getInstance(activity).isIsolatedByPkgName("com.example.bad"));
        RecyclerView isolated = activity.findViewById(R.id.isolated_list);
        // Two isolated apps: Kept Notes from setup and Bad Game just moved in.
        assertEquals(2, isolated.getAdapter().getItemCount());
        assertFalse(texts(risks).contains("Bad Game"));
    }

    @Test
    public void migrationTipShowsOnceAndTheClosedInstallBannerStaysClosed() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Without the security app, the screen offers to install it, which the banner and button
        // below check.
        packages.deletePackage(IsolationHost.SECURITY_APP);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("isolation_box", 0);
        // With MIGRATION_TIPS preset to 2 and the from extra naming the security app, the first
        // screen shows the migration tip.
        prefs.edit().putInt("MIGRATION_TIPS", 2).commit();
        Intent fromSecurityApp = new Intent(RuntimeEnvironment.getApplication(), IsolationIndexActivity.class)
                .putExtra("from", "com.iqoo.secure");

        IsolationIndexActivity first = Robolectric.buildActivity(IsolationIndexActivity.class, fromSecurityApp).setup().get();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        List<String> tipTexts = texts(tip.getWindow().getDecorView());
        assertTrue(tipTexts.toString(), tipTexts.contains(
                "Apps and installation packages moved from your old phone were put into the isolation box."));
        assertTrue(tip.findViewById(R.id.upgrade_tip_attach).isShown());
        tip.dismiss();
        // While the banner shows, the secondary install button stays hidden; closing the banner
        // reveals it.
        assertTrue(first.findViewById(R.id.install_tip_layout).isShown());
        assertFalse(first.findViewById(R.id.install_button_secondary).isShown());
        first.findViewById(R.id.install_tip_close).performClick();
        assertTrue(first.findViewById(R.id.install_button_secondary).isShown());
        first.findViewById(R.id.install_button_secondary).performClick();
        Intent install = shadowOf(first).getNextStartedActivity();
        // The install intent points at a system apk path and sets system_install.
        assertEquals("file:///system/custom/app/IqooSecure/IqooSecure.apk", install.getDataString());
        assertTrue(install.getBooleanExtra("system_install", false));

        IsolationIndexActivity second = Robolectric.buildActivity(IsolationIndexActivity.class).setup().get();
        // The latest dialog is still the dismissed tip, so the second screen, opened without the
        // from extra, shows no new tip.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == tip);
        TextView description = second.findViewById(R.id.status_description);
        ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class)[0].onClick(description);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> restrictions = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(restrictions.toString(), restrictions.containsAll(List.of("Restrictions in the isolation box",
                "Contacts", "Messages", "Photos", "Notifications")));
        // The banner closed on the first screen stays closed here, and the secondary button stands
        // in for it.
        assertFalse(second.findViewById(R.id.install_tip_layout).isShown());
        assertTrue(second.findViewById(R.id.install_button_secondary).isShown());
    }
}
