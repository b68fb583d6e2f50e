package com.vivo.safecenter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the unified-config provider (com.vivo.daemonservice.unifiedconfigprovider, on newer
 * phones com.vivo.abe.unifiedconfig.provider), an outside host: answers this app's module, type and
 * version ("SafeCenter", "1", "1.0") with the config file it holds for the identifier asked for.
 */
public class UnifiedConfigStandIn extends StubProvider {
    /** The config files held, by identifier. */
    public static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();

    /** Registers the provider under both names, holding no config yet. */
    public static void register() {
        CONFIGS.clear();
        Robolectric.setupContentProvider(UnifiedConfigStandIn.class, "com.vivo.daemonservice.unifiedconfigprovider");
        Robolectric.setupContentProvider(UnifiedConfigStandIn.class, "com.vivo.abe.unifiedconfig.provider");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "identifier", "fileversion", "filecontent"});
        String config = args == null || args.length != 4 ? null : CONFIGS.get(args[3]);
        if (config != null && Arrays.asList("SafeCenter", "1", "1.0", args[3]).equals(Arrays.asList(args))) {
            cursor.addRow(new Object[]{1, args[3], "1", config.getBytes()});
        }
        return cursor;
    }
}
