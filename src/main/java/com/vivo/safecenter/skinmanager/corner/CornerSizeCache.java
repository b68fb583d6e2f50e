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
     * The first array stored for a key is kept. Later calls with the same i return it even if the
     * display density has changed. Example: i=10 at density 3 gives basePx 30 and sizes {9, 30,
     * 42, 58}.
     */
    public static int[] getCornerSizes(int i) {
        String str = SharedHelpers.concat("cal_", i);
        int basePx = (int) (i * SafeCenterApp.getInstance().getResources().getDisplayMetrics().density);
        int[] numArr = new int[4];
        float f = basePx;
        numArr[0] = (int) (f / 3.333f);
        numArr[1] = basePx;
        numArr[2] = (int) (1.4f * f);
        numArr[3] = (int) (f * 1.96f);
        if (!cache.containsKey(str)) {
            cache.put(str, numArr);
        }
        return (int[]) cache.get(str);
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
