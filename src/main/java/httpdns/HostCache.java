/*
 * Keeps resolved host addresses in a concurrent in-memory map keyed by host and network type,
 * mirrored in a database table reached through HostCacheDb. Lookups read only the map, while saves
 * and evictions change the map at once and hand the database write or delete to HostCacheWriter or
 * HostCacheDeleter callbacks run asynchronously. At startup restoreCache reloads unexpired rows
 * into the map, queues deletion of expired ones and then trims the table once it holds 500 or more
 * rows.
 */
package httpdns;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.device.helper.DeviceUtils;
import app.netcache.HostCacheDb;
import app.netcache.RowData;
import app.netcache.db.CacheDatabaseConfig;

public final class HostCache {

    private static volatile HostCache instance;
    private ConcurrentHashMap<String, HostRecord> cache = null;
    /**
     * Number of rows loaded by restoreCache; trimOldEntries treats it as the table size and resets
     * it to 400 after trimming.
     */
    int cacheSize = 0;

    public HostCache() {
        cache = new ConcurrentHashMap<String,HostRecord>();
    }

    final void trimOldEntries(HostCacheDb dbTable) {
        // 达到500条后，数据库只保留ttl最大的400条缓存
        if (cacheSize < 500) {
            return;
        }

        if (dbTable == null) {
            return;
        }

        try {
            // The subquery skips the 400 largest ttl values (LIMIT -1 means no limit in SQLite)
            // and the delete removes rows whose ttl is among the rest; since ttl holds the expiry
            // time, the rows expiring soonest are the ones removed.
            dbTable.getDatabase().getDatabase().execSql("DELETE FROM NetworkSDK_host_cache WHERE ttl IN (SELECT ttl FROM NetworkSDK_host_cache ORDER BY ttl DESC  LIMIT -1 OFFSET 400) ");
            cacheSize = 400;
        } catch (Exception e) {
            DeviceUtils.logInfoNetwork("HostCacheDataBase", "deleteOlderHostCacheEntries failed " + e.toString());
        }
    }

    /**
     * Map key is the host, a caret, then the network type, so "a.com" on type 1 gives "a.com^1";
     * restoreCache builds the same string inline, so both must change together.
     */
    private static String cacheKey(int networkType, String host) {
        return host + "^" + networkType;
    }

    public static HostCache getInstance() {
        if (instance == null) {
            synchronized (HostCache.class) {
                if (instance == null) {
                    instance = new HostCache();
                }
            }
        }
        return instance;
    }

    /**
     * 使内存里该HOST的缓存过期
     */
    public final void evictHost(int conn_type, String host) {
        // The memory entry goes immediately, so getCachedHost misses at once, while the database
        // row is removed later by the async callback.
        String key = cacheKey(conn_type, host);
        cache.remove(key);
        HostCacheDeleter callback = new HostCacheDeleter(this, host, conn_type);
        HostCacheDb.getInstanceAsync(CacheDatabaseConfig.config, DeviceUtils.getAppContext(), callback);
    }

    /**
     * 从缓存里获取
     */
    public final HostRecord getCachedHost(int conn_type, String host) {
        String key = cacheKey(conn_type, host);
        return cache.get(key);
    }


    /**
     * 恢复hostcache数据到内存
     */
    public final void restoreCache() {
        HostCacheDb dbInstance = HostCacheDb.getInstance(CacheDatabaseConfig.config, DeviceUtils.getAppContext());
        try {
            long currentTime = System.currentTimeMillis();
            LinkedList<RowData> resList = (LinkedList<RowData>) dbInstance.table().findAll();

            for (RowData row : resList) {
                String host = row.getString("host");
                int conn_type = (int) row.getDouble("conn_type", -1);
                long timeStamp = (long) row.getDouble("ttl", -1L);
                // ttl holds an absolute expiry time in milliseconds, read as a double and cast;
                // rows at or past the current time are not loaded into memory.
                if (timeStamp <= currentTime) {
                    // 清理数据库
                    HostCacheDeleter callback = new HostCacheDeleter(this, host, conn_type);
                    HostCacheDb.getInstanceAsync(CacheDatabaseConfig.config, DeviceUtils.getAppContext(), callback);
                } else {
                    String address = row.getString("address");
                    JSONArray jsonArray = new JSONArray(address);
                    ArrayList<String> mDnsIps = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mDnsIps.add(jsonArray.getString(i));
                    }
                    String[] array = mDnsIps.toArray(new String[mDnsIps.size()]);
                    HostRecord cacheHost = new HostRecord(host, array, conn_type, timeStamp);
                    String key = host + "^" + conn_type;
                    cache.put(key,cacheHost);
                    cacheSize++;
                }
            }
            // 启动的时候整理一番，清理数据
            trimOldEntries(dbInstance);
        } catch (Exception e) {
            DeviceUtils.logDebugNetwork("HostCacheDataBase", "restoreHostCacheDataToMemory failed" + e.toString());
        }
    }

    /**
     * 添加HOST数据到数据库和内存
     */
    public final void saveHostCache(HostRecord record) {
        if (TextUtils.isEmpty(record.getHost()) || record.isEmpty() || record.getNetworkType() == 2) {
            // 数据为空，或者网络类型为2时不保存
            return;
        }
        String host = record.getHost();
        String key = cacheKey(record.getNetworkType(), host);
        // Memory is updated before the JSON conversion, so on a JSONException the record is still
        // served from memory but never written to the database.
        cache.put(key, record);
        try {
            JSONArray jsonArray = new JSONArray(record.getResolveIps());
            String h = record.getHost();
            int t = record.getNetworkType();
            String ip = jsonArray.toString();
            long ts = record.getTimeStamp();
            HostCacheWriter callback = new HostCacheWriter(this, h, t, ip, ts);
            HostCacheDb.getInstanceAsync(CacheDatabaseConfig.config, DeviceUtils.getAppContext(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
