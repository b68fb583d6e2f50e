/*
 * Records the user's privacy consent in an external consent-record content provider.
 * recordPrivacyAgreement queues two PrivacyPersistTask jobs on BackgroundExecutor, one for each
 * accepted type code. Each job calls saveAction, which builds a row with the package name, a
 * version picked per type, the timestamp, time zone, agreement flag and path, then inserts it.
 */
package com.vivo.safecenter.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.TimeZone;

import vivo.util.VLog;

public final class PrivacyPersistUtils {
    /**
     * Column name for the details string; it is static but not final, so the column written can be
     * changed at runtime.
     */
    static String pathColumn = "path";
    private static final Uri privacyUri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");

    static void saveAction(Context context, int type, boolean agree, long timestamp, String path) {
        Uri uri = privacyUri;
        // Any type other than the two accepted codes is logged and dropped without writing.
        if (31500 != type && 31580 != type) {
            VLog.e("PrivacyPersistUtils", "type mismatch");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", "com.vivo.safecenter");
        int version = 0;
        if (type == 31500) {
            version = 20230202;
        } else if (31580 == type) {
            version = 20221226;
        }
        values.put("version", Integer.valueOf(version));
        values.put("timestamp", Long.valueOf(timestamp));
        String tz = "";
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Short, non-daylight display name of the default zone, which stays empty if the
            // lookup throws.
            tz = timeZone.getDisplayName(false, 0);
            VLog.i("PrivacyPersistUtils", "TimeZone: " + tz);
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("getCurrentTimeZone: "), "PrivacyPersistUtils");
        }
        values.put("timezone", tz);
        values.put("type", Integer.valueOf(type));
        values.put("agree", Integer.valueOf(agree ? 1 : 0));
        values.put("state", 1);
        values.put(pathColumn, path);
        Uri insert_uri = null;
        try {
            insert_uri = context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            VLog.e("PrivacyPersistUtils", "saveActionInner new error: ", e);
        } finally {
            // The result is logged at error level in both outcomes, from the finally block.
            VLog.e("PrivacyPersistUtils", "saveActionInner new result: " + (insert_uri != null));
        }
        if (insert_uri == null) {
            // retry without the columns an older provider may not know
            values.remove("state");
            values.remove("openid");
            // The second attempt's outcome is only logged, so a second failure leaves no record
            // and nothing retries further.
            Uri insert_uri2 = null;
            try {
                insert_uri2 = context.getContentResolver().insert(uri, values);
            } catch (Exception e) {
                VLog.e("PrivacyPersistUtils", "saveActionInner error: ", e);
            } finally {
                VLog.e("PrivacyPersistUtils", "saveActionInner result: " + (insert_uri2 != null));
            }
        }
    }

    /**
     * Both records use the application context, and each gets its own timestamp, so the two rows
     * may differ by a few milliseconds.
     */
    public static void recordPrivacyAgreement(Context context, String details, boolean agreement) {
        Context appContext = context.getApplicationContext();
        long timestamp = System.currentTimeMillis();
        BackgroundExecutor.getInstance().execute(new PrivacyPersistTask(appContext, 31500, agreement, timestamp, details));
        Context appContext2 = context.getApplicationContext();
        long timestamp2 = System.currentTimeMillis();
        BackgroundExecutor.getInstance().execute(new PrivacyPersistTask(appContext2, 31580, agreement, timestamp2, details));
    }
}
