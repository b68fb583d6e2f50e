/*
 * Handles lifecycle events of the host cache database. On upgrade or downgrade it recreates the
 * database, on error it deletes it, and on the final step it defines a table with host, conn_type,
 * address and ttl columns. Each handler skips a null database, and all but onError log an
 * exception instead of throwing it.
 */
package app.netcache.db;

import app.device.helper.DeviceUtils;
import app.netcache.DatabaseConfig;
import app.netcache.HostCacheDb;
import app.netcache.QueryBuilder;
import app.netcache.SqliteDao;

final class CacheDatabaseCallback implements DatabaseConfig.DatabaseCallback {

    @Override
    public final void onUpgrade(SqliteDao db) {
        if (db != null) {
            try {
                DeviceUtils.logErrorNetwork("DbNetCache", "db.dropAllTables()");
                db.recreate();
            } catch (Exception e) {
                DeviceUtils.logWarnException(e);
            }
        }
    }

    @Override
    public final void onDowngrade(SqliteDao db) {
        if (db != null) {
            try {
                db.recreate();
            } catch (Exception e) {
                DeviceUtils.logWarnException(e);
            }
        }
    }

    @Override
    public final void onError(SqliteDao db) {
        if (db != null) {
            // Not wrapped in try/catch, so an exception from deleteDatabase reaches the caller.
            db.deleteDatabase();
        }
    }

    @Override
    public final void onFinal(SqliteDao db) {
        if (db != null) {
            HostCacheDb hostDb = new HostCacheDb(db);
            try {
                // Columns are added to the builder in order before createTable runs; a failure at
                // any step is logged and not rethrown.
                QueryBuilder statement = hostDb.selectAlt();
                statement.addColumn(String.class, "host");
                statement.addColumn(Integer.class, "conn_type");
                statement.addColumn(String.class, "address");
                statement.addColumn(Long.class, "ttl");
                statement.createTable();
            } catch (Exception e) {
                DeviceUtils.logWarnException(e);
            }
        }
    }
}
