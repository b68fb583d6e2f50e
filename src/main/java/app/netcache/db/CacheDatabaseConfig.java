/*
 * Holds one shared DatabaseConfig for the host cache. It gives schema version 1, looks up the file
 * name on each getName call, and returns the same CacheDatabaseCallback every time.
 */
package app.netcache.db;

import app.netcache.DatabaseConfig;
import network.info.HostCacheNameProvider;

public final class CacheDatabaseConfig {

    public static final DatabaseConfig config = new DatabaseConfig() {

        DatabaseCallback callback = new CacheDatabaseCallback();

        @Override
        public final int getVersion() {
            return 1;
        }

        @Override
        public final String getName() {
            return HostCacheNameProvider.getInstance().getCacheFileName();
        }

        @Override
        public final DatabaseCallback getCallback() {
            return callback;
        }
    };

}
