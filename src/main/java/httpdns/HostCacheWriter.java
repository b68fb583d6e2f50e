/*
 * Inserts one resolved host address into the host cache database once a database handle arrives
 * through the callback. The stored host, connection type, address and ttl become one row. After
 * the insert, the owning cache's size counter is raised and the cache is asked to trim old entries
 * with the same handle. A null database is only logged.
 */
package httpdns;

import android.webkit.ValueCallback;

import app.device.helper.DeviceUtils;
import app.netcache.HostCacheDb;
import app.netcache.InsertQuery;

final class HostCacheWriter implements ValueCallback {
    final HostCache cache;
    final String host;
    final int connType;
    final String address;
    final long ttl;

    HostCacheWriter(HostCache hostCache, String hostName, int connectionType, String hostAddress, long timeToLive) {
        this.cache = hostCache;
        this.host = hostName;
        this.connType = connectionType;
        this.address = hostAddress;
        this.ttl = timeToLive;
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
            InsertQuery update = hostCacheDb.update();
            update.addValue(this.host, "host");
            update.addValue(this.connType, "conn_type");
            update.addValue(this.address, "address");
            update.addValue(this.ttl, "ttl");
            update.insert();
            hostCache.cacheSize++;
            // Trimming runs only after a successful insert and reuses the handle this callback
            // received.
            hostCache.trimOldEntries(hostCacheDb);
        } catch (Exception e) {
            DeviceUtils.logDebugNetwork("HostCacheDataBase", "exception" + e.toString());
        }
    }
}
