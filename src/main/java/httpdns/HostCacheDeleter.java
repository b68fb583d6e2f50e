/*
 * Deletes one cached host entry once a database handle arrives through the callback. The stored
 * host name and connection type select the rows to delete, and the owning cache's size counter is
 * then lowered. A null database is only logged.
 */
package httpdns;

import android.webkit.ValueCallback;

import app.device.helper.DeviceUtils;
import app.netcache.HostCacheDb;
import app.netcache.QueryBuilder;

final class HostCacheDeleter implements ValueCallback {
    final HostCache cache;
    final String host;
    final int connType;

    HostCacheDeleter(HostCache hostCache, String hostName, int connectionType) {
        this.cache = hostCache;
        this.host = hostName;
        this.connType = connectionType;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        HostCacheDb hostCacheDb = (HostCacheDb) value;
        HostCache hostCache = this.cache;
        if (hostCacheDb == null) {
            DeviceUtils.logDebugNetwork("HostCacheDataBase", "sqlites is null");
            return;
        }
        try {
            QueryBuilder query = hostCacheDb.select();
            query.where(QueryBuilder.equalTo(this.host, "host"));
            query.and(QueryBuilder.equalTo(this.connType, "conn_type"));
            query.delete();
            // The counter drops by one for each delete call that does not throw, whatever number
            // of rows matched, since the result of delete is not read.
            hostCache.cacheSize--;
        } catch (Exception e) {
            DeviceUtils.logErrorNetwork("HostCacheDataBase", "deleteHostCache failed " + e.toString());
        }
    }
}
