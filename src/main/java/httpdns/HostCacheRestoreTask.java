/*
 * Runnable that reloads the saved host cache; HttpDnsConfig.init posts it through ThreadUtils.
 */
package httpdns;

final class HostCacheRestoreTask implements Runnable {
    @Override
    public final void run() {
        // 恢复缓存
        HostCache.getInstance().restoreCache();
    }
}
