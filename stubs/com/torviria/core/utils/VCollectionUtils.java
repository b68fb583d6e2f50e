/* Stand-in for the vendor UI library's com.torviria.core.utils.VCollectionUtils. */
package com.torviria.core.utils;

import java.util.Collection;

public final class VCollectionUtils {
    private VCollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
