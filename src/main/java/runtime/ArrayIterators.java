/*
 * Wraps a non-null object array in a read-only ArrayIterator.
 */
package runtime;

import java.util.Iterator;

public final class ArrayIterators {
    public static final Iterator iterator(Object[] tArr) {
        DisplayUtil.checkNotNullParameter(tArr, "array");
        return new ArrayIterator<>(tArr);
    }
}
