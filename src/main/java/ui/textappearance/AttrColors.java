/*
 * Reads a color attribute. A referenced resource id is resolved first through
 * VResUtils.getColorStateList; when there is no id or that lookup returns null, the TypedArray's
 * own getColorStateList is used instead.
 */
package ui.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.torviria.core.utils.VResUtils;

public final class AttrColors {
    public static ColorStateList readColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = VResUtils.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }
}
