/*
 * Stand-in for the vendor UI library's check box style table of ROM 14 and later (named
 * checkboxstyle.ScanCallback by VCheckBox): per type id, the drawables [checked, unchecked, to-checked
 * animation, to-unchecked animation] and which named paths (background, frame, tick, tick_1) take the
 * current colours.
 */
package checkboxstyle;

import com.torviria.widget.selection.R;

public class ScanCallback implements DisplayUtil {
    private static final int[][] DRAWABLE_IDS = {
            // normal: all <-> none
            {R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_rom14_0},
            // dialog: all <-> none
            {R.drawable.torviria_vcheckbox_dialog_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_dialog_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_rom14_0},
            // on a picture: all <-> none
            {R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_rom14_0},
            // part <-> none
            {R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_rom14_0},
            // on a picture: part <-> none
            {R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_rom14_0},
            // all <-> part
            {R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_rom14_0},
            // on a picture: all <-> part
            {R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_rom14_0},
    };
    @Override
    public int[][] getDrawableResIds() {
        return DRAWABLE_IDS;
    }
}
