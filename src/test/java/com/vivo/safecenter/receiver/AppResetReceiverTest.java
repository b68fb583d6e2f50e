/*
 * Registers PermissionManagerStandIn, sets up the device, restarts the app, and waits until an
 * AppResetReceiver is registered, because a broadcast sent before that would reach no receiver. It
 * then inserts a boxed package, sends the reset action, and expects the batch reset call to carry
 * that package mapped to false.
 */
package com.vivo.safecenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.vivo.safecenter.AppHost;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The reset of default apps (clearDefaultApp) on a device with the isolation box. */
@RunWith(HostRunner.class)
public class AppResetReceiverTest {
    @Test
    public void clearDefaultAppResetsEveryBoxedAppThroughThePermissionManager() {
        PermissionManagerStandIn permissions = PermissionManagerStandIn.register();
        AppHost.platform();
        AppHost.isolationAndForbiddenDevice();
        AppHost.restart();
        AppHost.await("the reset receiver", () -> shadowOf(AppHost.app()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof AppResetReceiver));
        String boxed = "t" + System.nanoTime() + ".boxed";
        ContentValues row = new ContentValues();
        row.put("package_name", boxed);
        row.put("is_isolationed", 1);
        AppHost.app().getContentResolver().insert(
                Uri.parse("content://com.vivo.safecenter.provider.secureprovider/isolation_app_list_table"), row);

        // Sent as an implicit broadcast with only the action set.
        AppHost.app().sendBroadcast(new Intent("vivo.action.clearDefaultApp"));
        AppHost.await("the reset", () -> permissions.methods.contains("method_reset_preferred_infos"));
        // The reset call's extras are read at the index of its method name; param_batch_app_infos
        // holds a serialized map keyed by package name.
        Map<?, ?> apps = (Map<?, ?>) permissions.extras.get(permissions.methods.indexOf("method_reset_preferred_infos"))
                .getSerializable("param_batch_app_infos");
        // assertEquals uses equals, so a missing key, which reads as null, fails as surely as true
        // would.
        assertEquals(Boolean.FALSE, apps.get(boxed));
    }
}
