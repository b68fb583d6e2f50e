/*
 * Describes a database for SqliteDao: subclasses supply the file name, the schema version and an
 * optional callback. When the dao is built with a config and a context, it compares the stored
 * version with getVersion() and calls onUpgrade or onDowngrade. If opening fails it calls onError,
 * and it then calls onFinal.
 */
package app.netcache;

import app.device.helper.DeviceUtils;

public abstract class DatabaseConfig {

    static {
        new DatabaseCallback() {
            @Override
            public final void onUpgrade(SqliteDao dao) {
                String st = "onUpgrade error cause of null-obj";
                DeviceUtils.logErrorNetwork("SQLiteBuilder", st);
            }
            @Override
            public final void onDowngrade(SqliteDao dao) {
                String st = "onDowngrade error cause of null-obj";
                DeviceUtils.logErrorNetwork("SQLiteBuilder", st);
            }
            @Override
            public final void onError(SqliteDao dao) {
                String st = "onError error cause of null-obj";
                DeviceUtils.logErrorNetwork("SQLiteBuilder", st);
            }
            @Override
            public final void onFinal(SqliteDao dao) {
                String st = "onFinal error cause of null-obj";
                DeviceUtils.logErrorNetwork("SQLiteBuilder", st);
            }
        };
    }

    /**
     * May return null; SqliteDao checks for null before calling any hook.
     */
    public abstract DatabaseCallback getCallback();

    public abstract String getName();

    public abstract int getVersion();

    /**
     * Each hook receives the SqliteDao under construction, so it can run schema changes through
     * that dao's database.
     */
    public interface DatabaseCallback {
        void onDowngrade(SqliteDao dao);
        void onError(SqliteDao dao);
        void onFinal(SqliteDao dao);
        void onUpgrade(SqliteDao dao);
    }
}
