/*
 * Sets a custom mouse pointer on a view. A style number from 1 to 9 and a dark flag pick one of
 * eighteen arrow drawables. The drawable is painted into a bitmap of its intrinsic size, and that
 * bitmap becomes the view's pointer icon.
 */
package app.device.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.PointerIcon;
import android.view.ViewGroup;

import com.vivo.widget.hover.R;

/**
 * 外接鼠标样式工具类
 */
public final class PointerIconUtils {
    public static void setArrowPointerIcon(Context context, ViewGroup targetView, int mouseStyLe, boolean isBlackMode) {
        int resourceId;
        // Style 0 and any number outside 1..9, including negatives, fall back to the style 1
        // drawable for the chosen mode.
        switch (mouseStyLe) {
            case 1:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_01 : R.drawable.vigour_arrow_light_01;
                break;
            case 2:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_02 : R.drawable.vigour_arrow_light_02;
                break;
            case 3:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_03 : R.drawable.vigour_arrow_light_03;
                break;
            case 4:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_04 : R.drawable.vigour_arrow_light_04;
                break;
            case 5:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_05 : R.drawable.vigour_arrow_light_05;
                break;
            case 6:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_06 : R.drawable.vigour_arrow_light_06;
                break;
            case 7:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_07 : R.drawable.vigour_arrow_light_07;
                break;
            case 8:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_08 : R.drawable.vigour_arrow_light_08;
                break;
            case 9:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_09 : R.drawable.vigour_arrow_light_09;
                break;
            case 0:
            default:
                resourceId = isBlackMode ? R.drawable.vigour_arrow_dark_01 : R.drawable.vigour_arrow_light_01;
                break;
        }

        Bitmap bitmap = null;
        Drawable drawable = context.getDrawable(resourceId);
        if (drawable != null) {
            try {
                // createBitmap throws IllegalArgumentException when the intrinsic width or height
                // is 0 or below, as it is (-1) for drawables without an intrinsic size; that
                // exception is caught and logged here.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds equal to the bitmap size make the drawable fill it exactly; a drawable's
                // bounds otherwise default to empty and it would draw nothing.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                HoverDebugLog.logError(e.toString());
            }
        }
        // Hotspot (0, 0) makes the bitmap's top-left pixel the click point.
        targetView.setPointerIcon(PointerIcon.create(bitmap, 0f, 0f));
    }
}
