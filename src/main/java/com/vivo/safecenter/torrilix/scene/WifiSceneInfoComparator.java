/*
 * Orders scene records by ascending scan count with null entries first, so sorted top-list arrays
 * keep their empty slots at the front.
 */
package com.vivo.safecenter.torrilix.scene;

import java.util.Comparator;

final class WifiSceneInfoComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        WifiSceneInfo l = (WifiSceneInfo) lhs;
        WifiSceneInfo r = (WifiSceneInfo) rhs;
        if (l == null && r == null) {
            return 0;
        } else if (l == null || r == null) {
            return l == null ? -1 : 1;
        } else {
            return l.compareTo(r);
        }
    }
}
