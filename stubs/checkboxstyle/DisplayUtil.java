/*
 * Stand-in for the vendor UI library's check box style spec (named checkboxstyle.DisplayUtil by
 * VCheckBox): every table is indexed by the check box's type id.
 */
package checkboxstyle;

import java.util.Arrays;

public interface DisplayUtil {
    /** Per type id: [checked, unchecked, to-checked animation, to-unchecked animation] drawable ids. */
    int[][] getDrawableResIds();

    /** Per type id: whether the background, frame, tick and tick_1 paths take the current colours. */
    boolean[][] getCheckedPathFill();

    boolean[][] getUncheckedPathFill();

    boolean[][] getToCheckedAnimPathFill();

    /** Per type id: whether the animators of those four targets get the current colours. */
    boolean[][] getToCheckedAnimTargetFill();

    boolean[][] getToUncheckedAnimPathFill();

    boolean[][] getToUncheckedAnimTargetFill();

    /** {@code rows} rows of four flags, all {@code value}. */
    static boolean[][] fill(int rows, boolean value) {
        boolean[][] flags = new boolean[rows][4];
        for (boolean[] row : flags) {
            Arrays.fill(row, value);
        }
        return flags;
    }
}
