/*
 * Stand-in for the vendor UI library's radio button drawable table (named drawables.RadioDrawableTable
 * by VRadioButton): row 0 holds the drawables [checked, unchecked, to-checked animation, to-unchecked
 * animation] and which named paths (background, frame) take the current colours.
 */
package drawables;

import com.torviria.widget.selection.R;

public class RadioDrawableTable {
    public static final int[][] DRAWABLE_IDS = {
            {R.drawable.torviria_vradiobutton_on_normal_light_rom13_5, R.drawable.torviria_vradiobutton_off_normal_light_rom13_5,
                    R.drawable.torviria_vradiobutton_light_anim_on_rom13_5, R.drawable.torviria_vradiobutton_light_anim_off_rom13_5}};
    public static final boolean[][] CHECKED_FILL_FLAGS = {{true, true}};
    public static final boolean[][] UNCHECKED_FILL_FLAGS = {{true, true}};
    /** The animations are coloured through their vector's paths, not through their animators. */
    public static final boolean[][] ANIM_PATH_FLAGS = {{true, true}};
    public static final boolean[][] ANIM_TARGET_FLAGS = {{false, false}};
    public static final boolean[][] ANIM_PATH_FLAGS_2 = {{true, true}};
    public static final boolean[][] ANIM_TARGET_FLAGS_2 = {{false, false}};
}
