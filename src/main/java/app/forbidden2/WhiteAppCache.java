/*
 * Process-wide holder for a map of String keys to WhiteAppEntity, filled by
 * ScanUtil.getWhiteConfig. The map stays empty until reload is called.
 */
package app.forbidden2;

import android.content.Context;

import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;
import com.vivo.safecenter.utils.ScanUtil;

import java.util.HashMap;

public final class WhiteAppCache {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile WhiteAppCache instance = null;
    private HashMap<String, WhiteAppEntity> whiteApps = new HashMap<>();
    private final Context appContext;

    private WhiteAppCache(Context context) {
        // Only the first caller's context is used, reduced to its application context. Contexts
        // passed later are ignored.
        this.appContext = context.getApplicationContext();
    }

    public static WhiteAppCache getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteAppCache.class) {
                if (instance == null) {
                    instance = new WhiteAppCache(context);
                }
            }
        }
        return instance;
    }

    public HashMap<String, WhiteAppEntity> getWhiteApps() {
        // Returns the live map, not a copy.
        return this.whiteApps;
    }

    public void reload() {
        // Swaps in a new map object. Callers still holding the old map keep its old contents.
        this.whiteApps = ScanUtil.getWhiteConfig(this.appContext);
    }
}
