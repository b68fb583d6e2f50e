/*
 * Computes hover hit areas for views from a map of container views to lists of TargetView. Each
 * visible target gets a bounds rectangle and a content rectangle, both measured relative to the
 * decor view's on-screen position. updateTargetViews walks every key and updateTargetViewsForView
 * handles one key; both empty the rectangles of targets that are hidden, fully transparent or text
 * Buttons in a BbkTitleView, and pass the rest to resetTargetPosition. Before positioning,
 * updateTargetViews rebuilds toolbar-like keys' lists from their child views by clearing and
 * refilling the stored list. The map is both input and output: lists are edited in place and put
 * back under the same key.
 */
package app.device.helper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设置自定义目标位置、大小等数据
 */
public final class HoverTargetUtils {

    /**
     * Keys must be Views and values Lists of TargetView. The casts are unchecked, so a wrong type
     * surfaces as a ClassCastException where an entry is read.
     */
    public static void updateTargetViews(ViewGroup decor, ConcurrentHashMap map) {
        if (decor == null || map == null || map.isEmpty()) {
            HoverDebugLog.logError("Illegal params, can't compute!");
            return;
        }

        // When the window content is hidden or its alpha is 0, every target's rectangles are
        // emptied so none can be hit, and no position is computed.
        if (decor.getVisibility() != View.VISIBLE || decor.getAlpha() == 0F) {
            for (Map.Entry<Object, List<TargetView>> entry : (Set<Map.Entry<Object, List<TargetView>>>) map.entrySet()) {
                List<TargetView> list = entry.getValue();
                if (list == null || list.isEmpty()) {
                    HoverDebugLog.logInfo("The collection of " + entry.getKey() + " is empty!");
                    continue;
                }
                for (TargetView targetView : list) {
                    if (targetView == null) {
                        continue;
                    }
                    targetView.getContentRect().setEmpty();
                    targetView.getBounds().setEmpty();
                    HoverDebugLog.logDebug(targetView.getView() + " shouldn't show, reset position!");
                }
            }
            return;
        }

        // The decor's visible rectangle in screen coordinates is subtracted from every target, so
        // all stored rectangles are decor-relative.
        Rect decorPosition = new Rect();
        decor.getGlobalVisibleRect(decorPosition);

        // ConcurrentHashMap iterators are weakly consistent, so the map.put calls made for the
        // current key inside this loop do not throw ConcurrentModificationException.
        for (Map.Entry<View, List<TargetView>> entry : (Set<Map.Entry<View, List<TargetView>>>) map.entrySet()) {
            View key = entry.getKey();
            if (key == null) {
                continue;
            }
            // A BbkTitleView's list is rebuilt from the children of its child views at index 1 and
            // 2, which must be ViewGroups or absent. getChildAt returns null for an index past the
            // end, and the null checks skip that side.
            if (DeviceUtils.isBbkTitleView(key)) {
                //标题栏里面可能存在多个组的Button组，需要特别处理。
                if (DeviceUtils.isBbkTitleView(key)) {
                    if (map.containsKey(key)) {
                        ViewGroup viewGroup = (ViewGroup) key;
                        List<TargetView> viewList = (List<TargetView>) map.get(key);
                        if (viewList == null) {
                            viewList = new ArrayList<TargetView>();
                        }
                        // Clearing the stored list in place keeps entry.getValue() at 164 pointing
                        // at the rebuilt targets. Example: a left group with 2 icons and a right
                        // group with 1 yields 3 targets sharing one SegmentScene.
                        viewList.clear();
                        ViewGroup leftList = (ViewGroup) viewGroup.getChildAt(1);
                        ViewGroup rightList = (ViewGroup) viewGroup.getChildAt(2);
                        SegmentScene segmentScene = new SegmentScene();
                        if (leftList != null) {
                            for (int index = 0; index < leftList.getChildCount(); index++) {
                                View child = leftList.getChildAt(index);
                                viewList.add(new TargetView(child, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
                            }
                        }
                        if (rightList != null) {
                            for (int index = 0; index < rightList.getChildCount(); index++) {
                                View child = rightList.getChildAt(index);
                                viewList.add(new TargetView(child, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
                            }
                        }
                        map.put(key, viewList);
                        HoverDebugLog.logDebug("Update BbkTitleView = " + key + ", size is = " + viewList.size());
                    } else {
                        HoverDebugLog.logError("Illegal params, can't update BbkTitleView!");
                    }
                }
            }

            // These checks are independent ifs rather than else-ifs, and each matching rebuild
            // clears the same stored list, so the last one to match decides the targets.
            if (DeviceUtils.isVivoToolbar(key)) {
                //标题栏里面可能存在多个组的Button组，需要特别处理。
                updateTitleView(key, map);
            }

            if (DeviceUtils.isVToolbar(key)) {
                //如果是VToolbar，即：标题栏里面可能存在多个组的Button组，需要特别处理。
                updateNavigationTitle(key, map);
            }

            // This is read after any rebuild above; when a rebuild found no children the list is
            // empty and the key is skipped.
            List<TargetView> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                HoverDebugLog.logDebug("The collection of " + key + " is empty!");
                continue;
            }
            int size = list.size();
            HoverDebugLog.logDebug("The collection of key is " + key);
            for (int index = 0; index < size; index++) {
                TargetView targetView = list.get(index);
                if (targetView == null) {
                    continue;
                }
                View view = targetView.getView();
                if (view == null) {
                    continue;
                }
                // A target whose own view is not VISIBLE or has alpha 0 gets an empty hit area.
                // Ancestors' visibility is not checked here, unlike the key.isShown() test in
                // updateTargetViewsForView.
                if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
                    list.get(index).getContentRect().setEmpty();
                    list.get(index).getBounds().setEmpty();
                    HoverDebugLog.logDebug(view + " not show, reset position!");
                    continue;
                }
                // Inside a BbkTitleView, Buttons showing text are excluded from hover; Buttons
                // with empty text and other views are positioned normally.
                if (DeviceUtils.isBbkTitleView(key) && (view instanceof Button) && !TextUtils.isEmpty(((Button) view).getText())) {
                    list.get(index).getContentRect().setEmpty();
                    list.get(index).getBounds().setEmpty();
                    HoverDebugLog.logDebug(view + " is text button, reset position!");
                    continue;
                }
                resetTargetPosition(view, list, index, decorPosition);
            }
            map.put(key, list);
        }
    }

    /**
     * Repositions one key's targets and returns early unless the key is present with a non-empty
     * list. Unlike updateTargetViews it never rebuilds toolbar lists; it positions whatever
     * targets the map already holds.
     */
    public static void updateTargetViewsForView(ViewGroup decor, View key, ConcurrentHashMap map, boolean isShowHover) {
        if (decor == null || key == null || map == null || map.isEmpty() || !map.containsKey(key)) {
            HoverDebugLog.logError("Illegal params, can't compute!");
            return;
        }

        List<TargetView> list = (List<TargetView>) map.get(key);
        if (list == null || list.isEmpty()) {
            HoverDebugLog.logInfo("The collection of " + key + " is empty!");
            return;
        }

        // Any of these conditions empties every target of this key: isShowHover is false, the
        // decor is hidden or transparent, or the key is not shown (View.isShown also requires
        // every ancestor to be VISIBLE).
        if (!isShowHover || decor.getVisibility() != View.VISIBLE || decor.getAlpha() == 0F || !key.isShown()) {
            for (TargetView targetView : list) {
                targetView.getContentRect().setEmpty();
                targetView.getBounds().setEmpty();
                HoverDebugLog.logDebug(targetView.getView() + " shouldn't show, reset position!");
            }
            return;
        }

        Rect decorPosition = new Rect();
        decor.getGlobalVisibleRect(decorPosition);

        int size = list.size();
        HoverDebugLog.logDebug("The collection of key is " + key);
        for (int i = 0; i < size; i++) {
            View untargetView = list.get(i).getView();
            if (untargetView == null) {
                continue;
            }
            if (untargetView.getVisibility() != View.VISIBLE || untargetView.getAlpha() == 0) {
                list.get(i).getContentRect().setEmpty();
                list.get(i).getBounds().setEmpty();
                HoverDebugLog.logInfo(untargetView + " not show, reset position!");
                continue;
            }
            if (DeviceUtils.isBbkTitleView(key) && (untargetView instanceof Button) && !TextUtils.isEmpty(((Button) untargetView).getText())) {
                list.get(i).getContentRect().setEmpty();
                list.get(i).getBounds().setEmpty();
                HoverDebugLog.logInfo(untargetView + " is text button, reset position!");
                continue;
            }

            resetTargetPosition(untargetView, list, i, decorPosition);
        }
        map.put(key, list);
    }

    /**
     * Converts using the system display density, rounded to nearest. For example, 36 dp is 99 px
     * at density 2.75 (36 × 2.75 = 99.0) and 108 px at density 3; 8 dp is 22 px and 24 px.
     */
    private static int dpToPx(int dp) {
        return Math.round((float) dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * setBounds receives the view's measured box relative to decor; setContentRect receives that
     * box re-centered on getStyle() and getGroup() when they are non-zero.
     */
    private static void resetTargetPosition(View untargetView, List<TargetView> list, int index, Rect decorPosition) {
        Rect out = new Rect();
        // getGlobalVisibleRect gives only the on-screen visible part, which is smaller than the
        // view when a parent or the screen edge clips it.
        untargetView.getGlobalVisibleRect(out);

        Rect oldOut = new Rect(out);
        int ww = untargetView.getMeasuredWidth() / 2;
        int hh = untargetView.getMeasuredHeight() / 2;
        // Re-centering the measured size on the visible part's center restores the full size.
        // Example: visible 100..160 × 200..240 with a measured 80 × 40 gives 90..170 × 200..240.
        out.set(out.centerX() - ww, out.centerY() - hh, out.centerX() + ww, out.centerY() + hh);

        // Continuing the example with the decor at screen (0, 50): left is 90 and top is 150.
        int left = out.left - decorPosition.left;
        int top = out.top - decorPosition.top;
        // Right and bottom come from the full measured size rather than from out. An odd width
        // such as 81 yields right = left + 81, while out, built from halves of 40, spans only 80.
        int right = untargetView.getMeasuredWidth() + left;
        int bottom = untargetView.getMeasuredHeight() + top;

        // Each edge is clamped at 0, pinning the rectangle to the decor's left and top: a view
        // starting 10 px left of the decor gets left 0 and loses those 10 px.
        list.get(index).setBounds(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));

        int width = list.get(index).getStyle();
        int height = list.get(index).getGroup();
        if (width != 0) {
            // Integer halves drop odd pixels: getStyle() = 99 with centerX 130 gives 81..179, 98 px wide.
            int centerX = left + (right - left) / 2;
            left = centerX - (width / 2);
            right = centerX + (width / 2);
        }
        // The vertical axis follows the same rule. In the example, getGroup() = 0 keeps top 150
        // and bottom 190, while 108 with centerY 170 would give 116..224.
        if (height != 0) {
            int centerY = top + (bottom - top) / 2;
            top = centerY - (height / 2);
            bottom = centerY + (height / 2);
        }
        list.get(index).setContentRect(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));
        // The guard avoids building the long message, with its several Rect.toString calls, when
        // logging is off.
        if (HoverDebugLog.isDebugEnabled()) {
            HoverDebugLog.logDebug("index " + index + ", " + untargetView + ", " + "hotSpot = " + list.get(index).getContentRect() + ", outer = " + list.get(index).getBounds() + ", out = " + out + ", decorPosition = " + decorPosition + ", oldOut = " + oldOut);
        }
    }


    /**
     * 更新TitleView的子View对应的HoverView信息,仅限于VToolBar
     *
     * @param key vToolBar对应的View
     */
    public static void updateNavigationTitle(View key, ConcurrentHashMap map) {
        // Only a VToolbar key already present in the map is rebuilt; otherwise the stored list is
        // left untouched.
        if (!DeviceUtils.isVToolbar(key) || !map.containsKey(key)) {
            HoverDebugLog.logError("Illegal params, can't update Navigation title!");
            return;
        }
        ViewGroup viewGroup = (ViewGroup) key;
        List<TargetView> viewList = (List<TargetView>) map.get(key);
        if (viewList == null) {
            viewList = new ArrayList<TargetView>();
        }
        viewList.clear();

        View imageButton = null;
        ViewGroup actionButton = null;
        SegmentScene segmentScene = new SegmentScene();

        // Only direct children are scanned, and a later match overwrites an earlier one, so at
        // most one image button and one menu layout contribute.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            //处理ImageButton
            if (DeviceUtils.isAppCompatImageButton(child)) {
                imageButton = child;
            }

            //处理VActionMenuViewLayout
            if (child instanceof ViewGroup) {
                // The class name must match exactly, so a subclass of that layout is not
                // recognized.
                if ("com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(child.getClass().getName())) {
                    actionButton = (ViewGroup) child;
                }
            }
        }

        // The image button is added first, then each menu child in order. Example: children [image
        // button, title, menu with 3 items] give 4 targets, all sharing the SegmentScene created
        // for this call.
        if (imageButton != null) {
            //处理ImageButton
            viewList.add(new TargetView(imageButton, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
        }

        if (actionButton != null) {
            //处理VActionMenuViewLayout
            ViewGroup group = actionButton;
            for (int i = 0; i < group.getChildCount(); i++) {
                //处理子View
                View child = group.getChildAt(i);
                // Every menu child becomes a target whatever its visibility; the positioning pass
                // in updateTargetViews later empties the hidden ones.
                viewList.add(new TargetView(child, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
            }
        }
        map.put(key, viewList);
        HoverDebugLog.logDebug("Update NavigationTitle = " + key + ",  size is " + viewList.size());
    }

    /**
     * 更新VToolbar的子View对应的HoverView信息
     */
    public static void updateVToolbar(View key, ConcurrentHashMap map) {
        // Performs the same rebuild as updateNavigationTitle, but is guarded by isVToolbarInternal
        // and recognizes a different menu class by its exact name among the direct children.
        if (!DeviceUtils.isVToolbarInternal(key) || !map.containsKey(key)) {
            HoverDebugLog.logError("Illegal params, can't update VToolbar!");
            return;
        }
        ViewGroup viewGroup = (ViewGroup) key;
        List<TargetView> viewList = (List<TargetView>) map.get(key);
        if (viewList == null) {
            viewList = new ArrayList<TargetView>();
        }
        viewList.clear();

        View imageButton = null;
        View actionButton = null;
        SegmentScene segmentScene = new SegmentScene();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            //处理ImageButton
            if (DeviceUtils.isAppCompatImageButton(child)) {
                imageButton = child;
            }

            //处理VActionMenuViewInternal
            if (child instanceof ViewGroup && "androidx.appcompat.widget.VActionMenuViewInternal".equals(child.getClass().getName())) {
                actionButton = child;
            }
        }

        if (imageButton != null) {
            //处理ImageButton
            viewList.add(new TargetView(imageButton, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
        }

        // instanceof is false for null, so a toolbar without that menu yields at most the image
        // button, and one with neither yields an empty list.
        if (actionButton instanceof ViewGroup) {
            //处理VActionMenuViewInternal
            ViewGroup group = (ViewGroup) actionButton;
            for (int i = 0; i < group.getChildCount(); i++) {
                //处理子View
                View child = group.getChildAt(i);
                viewList.add(new TargetView(child, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
            }
        }
        map.put(key, viewList);
        HoverDebugLog.logDebug("Update VToolbar = " + key + ", size is " + viewList.size());
    }

    /**
     * 更新TitleView的子View对应的HoverView信息
     */
    public static void updateTitleView(View key, ConcurrentHashMap map) {
        // Menu detection here uses DeviceUtils.isActionMenuViewInternal instead of a class-name
        // string; otherwise the rebuild matches the other two toolbar methods.
        if (!DeviceUtils.isVivoToolbar(key) || !map.containsKey(key)) {
            HoverDebugLog.logError("Illegal params, can't update VivoTitleView!");
            return;
        }
        ViewGroup viewGroup = (ViewGroup) key;
        List<TargetView> viewList = (List<TargetView>) map.get(key);
        if (viewList == null) {
            viewList = new ArrayList<TargetView>();
        }
        viewList.clear();

        View imageButton = null;
        View actionButton = null;
        SegmentScene segmentScene = new SegmentScene();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            //处理ImageButton
            if (DeviceUtils.isAppCompatImageButton(child)) {
                imageButton = child;
            }

            //处理菜单按钮组
            if (DeviceUtils.isActionMenuViewInternal(child)) {
                actionButton = child;
            }
        }

        if (imageButton != null) {
            //处理ImageButton
            viewList.add(new TargetView(imageButton, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
        }

        if (actionButton instanceof ViewGroup) {
            //处理菜单按钮组
            ViewGroup group = (ViewGroup) actionButton;
            for (int i = 0; i < group.getChildCount(); i++) {
                //处理子View
                View child = group.getChildAt(i);
                // Each target gets the same 36, 36 and 8 dp values as the other rebuilds,
                // converted by dpToPx.
                viewList.add(new TargetView(child, dpToPx(36), dpToPx(36), dpToPx(8), segmentScene, viewGroup));
            }
        }
        map.put(key, viewList);
        HoverDebugLog.logDebug("Update VivoTitleView = " + key + ", size is " + viewList.size());
    }
}
