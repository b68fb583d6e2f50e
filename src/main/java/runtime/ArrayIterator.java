/*
 * Walks an array front to back as a read-only Iterator, tracking the position in index. The array
 * reference is kept as given, so later element changes show up during iteration.
 */
package runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator<T> implements Iterator<T> {
    private int index;
    private final T[] array;

    public ArrayIterator(T[] tArr) {
        DisplayUtil.checkNotNullParameter(tArr, "array");
        this.array = tArr;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public final T next() {
        try {
            T[] tArr = this.array;
            int i = this.index;
            this.index = i + 1;
            return tArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // The index was already advanced before the failed access, so stepping back keeps it
            // at the array length and hasNext stays false.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
