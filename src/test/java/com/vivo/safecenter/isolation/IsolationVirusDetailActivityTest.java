/*
 * Opens one app's detail page with a VirusEntity parcelable and follows it through its whole
 * cycle. Level "3" shows as "High" with the virus name and description. Confirming move-in
 * isolates the app and lists its granted permissions, and a tap on a permission row opens the
 * permission manager's detail with that permission id. Moving out reverses the isolation, and
 * uninstalling finishes the page with RESULT_OK and a toast. A second test checks which source
 * wins when the intent also carries a JSON detail.
 */
package com.vivo.safecenter.isolation;

import static com.vivo.safecenter.AppHost.texts;
import static com.vivo.safecenter.isolation.IsolationHost.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.database.VirusEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** One app's page, opened from the home list with the entity as a Parcelable. */
@RunWith(HostRunner.class)
public class IsolationVirusDetailActivityTest {
    private PermissionManagerStandIn permissions;

    @Before
    public void setUp() {
        permissions = IsolationHost.setUp();
        IsolationHost.installApp("com.example.bad", "Bad Game");
        // Permission ids 4 and 8 are granted; after move-in the page lists Messages and Contacts,
        // and the first row opens with perId 4.
        permissions.granted.put("com.example.bad", new HashSet<>(List.of(4, 8)));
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
        // Each button on this page only asks first; its action runs on the dialog's positive
        // button.
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the move in", () -> texts(root).contains("Move out of the isolation box"));
        List<String> shown = texts(root);
        // The title changes to the isolated form and the granted permissions appear only after the
        // move-in.
        assertTrue(shown.toString(), shown.containsAll(List.of("Isolated app details", "Messages", "Contacts")));
        assertTrue(permissions.isolated.contains("com.example.bad"));
        assertTrue(IsolationDao.getInstance(activity).isIsolatedByPkgName("com.example.bad"));
        View messages = ((RecyclerView) activity.findViewById(R.id.lv_premission)).getChildAt(0);
        // The row gets a raw down and up touch at (1, 1), and the detail intent is expected to
        // have been started afterwards.
        messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("permission.intent.action.softPermissionDetail", detail.getAction());
        assertEquals("com.vivo.permissionmanager", detail.getPackage());
        assertEquals(4, detail.getIntExtra("perId", 0));

        // The same button now moves the app out, and its label returns to the move-in text.
        activity.findViewById(R.id.vbtn_secondary).performClick();
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the move out", () -> texts(root).contains("Move into the isolation box"));
        assertFalse(permissions.isolated.contains("com.example.bad"));

        // The primary button uninstalls the app.
        activity.findViewById(R.id.vbtn_primary).performClick();
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PackageManager pm = activity.getPackageManager();
        // Robolectric holds uninstall callbacks until doPendingUninstallCallbacks runs them, so
        // each poll runs any pending ones before checking whether the page is finishing.
        AppHost.await("the uninstall", () -> {
            shadowOf(pm).doPendingUninstallCallbacks();
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("App uninstalled", ShadowToast.getTextOfLatestToast());
        // The package is gone from the package manager, not only from the page.
        assertThrows(PackageManager.NameNotFoundException.class, () -> pm.getPackageInfo("com.example.bad", 0));
    }

    /**
     * Builds the page with both extras and returns every text it shows; a null parcelable is
     * passed through as is.
     */
    private static List<String> shownFor(VirusEntity parcelable, String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsolationVirusDetailActivity.class)
                .putExtra("isolation_detail", parcelable).putExtra("isolation_json_detail", json);
        return texts(Robolectric.buildActivity(IsolationVirusDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView());
    }

    @Test
    public void theJsonDetailWinsOverTheParcelableUnlessItIsBroken() {
        VirusEntity parcelable = new VirusEntity("com.example.bad", "Bad Game", "1", "Trojan.Agent", "Steals", 1);

        // Valid JSON wins: isVirus 2 with an empty safeType shows as "Potential risk" at "Medium"
        // with the modified-copy text, and the parcelable's name never appears.
        List<String> fake = shownFor(parcelable, "{\"packageName\":\"com.example.fake\",\"softName\":\"Fake Wallet\","
                + "\"safeType\":\"\",\"isVirus\":2}");
        assertTrue(fake.toString(), fake.containsAll(List.of("Fake Wallet", "Potential risk", "Medium",
                "This app may be a modified copy of another app and may put your data at risk.")));
        assertFalse(fake.contains("Bad Game"));

        // Unparseable JSON falls back to the parcelable, whose level "1" shows as "Low".
        List<String> broken = shownFor(parcelable, "{\"packageName\":");
        assertTrue(broken.toString(), broken.containsAll(List.of("Bad Game", "Low", "Trojan.Agent", "Steals")));

        // With no parcelable and JSON lacking safeType and description, exactly three fields read
        // "Unknown".
        List<String> bare = shownFor(null, "{\"packageName\":\"com.example.bad\",\"softName\":\"Bad Game\",\"isVirus\":1}");
        assertEquals(bare.toString(), 3, bare.stream().filter("Unknown"::equals).count());
    }
}
