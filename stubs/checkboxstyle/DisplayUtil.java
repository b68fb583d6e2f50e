/*
 * Stand-in for the vendor UI library's check box style spec (named checkboxstyle.DisplayUtil by
 * VCheckBox): every table is indexed by the check box's type id.
 */
package checkboxstyle;

import java.util.Arrays;

public interface DisplayUtil {
    /** Per type id: [checked, unchecked, to-checked animation, to-unchecked animation] drawable ids. */
    int[][] getDrawableResIds();

    /**
     * Per type id: whether the background, frame, tick and tick_1 paths take the current colours.
     * Every path of the styles' vectors takes its colour from the check box.
     */
    default boolean[][] getCheckedPathFill() {
        return fill(getDrawableResIds().length, true);
    }

    default boolean[][] getUncheckedPathFill() {
        return getCheckedPathFill();
    }

    default boolean[][] getToCheckedAnimPathFill() {
        return getCheckedPathFill();
    }

    /**
     * Per type id: whether the animators of those four targets get the current colours. The
     * animations are coloured through their vector's paths, not through their animators.
     */
    default boolean[][] getToCheckedAnimTargetFill() {
        return fill(getDrawableResIds().length, false);
    }

    default boolean[][] getToUncheckedAnimPathFill() {
        return getCheckedPathFill();
    }

    default boolean[][] getToUncheckedAnimTargetFill() {
        return getToCheckedAnimTargetFill();
    }

    /** {@code rows} rows of four flags, all {@code value}. */
    static boolean[][] fill(int rows, boolean value) {
        boolean[][] flags = new boolean[rows][4];
        for (boolean[] row : flags) {
            Arrays.fill(row, value);
        }
        return flags;
    }
}
