/*
 * Drives the secure content provider through the app's ContentResolver the way outside callers
 * would, setting the Binder calling UID and, where needed, the provider's calling package before
 * each group of requests. Table tests insert, query, update and delete rows through readAndWrite,
 * which checks each step with count. The call tests go through call with an empty path. Caller
 * checks install packages signed with the platform key or another key. For call, they also edit
 * the live white app cache in place and restore it in a finally block.
 */
package com.vivo.safecenter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import app.forbidden2.WhiteAppCache;
import app.screenshare.ScreenShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBinder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** SecureProvider as other apps reach it: its six tables, its call() methods and its caller checks. */
@RunWith(HostRunner.class)
public class SecureProviderTest {
    /**
     * Every URI built by uri() starts with this authority, so every request reaches the same
     * provider.
     */
    private static final String AUTHORITY = "com.vivo.safecenter.provider.secureprovider";
    /**
     * ShadowBinder.setCallingUid makes the provider see one of these two UIDs as the caller;
     * install gives them to the two test packages.
     */
    private static final int SECURITY_APP_UID = 10050;
    private static final int READER_UID = 10200;
    /**
     * Differs between test instances because System.nanoTime moves on, so the values this test
     * inserts do not coincide with values other tests put in the same tables.
     */
    private final String tag = "t" + System.nanoTime();
    private ContentResolver resolver;

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /**
     * Reads the arguments as key, value, key, value, and stores every value as a string; an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Matches column=? with value bound as an argument, or takes every row the URI returns when
     * column is null. A refused query gives a null cursor, so getCount throws NullPointerException
     * instead of returning zero.
     */
    private int count(Uri uri, String column, String value) {
        try (Cursor cursor = resolver.query(uri, null, column == null ? null : column + "=?",
                column == null ? null : new String[]{value}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Only method and extras choose the answer; the arg string is always null.
     */
    private Bundle call(String method, Bundle extras) {
        return resolver.call(uri(""), method, null, extras);
    }

    @Before
    public void setUp() {
        AppHost.awaitStart();
        AppHost.platform();
        resolver = AppHost.app().getContentResolver();
    }

    /**
     * Inserts a row, finds it, changes the column, and deletes it again: through the row's own
     * URI where the table has one, else through a selection.
     */
    private void readAndWrite(String table, String column, String before, String after, boolean rowUri) {
        // A null result here means the provider refused the caller.
        Uri inserted = resolver.insert(uri(table), values(column, before));
        assertNotNull(table, inserted);
        // The check demands exactly one match, so the before value must not already be held by
        // another row.
        assertEquals(table, 1, count(uri(table), column, before));
        // Rebuilt from the id at the end of the inserted URI; it is used only for tables passed
        // with rowUri true.
        Uri row = ContentUris.withAppendedId(uri(table), ContentUris.parseId(inserted));
        if (rowUri) {
            // The selection names a column that does not exist, yet one row changes. On a row URI
            // the provider goes by the id and leaves the selection unused.
            assertEquals(table, 1, resolver.update(row, values(column, after), "no_such_column=1", null));
            // With no selection, the row URI yields just that one row.
            assertEquals(table, 1, count(row, null, null));
            assertEquals(table, 1, count(uri(table), column, after));
            assertEquals(table, 1, resolver.delete(row, null, null));
        } else {
            // Tables without row URIs are changed by matching the old value and then deleted by
            // matching the new one.
            assertEquals(table, 1, resolver.update(uri(table), values(column, after), column + "=?", new String[]{before}));
            assertEquals(table, 1, count(uri(table), column, after));
            assertEquals(table, 1, resolver.delete(uri(table), column + "=?", new String[]{after}));
        }
        // Whichever path was taken, no row may still hold the new value.
        assertEquals(table, 0, count(uri(table), column, after));
    }

    @Test
    public void platformSignedAppReadsAndWritesEveryTable() {
        // Signed with the platform key, so this UID passes the caller check for every table below.
        AppHost.install("com.iqoo.secure", SECURITY_APP_UID, AppHost.PLATFORM_KEY, null);
        ShadowBinder.setCallingUid(SECURITY_APP_UID);
        long time = System.nanoTime();
        readAndWrite("cert_verification_table", "access_domain", tag + ".example", tag + ".example.org", false);
        // Two rows are added, yet the URI returned for the first selects only one, so that URI
        // does not stand for the whole table.
        Uri cert = resolver.insert(uri("cert_verification_table"), values("access_domain", tag + ".a"));
        resolver.insert(uri("cert_verification_table"), values("access_domain", tag + ".b"));
        assertEquals(1, count(cert, null, null));
        // Nanosecond readings as strings; the before and after values differ by one.
        readAndWrite("data_usage_record", "_time", String.valueOf(time), String.valueOf(time + 1), false);
        // rowUri true: this table and the next two are changed and deleted through their "/#" row
        // URIs.
        readAndWrite("app_forbidden_control_table", "control_state", "-7", "-8", true);
        readAndWrite("background_record_table", "caller", tag, tag + ".caller", true);
        readAndWrite("background_app_list_table", "notify", "-7", "-8", true);
        readAndWrite("isolation_app_list_table", "package_name", tag, tag + ".moved", false);
    }

    /** Only the table URIs and the "/#" rows of the four tables that have them are known. */
    @Test
    public void unknownUrisAndMissingRowFormsAreRejected() {
        // Unknown paths, and row forms that a table or operation lacks, throw
        // IllegalArgumentException out of the resolver. A refused caller gets null or -1 instead.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("no_such_table"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(uri("isolation_app_list_table/1"), values("app_name", tag)));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(uri("cert_verification_table/1"), values("access_domain", tag), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(uri("data_usage_record/1"), null, null));
    }

    @Test
    public void systemCallerGetsEachCallAnswer() {
        AppHost.isolationAndForbiddenDevice();
        // The system UID is the caller, and call answers without any white app list entry.
        ShadowBinder.setCallingUid(AppHost.SYSTEM_UID);
        String boxed = tag + ".boxed";
        String held = tag + ".held";
        // One isolated row and one row under control state 1, which the two list methods must
        // report.
        resolver.insert(uri("isolation_app_list_table"), values("package_name", boxed, "is_isolationed", "1"));
        resolver.insert(uri("app_forbidden_control_table"), values("package_name", held, "control_state", "1"));

        // Both support queries answer under the same key.
        assertTrue(call("isSupport", null).getBoolean("vivo.settings.support"));
        assertTrue(call("isIsolationSupport", null).getBoolean("vivo.settings.support"));
        assertTrue(call("method_get_app_forbidden_control_list", null).getStringArrayList("app_forbidden_control_list").contains(held));
        assertTrue(call("method_get_isolationed_app_list", null).getStringArrayList("app_isolationed_app_list").contains(boxed));
        Bundle extras = new Bundle();
        extras.putString("safecenter_is_isolationed_pkgname", boxed);
        // The package is taken from the extras and found in the row inserted above.
        assertTrue(call("method_is_isolationed_app", extras).getBoolean("app_isolationed_status"));
        extras.putBoolean("app_is_clone", true);
        // Adding app_is_clone true to the same extras makes the answer false, even though the
        // package is isolated.
        assertFalse(call("method_is_isolationed_app", extras).getBoolean("app_isolationed_status"));
        // Must equal ScreenShareUtil.meetingAppPackages element by element, in the same order.
        assertEquals(Arrays.asList(ScreenShareUtil.meetingAppPackages),
                call("method_get_meeting_support_app_list", null).getStringArrayList("app_meeting_support_app_list"));
        // An unknown method gives a null Bundle, not an exception.
        assertNull(call("no_such_method", null));
    }

    @Test
    public void appsSignedWithOtherKeysAreRefused() {
        // Signed with a key other than the platform key.
        AppHost.install("com.example.reader", READER_UID, AppHost.OTHER_KEY, null);
        ShadowBinder.setCallingUid(READER_UID);
        // The provider reads the calling package from its shadow, so the package is set together
        // with the UID.
        shadowOf(resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider()).setCallingPackage("com.example.reader");

        // A refused caller gets null from insert and query and -1 from update and delete, with no
        // exception.
        assertNull(resolver.insert(uri("background_app_list_table"), values("package_name", tag)));
        assertNull(resolver.query(uri("background_app_list_table"), null, null, null, null));
        assertEquals(-1, resolver.update(uri("background_app_list_table"), values("notify", "1"), null, null));
        assertEquals(-1, resolver.delete(uri("background_app_list_table"), null, null));
        // call refuses this caller as well, with a null Bundle.
        assertNull(call("method_get_isolationed_app_list", null));
    }

    /**
     * call() admits a vendor app (signed with the platform key) only when the white app list names
     * it, with its own signature's MD5 (any case) where the entry lists signatures.
     */
    @Test
    public void vendorAppMayCallOnlyWhenWhitelistedWithItsSignature() throws Exception {
        AppHost.install("com.iqoo.secure", SECURITY_APP_UID, AppHost.PLATFORM_KEY, null);
        AppHost.install("com.example.reader", READER_UID, AppHost.OTHER_KEY, null);
        // Platform-signed, but not yet in the white app list.
        shadowOf(resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider()).setCallingPackage("com.iqoo.secure");
        ShadowBinder.setCallingUid(SECURITY_APP_UID);
        // The cache's live map: entries put here take effect on the next call. The finally block
        // removes them so later tests do not see them.
        HashMap<String, WhiteAppEntity> whiteApps = WhiteAppCache.getInstance(AppHost.app()).getWhiteApps();
        try {
            // Not listed, so refused.
            assertNull(call("isSupport", null));
            // Listed, but with the MD5 of the other key, which does not match this app's
            // signature.
            whiteApps.put("com.iqoo.secure", new WhiteAppEntity(md5(AppHost.OTHER_KEY.toByteArray()), "com.iqoo.secure", "i"));
            assertNull(call("isSupport", null));
            // The listed MD5 now matches the platform key the app is signed with.
            whiteApps.put("com.iqoo.secure", new WhiteAppEntity(md5(AppHost.PLATFORM_KEY.toByteArray()), "com.iqoo.secure", "i"));
            assertNotNull(call("isSupport", null));

            shadowOf(resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider()).setCallingPackage("com.example.reader");
            ShadowBinder.setCallingUid(READER_UID);
            // Listed with no signatures and still refused, because this app is not signed with the
            // platform key.
            whiteApps.put("com.example.reader", new WhiteAppEntity(null, "com.example.reader", "r"));
            assertNull(call("isSupport", null));
        } finally {
            whiteApps.remove("com.iqoo.secure");
            whiteApps.remove("com.example.reader");
        }
    }

    /**
     * Gives the upper-case hex MD5 of the bytes as the one-element signature list that
     * WhiteAppEntity takes. b & 255 turns the signed byte into 0..255, so -1 becomes "FF", and
     * every byte gives two digits, 32 in all.
     */
    private static ArrayList<String> md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02X", b & 255));
        }
        return new ArrayList<>(Arrays.asList(hex.toString()));
    }
}
