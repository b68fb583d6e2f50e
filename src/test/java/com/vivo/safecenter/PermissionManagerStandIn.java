package com.vivo.safecenter;

import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the permission manager's provider (com.vivo.permissionmanager.provider.apppermission),
 * an outside host: keeps which apps are in the isolation box and which permissions each app holds,
 * moves only installed apps (as on a phone) unless told otherwise, and keeps each call's method and
 * extras.
 */
public class PermissionManagerStandIn extends StubProvider {
    public static final String PACKAGE = "com.vivo.permissionmanager";
    public static final String AUTHORITY = "com.vivo.permissionmanager.provider.apppermission";
    public final Set<String> isolated = new HashSet<>();
    public final Map<String, Set<Integer>> granted = new HashMap<>();
    /** The methods called, oldest first; {@link #extras} holds each call's extras at the same index. */
    public final List<String> methods = new CopyOnWriteArrayList<>();
    public final List<Bundle> extras = new CopyOnWriteArrayList<>();
    /**
     * Whether apps that are not installed are moved and cleared too: a test of the app's own install
     * check turns this on, so that check alone keeps such apps out of the box.
     */
    public volatile boolean movesUninstalledApps;

    /** Installs the permission manager (a system app) and registers its provider. */
    public static PermissionManagerStandIn register() {
        AppHost.installSystem(PACKAGE, new Bundle());
        return Robolectric.setupContentProvider(PermissionManagerStandIn.class, AUTHORITY);
    }

    /** Whether the method was called for the package (the "pkgName" extra). */
    public boolean called(String method, String packageName) {
        for (int i = 0; i < methods.size(); i++) {
            Bundle called = extras.get(i);
            if (methods.get(i).equals(method) && called != null && packageName.equals(called.getString("pkgName"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the manager acts on the app: an installed one, or any with movesUninstalledApps. */
    private boolean handles(String packageName) {
        if (movesUninstalledApps) {
            return true;
        }
        try {
            AppHost.app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean move(String packageName, boolean in) {
        if (!handles(packageName)) {
            return false;
        }
        if (in) {
            isolated.add(packageName);
        } else {
            isolated.remove(packageName);
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        // The extras go first: a test that sees the method finds its extras.
        this.extras.add(extras);
        methods.add(method);
        Bundle result = new Bundle();
        String packageName = extras == null ? null : extras.getString("pkgName");
        switch (method) {
            case "method_move_in_isolation_box":
            case "method_remove_from_isolation_box":
                result.putBoolean("set_per_state_result",
                        move(packageName, method.equals("method_move_in_isolation_box")));
                break;
            case "method_batch_move_in_isolation_box":
            case "method_batch_remove_from_isolation_box":
                HashMap<String, Boolean> apps = new HashMap<>(
                        (Map<String, Boolean>) extras.getSerializable("param_batch_app_infos"));
                for (String name : apps.keySet()) {
                    apps.put(name, move(name, method.equals("method_batch_move_in_isolation_box")));
                }
                result.putSerializable("set_batch_per_state_result", apps);
                break;
            case "method_clear_app_data":
                result.putBoolean("set_per_state_result", handles(packageName));
                break;
            case "method_app_has_target_perm":
                int[] ids = extras.getIntArray("param_key_perm_ids");
                boolean[] held = new boolean[ids.length];
                Set<Integer> perms = granted.getOrDefault(packageName, new HashSet<>());
                for (int i = 0; i < ids.length; i++) {
                    held[i] = perms.contains(ids[i]);
                }
                result.putBooleanArray(packageName, held);
                break;
            default:
                return null;
        }
        return result;
    }
}
