/*
 * Lets a sparse int-keyed map of Parcelable values cross a Parcel. writeToParcel flattens it into
 * a size, a key array and a value array. The Parcel constructor reads those three back in the same
 * order and puts each pair again. The CREATOR sends both createFromParcel variants to that
 * constructor, passing null as the class loader when none is given.
 */
package com.torviria.widget.vbadgedrawable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {

    public static final Parcelable.Creator<ParcelableSparseArray> CREATOR =
            new Parcelable.ClassLoaderCreator<ParcelableSparseArray>() {

                @Override
                public ParcelableSparseArray createFromParcel(Parcel parcel, ClassLoader classLoader) {
                    return new ParcelableSparseArray(parcel, classLoader);
                }

                @Override
                public ParcelableSparseArray createFromParcel(Parcel parcel) {
                    return new ParcelableSparseArray(parcel, null);
                }

                @Override
                public ParcelableSparseArray[] newArray(int i) {
                    return new ParcelableSparseArray[i];
                }
            };

    public ParcelableSparseArray() {}

    /**
     * For {3→a, 7→b} the parcel holds 2, [3, 7], [a, b]. Parcel.readIntArray throws when the
     * passed array's length differs from the written one, so size is read first to size the keys
     * array.
     */
    public ParcelableSparseArray(Parcel parcel, ClassLoader classLoader) {
        final int size = parcel.readInt();

        int[] keys = new int[size];
        parcel.readIntArray(keys);
        Parcelable[] values = parcel.readParcelableArray(classLoader);

        for (int i = 0; i < size; i++) {
            put(keys[i], values[i]);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        final int size = size();

        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];

        // keyAt walks keys in ascending order, so the reader's put calls arrive already sorted.
        for (int i = 0; i < size; i++) {
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }

        parcel.writeInt(size);
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, flags);
    }
}
