/*
 * Keeps one database wrapper per configured database name and gives out query builders that are
 * all bound to the "NetworkSDK_host_cache" table. getInstance looks the name up in a process-wide
 * registry under a single lock. It builds and stores a new SqliteDao-backed wrapper when the entry
 * is missing or reports closed. getInstanceAsync runs the same lookup on the ThreadUtils worker
 * thread and passes the result to a callback. Each query method first checks that the wrapper is
 * still open, then creates a builder on the shared SqliteDao and sets its table name.
 */
package app.netcache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.concurrent.ConcurrentHashMap;

public final class HostCacheDb {

    /**
     * Guards the lookup-then-create sequence in getInstance, so two callers cannot both open a new
     * SqliteDao for the same name.
     */
    private static final Object lock = new Object();

    // 按数据库名缓存实例
    private static final Instances registry = new Instances();

    private SqliteDao database;

    /**
     * Maps a database name to its wrapper. Empty or null names are never stored and always look up
     * as null.
     */
    private static final class Instances {

        private ConcurrentHashMap map = new ConcurrentHashMap();

        Instances() {
        }

        static HostCacheDb get(Instances instances, String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            return (HostCacheDb) instances.map.get(key);
        }

        static void put(Instances instances, String key, HostCacheDb instance) {
            if (!TextUtils.isEmpty(key)) {
                instances.map.put(key, instance);
            }
        }
    }

    /**
     * Reuses the cached wrapper unless it is absent or closed. In those cases a new SqliteDao is
     * opened and replaces the registry entry, so a closed database is reopened on the next call.
     * With an empty config name the new wrapper is built but not cached, so every such call
     * creates another one.
     */
    public static HostCacheDb getInstance(DatabaseConfig databaseConfig, Context context) {
        synchronized (lock) {
            HostCacheDb db = Instances.get(registry, databaseConfig.getName());
            if (db == null || db.isUnavailable()) {
                db = new HostCacheDb(new SqliteDao(databaseConfig, context));
                Instances.put(registry, databaseConfig.getName(), db);
            }
            return db;
        }
    }

    /**
     * Returns at once. The lookup runs later on the single worker thread under the name "SQLites",
     * and the callback, if given, is invoked on that thread rather than on the caller's.
     */
    public static void getInstanceAsync(
            DatabaseConfig databaseConfig,
            Context context,
            ValueCallback<HostCacheDb> valueCallback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HostCacheDb dbManager = HostCacheDb.getInstance(databaseConfig, context);
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(dbManager);
                }
            }
        };

        ThreadUtils.post(new ThreadUtils.NamedRunnable("SQLites", task));
    }

    public HostCacheDb(SqliteDao daoImpl) {
        this.database = daoImpl;
    }

    public final SqliteDao getDatabase() {
        return database;
    }

    /**
     * True when no SqliteDao was supplied or it has been closed. The query methods throw in this
     * case, and getInstance replaces such an entry.
     */
    public final boolean isUnavailable() {
        return database == null || database.isClosed();
    }

    /**
     * Throws the exception built by logAndMakeException when the database is unavailable.
     * Otherwise returns a new builder on the shared SqliteDao with flag 0, which is its only
     * difference from selectAlt.
     */
    public final QueryBuilder select() throws Exception {
        if (isUnavailable()) {
            String errorMsg = "SQLites is closed";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }
        if (TextUtils.isEmpty("NetworkSDK_host_cache")) {
            String errorMsg = "table name is empty";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }

        QueryBuilder queryBuilder = new QueryBuilder(database, 0);
        queryBuilder.tableName = "NetworkSDK_host_cache";


        return queryBuilder;
    }

    /**
     * Same checks and table as select, but the builder is created with flag 1.
     */
    public final QueryBuilder selectAlt() throws Exception {
        if (isUnavailable()) {
            String errorMsg = "SQLites is closed";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }
        if (TextUtils.isEmpty("NetworkSDK_host_cache")) {
            String errorMsg = "table name is empty";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }

        QueryBuilder queryBuilder = new QueryBuilder(database, 1);
        queryBuilder.tableName = "NetworkSDK_host_cache";


        return queryBuilder;
    }

    /**
     * Same open check as select; returns a FindQuery on the shared SqliteDao for the same table.
     */
    public final FindQuery table() throws Exception {
        if (isUnavailable()) {
            String errorMsg = "SQLites is closed";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }
        if (TextUtils.isEmpty("NetworkSDK_host_cache")) {
            String errorMsg = "table name is empty";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }

        FindQuery findQuery = new FindQuery(database);
        findQuery.tableName = "NetworkSDK_host_cache";

        return findQuery;
    }

    /**
     * Same open check; returns an InsertQuery on the shared SqliteDao for the same table.
     */
    public final InsertQuery update() throws Exception {
        if (isUnavailable()) {
            String errorMsg = "SQLites is closed";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }
        if (TextUtils.isEmpty("NetworkSDK_host_cache")) {
            String errorMsg = "table name is empty";
            throw androidx.activity.SharedHelpers.logAndMakeException("SQLites", errorMsg, errorMsg);
        }

        InsertQuery insertQuery = new InsertQuery(database);
        insertQuery.tableName = "NetworkSDK_host_cache";

        return insertQuery;
    }
}
