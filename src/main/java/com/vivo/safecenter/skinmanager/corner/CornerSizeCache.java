package com.vivo.safecenter.skinmanager.corner;

import androidx.activity.SharedHelpers;

import com.vivo.safecenter.SafeCenterApp;

import java.util.HashMap;

/**
 * 档位参数缓存类
 */
public final class CornerSizeCache {
    private static HashMap cache = new HashMap();
    private static volatile CornerSizeCache instance;

    private CornerSizeCache() {
    }

    /**
     * The first array stored for a key is kept. Later calls with the same baseDp return it even if the
     * display density has changed. Example: baseDp=10 at density 3 gives basePx 30 and sizes {9, 30,
     * 42, 58}.
     */
    public static int[] getCornerSizes(int baseDp) {
        String key = SharedHelpers.concat("cal_", baseDp);
        int basePx = (int) (baseDp * SafeCenterApp.getInstance().getResources().getDisplayMetrics().density);
        int[] sizes = new int[4];
        float baseSize = basePx;
        sizes[0] = (int) (baseSize / 3.333f);
        sizes[1] = basePx;
        sizes[2] = (int) (1.4f * baseSize);
        sizes[3] = (int) (baseSize * 1.96f);
        if (!cache.containsKey(key)) {
            cache.put(key, sizes);
        }
        return (int[]) cache.get(key);
    }

    public static CornerSizeCache getInstance() {
        if (instance == null) {
            synchronized (CornerSizeCache.class) {
                if (instance == null) {
                    instance = new CornerSizeCache();
                }
            }
        }
        return instance;
    }
}
