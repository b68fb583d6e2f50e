package com.vivo.safecenter.isolation;

import static com.vivo.safecenter.isolation.IsolationHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.database.VirusEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** One app's page, opened from the home list with the entity as a Parcelable. */
@RunWith(RobolectricTestRunner.class)
public class IsolationVirusDetailActivityTest {
    private IsolationHost.PermissionManager permissions;

    @Before
    public void setUp() {
        IsolationHost.freshProcess();
        permissions = IsolationHost.permissionManager();
        IsolationHost.installApp("com.example.bad", "Bad Game");
        permissions.granted.put("com.example.bad", new HashSet<>(List.of(4, 8)));
    }

    static AlertDialog showingDialog() throws Exception {
        IsolationHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheVirusMovesItInAndUninstallsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsolationVirusDetailActivity.class)
                .putExtra("isolation_detail", new VirusEntity("com.example.bad", "Bad Game", "3",
                        "Trojan.Agent", "Steals contacts", 1))
                .putExtra("isolation_detail_from", "risk");
        IsolationVirusDetailActivity activity = Robolectric.buildActivity(IsolationVirusDetailActivity.class, intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("App details", "Bad Game", "High", "Trojan.Agent",
                "Steals contacts", "Move into the isolation box")));

        activity.findViewById(R.id.vbtn_secondary).performClick();
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IsolationHost.waitFor(() -> texts(root).contains("Move out of the isolation box"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Isolated app details", "Messages", "Contacts")));
        assertTrue(permissions.isolated.contains("com.example.bad"));
        assertTrue(IsolationDao.getInstance(activity).isIsolatedByPkgName("com.example.bad"));

        activity.findViewById(R.id.vbtn_primary).performClick();
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PackageManager pm = activity.getPackageManager();
        IsolationHost.waitFor(() -> {
            shadowOf(pm).doPendingUninstallCallbacks();
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("App uninstalled", ShadowToast.getTextOfLatestToast());
        assertThrows(PackageManager.NameNotFoundException.class, () -> pm.getPackageInfo("com.example.bad", 0));
    }
}
