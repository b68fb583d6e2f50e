/*
 * Exposes a SQLite store of certificate checks, data-usage records, background-app records and
 * lists, app-forbidden control rows and isolated-app rows as a content provider. A UriMatcher
 * turns each incoming URI into an integer code, and insert, query, update and delete switch on
 * that code to pick the table. Each code is either a whole table or, for a "/#" URI, one row
 * chosen by its _id. The four CRUD methods first require the calling uid to share a signature with
 * one of three platform packages. The call entry point uses its own uid and whitelist check and
 * answers fixed method names with Bundles built from the isolation, forbidden-app and screen-share
 * helpers.
 */
package com.vivo.safecenter.provider;

import app.isolation.IsolationUtils;
import app.isolation.dao.IsolationDao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.SharedHelpers;

import app.device.helper.DeviceUtils;

import app.forbidden2.AppForbiddenUtils;
import app.forbidden2.AppForbiddenWhitelistUtils;

import app.screenshare.ScreenShareUtil;

import com.vivo.safecenter.certVerify.CheckRequest;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.safecenter.utils.ScanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dao.AppForbiddenDao;

import vivo.util.VLog;

public class SecureProvider extends ContentProvider {
    /**
     * Writable handle opened lazily by insert, update or delete on first use and then shared by
     * all three; query opens its own readable handle on each call.
     */
    protected SQLiteDatabase database;
    private Context context;
    /**
     * Set in onCreate; update and delete use it without a null check, so they depend on onCreate
     * having succeeded.
     */
    private SecureDBHelper dbHelper;
    /**
     * Resolver captured in onCreate and used only by notifyUriChanged to tell observers about
     * changes.
     */
    private ContentResolver cr;
    private static final String PROVIDER_NAME = "com.vivo.safecenter.provider.secureprovider";
    public static final String TABLE_CERT_VERIFY = "cert_verification_table";
    public static final String TABLE_DATA_RECORD = "data_usage_record";
    public static final String BACKGROUND_RECORD_TABLE = "background_record_table";
    public static final String BACKGROUND_APP_LIST_TABLE = "background_app_list_table";
    public static final String FORBIDDEN_CONTROL_TABLE = "app_forbidden_control_table";
    public static final String ISOLATION_APP_LIST_TABLE = "isolation_app_list_table";
    public static final String METHOD_IS_SUPPORT = "isSupport";
    public static final String METHOD_GET_FORBIDDEN_CONTROL_LIST = "method_get_app_forbidden_control_list";
    public static final String METHOD_GET_ISOLATIONED_APP_LIST = "method_get_isolationed_app_list";
    public static final String METHOD_ISOLATION_IS_SUPPORT = "isIsolationSupport";
    public static final String METHOD_IS_ISOLATIONED_APP = "method_is_isolationed_app";
    /**
     * Unmatched URIs yield NO_MATCH (-1), which every CRUD switch sends to its default branch and
     * an IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Odd codes 1, 3, 4, 6, 8 and 10 address a whole table, and codes 2, 5, 7 and 9 address
        // one row by numeric id. For example, ".../background_record_table/12" matches 7 with id
        // 12, while the isolation and data-record tables have no single-row form.
        uriMatcher.addURI(PROVIDER_NAME, TABLE_CERT_VERIFY, 1);
        uriMatcher.addURI(PROVIDER_NAME, TABLE_CERT_VERIFY + "/#", 2);
        uriMatcher.addURI(PROVIDER_NAME, TABLE_DATA_RECORD, 3);
        uriMatcher.addURI(PROVIDER_NAME, FORBIDDEN_CONTROL_TABLE, 4);
        uriMatcher.addURI(PROVIDER_NAME, FORBIDDEN_CONTROL_TABLE + "/#", 5);
        uriMatcher.addURI(PROVIDER_NAME, BACKGROUND_RECORD_TABLE, 6);
        uriMatcher.addURI(PROVIDER_NAME, BACKGROUND_RECORD_TABLE + "/#", 7);
        uriMatcher.addURI(PROVIDER_NAME, BACKGROUND_APP_LIST_TABLE, 8);
        uriMatcher.addURI(PROVIDER_NAME, BACKGROUND_APP_LIST_TABLE + "/#", 9);
        uriMatcher.addURI(PROVIDER_NAME, ISOLATION_APP_LIST_TABLE, 10);
    }

    public SecureProvider() {
    }

    /**
     * Looks up the packages that share the uid and checks only the first one returned. The caller
     * passes if that package is signed with the same certificates as "android", the contacts
     * provider or the media provider. A uid with no packages, or with a null package array, is
     * rejected.
     */
    public static boolean isValidCaller(Context context, int uid) {
        boolean flag = false;
        PackageManager mPackageManager = context.getPackageManager();
        String packageName;
        String[] packageNames = mPackageManager.getPackagesForUid(uid);
        if (packageNames != null && packageNames.length > 0) {
            packageName = packageNames[0];
            // SIGNATURE_MATCH requires both packages to be signed with the same certificate set;
            // any other result, including a missing package, counts as a mismatch.
            if (mPackageManager.checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH
                    || mPackageManager.checkSignatures("com.android.providers.contacts",
                    packageName) == PackageManager.SIGNATURE_MATCH
                    || mPackageManager.checkSignatures("com.android.providers.media",
                    packageName) == PackageManager.SIGNATURE_MATCH) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Builds a CheckRequest from the domain, the public-key SHA-256 digest and the current time in
     * milliseconds. query reaches it when the certificate table has no row for the pair, or when
     * the row it found is expired.
     */
    private static void checkCertFromServer(String access_domain, String access_digest) {
        VLog.d("SafeCenterSecureProvider", "checkCerFromServer:" + access_domain + ", pubSha256=" + access_digest);
        CheckRequest cert = new CheckRequest();
        cert.setDomain(access_domain);
        cert.setPubSha256(access_digest);
        cert.setTime(System.currentTimeMillis());
        // The request is never sent; this path always ends in an exception.
        throw new NullPointerException();
    }

    /**
     * Returns a new array with item at index 0 followed by orig, and never changes orig. For
     * example, ("7", ["x"]) gives ["7","x"], and ("7", null) gives ["7"].
     */
    private static String[] prependToArray(String item, String[] orig) {
        if (orig == null) {
            return new String[]{item};
        }
        String[] res = new String[orig.length + 1];
        res[0] = item;
        System.arraycopy(orig, 0, res, 1, orig.length);
        return res;
    }

    /**
     * Returns null when the caller fails the signature check, when the insert fails (row id below
     * 0), or when no row id above 0 comes back. Otherwise it returns the row's URI and, for every
     * code except 3, notifies observers.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        Uri resultUri = null;
        long rowId = -1;
        int caller = Binder.getCallingUid();
        boolean validCaller = isValidCaller(getContext(), caller);
        if (!validCaller) {
            return null;
        }
        try {
            // Opens the helper and the writable database on first use. If opening fails, the error
            // is only logged and database may stay null for the switch below.
            if (dbHelper == null) {
                dbHelper = SecureDBHelper.getInstance(context);
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            VLog.e("SafeCenterSecureProvider", "error : ", e);
        }
        int match = uriMatcher.match(uri);
        // The caller's values are copied into a separate ContentValues before the insert.
        ContentValues tempValues = new ContentValues(values);
        switch (match) {
            // Unlike the later table cases, this case notifies observers with the new row's URI,
            // for example ".../cert_verification_table/5", not the table URI.
            case 1:
                rowId = database.insert(TABLE_CERT_VERIFY, null, tempValues);
                if (rowId < 0) {
                    return null;
                } else if (rowId > 0) {
                    resultUri = ContentUris.withAppendedId(uri, rowId);
                    notifyUriChanged(resultUri);
                    break;
                } else {
                    break;
                }
            // Exceptions from this insert are caught and logged, so a failure returns null instead
            // of propagating. The result URI is built from the provider authority string, and no
            // change notification is sent.
            case 3:
                try {
                    db = database;
                    rowId = db.insert(TABLE_DATA_RECORD, null, tempValues);
                    VLog.d("SafeCenterSecureProvider", "id : " + rowId);
                    if (rowId > 0) {
                        resultUri = Uri.parse("content://" + PROVIDER_NAME + "/" + TABLE_DATA_RECORD + "/" + rowId);
                        break;
                    }
                } catch (Exception e) {
                    VLog.e("SafeCenterSecureProvider", "", e);
                }
                break;
            case 4:
                rowId = database.insert(FORBIDDEN_CONTROL_TABLE, null, tempValues);
                break;
            case 6:
                rowId = database.insert(BACKGROUND_RECORD_TABLE, null, tempValues);
                break;
            case 8:
                rowId = database.insert(BACKGROUND_APP_LIST_TABLE, null, tempValues);
                break;
            case 10:
                rowId = database.insert(ISOLATION_APP_LIST_TABLE, null, tempValues);
                break;
            default:
                // Single-row codes 2, 5, 7 and 9 end here too, because a row id cannot be chosen
                // for an insert.
                throw new IllegalArgumentException("Unknown URL " + uri);

        }
        // This post-processing applies to every table case except 1 and 3, which handle their own
        // results inside the switch.
        if (match == 6 || match == 7 || match == 8 || match == 9 || match == 4 || match == 5
                || match == 10) {
            if (rowId < 0) {
                return null;
            } else if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(uri, rowId);
                // Observers are told about the table URI that was passed in, not the new row's
                // URI, so listeners on the table URI see every insert.
                notifyUriChanged(uri);
            }
        }
        return resultUri;
    }

    /**
     * With a null observer argument, notifyChange informs every observer registered for the URI.
     */
    private void notifyUriChanged(Uri uri) {
        SafeCenterLog.logDebug("SafeCenterSecureProvider", "uri = " + uri);
        cr.notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        try {
            context = getContext();
            cr = context.getContentResolver();
            dbHelper = SecureDBHelper.getInstance(context);
            return true;
        } catch (Exception e) {
            boolean debugBuild = SafeCenterLog.debugBuild;
            VLog.e("SafeCenterSecureProvider", "============ Cannot start SecureProvider \n");
        }
        return false;
    }

    /**
     * After the signature check, the URI code picks a table and projection map on a
     * SQLiteQueryBuilder, and single-row codes add an "_id=?" condition. Code 3 queries the
     * data-record table directly, and codes 1 and 2 may take the certificate-freshness path. An
     * invalid caller gets null, and an unmatched URI throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int caller = Binder.getCallingUid();
        boolean validCaller = isValidCaller(getContext(), caller);
        SafeCenterLog.logDebug("SafeCenterSecureProvider", "query.validCaller=" + validCaller);
        if (!validCaller) {
            return null;
        }
        if (dbHelper == null) {
            dbHelper = SecureDBHelper.getInstance(context);
        }
        // A readable handle is requested from the helper on every query instead of reusing the
        // shared writable one.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SafeCenterLog.logDebug("SafeCenterSecureProvider", "query() match : ");
        String limit = null;

        int match = uriMatcher.match(uri);
        SafeCenterLog.logDebug("SafeCenterSecureProvider", "query() match : " + match);
        String groupBy = null;
        // Same map instance as backgroundAppListProjectionMap, used for codes 8 and 9.
        HashMap<String, String> mBadgeCountProjectionMap = backgroundAppListProjectionMap;

        switch (match) {
            case 1:
            case 2:
                qb.setTables(TABLE_CERT_VERIFY);
                qb.setProjectionMap(certProjectionMap);
                if (match == 2) {
                    // The id from the path is placed first so that it binds to the "_id=?" clause
                    // that appendWhere adds ahead of the caller's selection. For
                    // ".../cert_verification_table/3" with args ["a"], the args become ["3","a"].
                    selectionArgs = prependToArray(uri.getPathSegments().get(1), selectionArgs);
                    qb.appendWhere("_id=?");
                }
                // The freshness path runs only when the selection matches this exact text and
                // exactly two args remain. For code 2 the prepended id makes three args from two,
                // so such a query falls through to the plain query below.
                if ("access_domain=? and access_digest=?".equals(selection)) {
                    if (selectionArgs != null && selectionArgs.length == 2) {
                        SafeCenterLog.logDebug("SafeCenterSecureProvider",
                                "@@@@@@db = " + db + ", projection = " + projection
                                        + ", selection = " + selection
                                        + ", selectionArgs = " + selectionArgs
                                        + ", groupBy = " + groupBy + ", sortOrder = " + sortOrder
                                        + ", limit = " + limit);
                        Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy, null,
                                sortOrder, limit);

                        String access_domain = selectionArgs[0];
                        String access_digest = selectionArgs[1];
                        // A matching row is returned only if its cert_checktime is recent enough.
                        // A missing row or an empty cursor goes straight to checkCertFromServer.
                        if (c != null && c.moveToFirst()) {
                            long certCheckTime = c.getLong(c.getColumnIndexOrThrow("cert_checktime"));
                            String certClearTimeout = "certClearTimeout";
                            SafeCenterLog.logDebug("SafeCenterSecureProvider",
                                    certClearTimeout + "=0");
                            long timeout = 0;
                            // The allowed age is timeout hours converted to milliseconds, and
                            // timeout is 0. So a row checked even 1 ms ago takes the branch that
                            // clears the whole certificate table, not just this row, and rechecks
                            // with the server.
                            if ((System.currentTimeMillis() - certCheckTime) > (timeout * 60
                                    * 60 * 1000)) {
                                db.delete(TABLE_CERT_VERIFY, null, null);
                                checkCertFromServer(access_domain, access_digest);
                                return null;
                            } else {
                                return c;
                            }
                        } else {
                            checkCertFromServer(access_domain, access_digest);
                            return null;
                        }

                    }
                }
                // Covers all code 1 and 2 queries outside the freshness path, with the _id
                // restriction applied for code 2.
                return qb.query(db, projection, selection, selectionArgs, groupBy, null,
                        sortOrder, limit);
            // Uses no projection map and no limit, so the caller's projection and selection go to
            // SQLite unchanged.
            case 3:
                return db.query(TABLE_DATA_RECORD, projection, selection,
                        selectionArgs, groupBy, null,
                        sortOrder);
            case 4:
                qb.setTables(FORBIDDEN_CONTROL_TABLE);
                qb.setProjectionMap(forbiddenControlProjectionMap);
                break;
            case 5:
                qb.setTables(FORBIDDEN_CONTROL_TABLE);
                qb.setProjectionMap(forbiddenControlProjectionMap);
                // For ".../app_forbidden_control_table/4" with selection "package_name=?" and args
                // ["p"], the args become ["4","p"], in the order of the builder's "(_id=?) AND
                // (package_name=?)".
                selectionArgs = prependToArray(uri.getPathSegments().get(1), selectionArgs);
                qb.appendWhere("_id=?");
                break;
            case 6:
                qb.setTables(BACKGROUND_RECORD_TABLE);
                qb.setProjectionMap(backgroundRecordProjectionMap);
                break;
            case 7:
                qb.setTables(BACKGROUND_RECORD_TABLE);
                qb.setProjectionMap(backgroundRecordProjectionMap);
                selectionArgs = prependToArray(uri.getPathSegments().get(1), selectionArgs);
                qb.appendWhere("_id=?");
                break;
            case 8:
                qb.setTables(BACKGROUND_APP_LIST_TABLE);
                qb.setProjectionMap(mBadgeCountProjectionMap);
                break;
            case 9:
                qb.setTables(BACKGROUND_APP_LIST_TABLE);
                qb.setProjectionMap(mBadgeCountProjectionMap);
                selectionArgs = prependToArray(uri.getPathSegments().get(1), selectionArgs);
                qb.appendWhere("_id=?");
                break;
            case 10:
                qb.setTables(ISOLATION_APP_LIST_TABLE);
                qb.setProjectionMap(isolationProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // Every case that reaches here was configured in the switch. The builder applies the
        // chosen table, projection map and any "_id=?" clause in one query.
        if (match == 6 || match == 7 || match == 8 || match == 9 || match == 4 || match == 5
                || match == 10) {
            SafeCenterLog.logDebug("SafeCenterSecureProvider",
                    "db = " + db + ", projection = " + projection
                            + ", selection = " + selection
                            + ", selectionArgs = " + selectionArgs
                            + ", groupBy = " + groupBy + ", sortOrder = " + sortOrder
                            + ", limit = " + limit);
            Cursor cursor = qb.query(db, projection, selection, selectionArgs, groupBy, null,
                    sortOrder, limit);
            return cursor;
        } else {
            return null;
        }

    }

    /**
     * Returns -1, not 0, when the caller fails the signature check, so callers can tell a
     * rejection from an update that matched no rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int caller = Binder.getCallingUid();
        boolean validCaller = isValidCaller(getContext(), caller);
        if (!validCaller) {
            return -1;
        }
        // Unlike insert, this does not create dbHelper when it is missing; it relies on the
        // instance set in onCreate.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // Only certificate-table updates notify observers, and only when at least one row
            // changed.
            case 1:
                count = database.update(TABLE_CERT_VERIFY, values, selection, selectionArgs);
                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            case 3:
                count = database.update(TABLE_DATA_RECORD, values, selection, selectionArgs);
                break;
            case 4:
                count = database.update(FORBIDDEN_CONTROL_TABLE, values, selection, selectionArgs);
                break;
            case 5:
                // The id is the URI's last path segment. The caller's selection and args are
                // ignored, so only that one row can be changed.
                long idForbidden = ContentUris.parseId(uri);
                count = database.update(FORBIDDEN_CONTROL_TABLE, values, "_id=?",
                        new String[]{String.valueOf(idForbidden)});
                break;
            case 6:
                count = database.update(BACKGROUND_RECORD_TABLE, values, selection, selectionArgs);
                break;
            case 7:
                long idRecord = ContentUris.parseId(uri);
                count = database.update(BACKGROUND_RECORD_TABLE, values, "_id=?",
                        new String[]{String.valueOf(idRecord)});
                break;
            case 8:
                count = database.update(BACKGROUND_APP_LIST_TABLE, values, selection, selectionArgs);
                break;
            case 9:
                long id = ContentUris.parseId(uri);
                count = database.update(BACKGROUND_APP_LIST_TABLE, values, "_id=?",
                        new String[]{String.valueOf(id)});
                break;
            case 10:
                count = database.update(ISOLATION_APP_LIST_TABLE, values, selection, selectionArgs);
                break;
            // Code 2 has no single-row update case and ends here with an exception.
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return count;
    }

    /**
     * Follows the same pattern as update: -1 for a rejected caller, the number of rows deleted
     * otherwise, and a notification only for certificate-table deletes.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int caller = Binder.getCallingUid();
        boolean validCaller = isValidCaller(getContext(), caller);
        if (!validCaller) {
            return -1;
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.delete(TABLE_CERT_VERIFY, selection, selectionArgs);
                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            case 3:
                count = database.delete(TABLE_DATA_RECORD, selection, selectionArgs);
                break;
            case 4:
                count = database.delete(FORBIDDEN_CONTROL_TABLE, selection, selectionArgs);
                break;
            case 5:
                // As in update, the row is chosen by the parsed path id alone, and the caller's
                // selection is not applied.
                long forbiddenId = ContentUris.parseId(uri);
                count = database.delete(FORBIDDEN_CONTROL_TABLE, "_id=?",
                        new String[]{String.valueOf(forbiddenId)});
                break;
            case 6:
                count = database.delete(BACKGROUND_RECORD_TABLE, selection, selectionArgs);
                break;
            case 7:
                long recordId = ContentUris.parseId(uri);
                count = database.delete(BACKGROUND_RECORD_TABLE, "_id=?",
                        new String[]{String.valueOf(recordId)});
                break;
            case 8:
                count = database.delete(BACKGROUND_APP_LIST_TABLE, selection, selectionArgs);
                break;
            case 9:
                long id = ContentUris.parseId(uri);
                count = database.delete(BACKGROUND_APP_LIST_TABLE, "_id=?",
                        new String[]{String.valueOf(id)});
                break;
            case 10:
                count = database.delete(ISOLATION_APP_LIST_TABLE, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return count;
    }

    /**
     * Uses a different gate from the CRUD methods. Uids 0 through 1000 and this provider's own uid
     * pass, and any other caller must be both a vivo APK and on the app-forbidden whitelist. It
     * returns null for a rejected caller, an empty method name or an unrecognised method.
     */
    @Override
    public Bundle call(String method, String args, Bundle extras) {
        String packageName = null;
        try {
            // If the calling package cannot be confirmed, packageName stays null and the vivo-APK
            // and whitelist checks below receive null.
            packageName = getCallingPackage();
        } catch (SecurityException e) {
            VLog.e("SafeCenterSecureProvider", "SafeCenterSecureProvider", e);
        }
        int caller = Binder.getCallingUid();
        // Root/system uids and this process are trusted; other callers must be whitelisted vivo apps.
        boolean validCaller;
        if (caller <= 1000) {
            SafeCenterLog.logDebug("ScanUtil", "Query by system uid or root uid");
            validCaller = true;
        } else if (caller != android.os.Process.myUid()) {
            try {
                VLog.d("ScanUtil", "Query by " + packageName);
                // Both conditions must hold, and any exception from either check makes the caller
                // invalid instead of propagating.
                if (ScanUtil.isVivoApk(context.getPackageManager(), packageName)
                        && AppForbiddenWhitelistUtils.isWhitelisted(context, packageName)) {
                    VLog.d("ScanUtil", "Query by vivo apk,,is valid query");
                    validCaller = true;
                } else {
                    validCaller = false;
                }
            } catch (Exception e) {
                SharedHelpers.logErrorWithMessage(e, new StringBuilder("isVivoApk Exception: "), "ScanUtil");
                validCaller = false;
            }
        } else {
            SafeCenterLog.logDebug("ScanUtil", "Query by self,is valid query");
            validCaller = true;
        }
        if (!validCaller) {
            SafeCenterLog.logDebug("SafeCenterSecureProvider", "call invoked, Is invalid query," +
                    "return null");
            return null;
        }
        if (TextUtils.isEmpty(method)) {
            VLog.d("SafeCenterSecureProvider", "method is null");
            return null;
        }
        // getCallingPackage is called again here only for the log line; the switch below uses the
        // value already read.
        VLog.d("SafeCenterSecureProvider", "packageName: " + getCallingPackage() + ", method:" + method);

        // Each handler returns a new Bundle. Only the isolation-status query reads the caller's
        // extras, and the others ignore their packageName argument.
        switch (method) {
            case METHOD_IS_SUPPORT:
                return callSettingMenuIsSupportMethod(packageName);
            case METHOD_GET_FORBIDDEN_CONTROL_LIST:
                return callAppForbiddenControlListMethod(packageName);
            case METHOD_GET_ISOLATIONED_APP_LIST:
                return callIsolationedAppListMethod(packageName);
            case METHOD_ISOLATION_IS_SUPPORT:
                return callSettingAppIsolationIsSupportMethod(packageName);
            case METHOD_IS_ISOLATIONED_APP:
                return callIsIsolationedAppMethod(extras);
            case "method_get_meeting_support_app_list":
                return callMeetingSupportAppListMethod(packageName);
        }

        return null;
    }

    /**
     * The reply is false for a clone app or when isolation is unsupported. Otherwise it is the
     * DAO's answer for the package name read from extras.
     */
    private Bundle callIsIsolationedAppMethod(Bundle extras) {
        VLog.d("SafeCenterSecureProvider", "callIsIsolationedAppMethod");

        Bundle bundle = new Bundle();
        boolean supported = IsolationUtils.isIsolationSupported(context);

        // These defaults stay in effect when extras is null.
        String pkgName = "";
        boolean isClone = false;

        try {
            if (extras != null) {
                // If reading extras throws, the error is logged and reported. Whatever values were
                // read before the failure are kept, and the method still returns a Bundle.
                pkgName = extras.getString("safecenter_is_isolationed_pkgname");
                isClone = extras.getBoolean("app_is_clone");
            }
        } catch (Exception e) {
            VLog.e("SafeCenterSecureProvider", "METHOD_IS_ISOLATIONED_APP error:" + e.toString());
            SafeCenterUtils.reportTrouble(3, 1, "10095_10",
                    "10095_10_1", "error =" + e.toString());
        }

        SafeCenterLog.logDebug("SafeCenterSecureProvider",
                "callIsIsolationedAppMethod >> pkgName = " + pkgName + " ,isClone = " + isClone);


        // A clone request never reaches the DAO, so clones always report false, even when
        // isolation is supported.
        if ((!isClone) && supported) {
            IsolationDao isolationDao = IsolationDao.getInstance(context);
            boolean isIsolated = isolationDao.isIsolatedByPkgName(pkgName);
            bundle.putBoolean("app_isolationed_status", isIsolated);

        } else {
            bundle.putBoolean("app_isolationed_status", false);
        }
        return bundle;
    }

    /**
     * Wraps only the device-level isolation support flag, under the same key that the
     * forbidden-app support query uses.
     */
    private Bundle callSettingAppIsolationIsSupportMethod(String packageName) {
        VLog.d("SafeCenterSecureProvider", "callSettingAppIsolationIsSupportMethod");

        boolean supported = IsolationUtils.isIsolationSupported(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean("vivo.settings.support", supported);
        return bundle;
    }

    /**
     * Returns every isolated package name from the DAO, in the order the DAO returns them.
     */
    private Bundle callIsolationedAppListMethod(String packageName) {
        VLog.d("SafeCenterSecureProvider", "callIsolationedAppListMethod");
        ArrayList<String> queryIsolationAppList = IsolationDao.getInstance(context).queryAllIsolatedPackageNames();
        VLog.d("SafeCenterSecureProvider", "queryIsolationAppList = " + queryIsolationAppList);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("app_isolationed_app_list", queryIsolationAppList);
        return bundle;
    }

    /**
     * Returns the DAO's full list of forbidden-control packages under
     * "app_forbidden_control_list".
     */
    private Bundle callAppForbiddenControlListMethod(String packageName) {
        VLog.d("SafeCenterSecureProvider", "callAppForbiddenControlListMethod");
        ArrayList<String> allForbiddenControlledAppList = AppForbiddenDao.getInstance(context).queryAllForbiddenPackages();
        VLog.d("SafeCenterSecureProvider", "queryAllForbiddenControlledAppFromTable= " + allForbiddenControlledAppList);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("app_forbidden_control_list", allForbiddenControlledAppList);
        return bundle;
    }

    /**
     * Support is reported only on non-tablet devices whose SDK is above Q. For example, SDK 29
     * gives false whatever isSupport says, and SDK 30 on a phone passes isSupport through.
     */
    private Bundle callSettingMenuIsSupportMethod(String packageName) {
        VLog.d("SafeCenterSecureProvider", "callSettingMenuIsSupportMethod");
        boolean supported = false;

        boolean isSupport = AppForbiddenUtils.isSupportAppForbidden(context);
        boolean isPad = DeviceUtils.isTabletDevice();
        VLog.d("SafeCenterSecureProvider", "sdk :" + Build.VERSION.SDK_INT + ", isPad: " + isPad);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !isPad) {
            supported = isSupport;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("vivo.settings.support", supported);
        return bundle;
    }

    /**
     * Identity maps from column name to column name. The query builder uses them to resolve
     * requested columns, and when the projection is null they supply the column list.
     */
    private static final HashMap<String, String> certProjectionMap;
    private static final HashMap<String, String> backgroundRecordProjectionMap;
    private static final HashMap<String, String> backgroundAppListProjectionMap;
    private static final HashMap<String, String> forbiddenControlProjectionMap;
    private static final HashMap<String, String> isolationProjectionMap;

    /**
     * The list is built as an ArrayList, so the cast for putStringArrayList succeeds.
     */
    private Bundle callMeetingSupportAppListMethod(String packageName) {
        VLog.d("SafeCenterSecureProvider", "callMeetingSupportAppListMethod");
        List<String> list = new ArrayList<>();
        // The package names are copied into a new list, so changes to the returned list do not
        // write back into the static array.
        list.addAll(Arrays.asList(ScreenShareUtil.meetingAppPackages));
        VLog.d("SafeCenterSecureProvider", "queryMeetingSupportAppList = " + list);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("app_meeting_support_app_list", (ArrayList<String>) list);
        return bundle;
    }

    static {
        // This static block runs after the UriMatcher block, in textual order, during class
        // initialisation. All maps are filled before any instance can query.
        certProjectionMap = new HashMap<String, String>();
        certProjectionMap.put("_id", "_id");
        certProjectionMap.put("access_domain",
                "access_domain");
        certProjectionMap.put("access_digest",
                "access_digest");
        certProjectionMap.put("access_checktime",
                "access_checktime");
        certProjectionMap.put("check_result",
                "check_result");
        certProjectionMap.put("cert_checktime",
                "cert_checktime");

        backgroundRecordProjectionMap = new HashMap<String, String>();
        backgroundRecordProjectionMap.put("_id", "_id");
        backgroundRecordProjectionMap.put("package_name",
                "package_name");
        backgroundRecordProjectionMap.put("soft_name",
                "soft_name");
        backgroundRecordProjectionMap.put("time",
                "time");
        backgroundRecordProjectionMap.put("caller",
                "caller");
        // The same map object is used for both the whole-table and the single-row background app
        // list codes.
        backgroundAppListProjectionMap = new HashMap<String, String>();
        backgroundAppListProjectionMap.put("_id", "_id");
        backgroundAppListProjectionMap.put("package_name",
                "package_name");
        backgroundAppListProjectionMap.put("notify",
                "notify");

        forbiddenControlProjectionMap = new HashMap<>();
        forbiddenControlProjectionMap.put("_id", "_id");
        forbiddenControlProjectionMap.put("package_name", "package_name");
        forbiddenControlProjectionMap.put("control_state", "control_state");

        // This map has no _id entry, unlike the other four, so the isolation table exposes only
        // these seven columns.
        isolationProjectionMap = new HashMap<>();
        isolationProjectionMap.put("package_name", "package_name");
        isolationProjectionMap.put("app_name", "app_name");
        isolationProjectionMap.put("move_in_time", "move_in_time");
        isolationProjectionMap.put("has_show_toast_time", "has_show_toast_time");
        isolationProjectionMap.put("is_isolationed", "is_isolationed");
        isolationProjectionMap.put("is_show_dialog", "is_show_dialog");
        isolationProjectionMap.put("migration_tips", "migration_tips");
    }
}
