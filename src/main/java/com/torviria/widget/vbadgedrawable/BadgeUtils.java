/*
 * Static helpers that attach, look up, animate and remove VBadgeDrawable badges on a view, keeping
 * all per-view state in view tags. Each badge is stored under a tag key chosen from its gravity,
 * and one attach animator and one detach animator are cached per anchor view and reused.
 * startShowAnimation and startHideAnimation reconfigure those shared animators, cancel the
 * opposite one if it is running, and drive the drawable through the Show and Hide listener
 * classes. A hide ends in removeBadge through BadgeRemoveListener, which undoes the listeners,
 * tags, foreground or overlay, anchor and offsets that attaching sets up.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VViewUtils;

@SuppressLint("RestrictedApi")
public final class BadgeUtils {

    /**
     * Any mode other than 1 or 2, this value included, gives a zero-length animation that animates
     * alpha rather than scale, so the badge appears or vanishes at once.
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * Cubic curves from the given control points: mode 2 uses the decelerating one at 200 ms, mode
     * 1 the standard one at 250 ms, and other modes the decelerating one at zero duration.
     */
    private static final Interpolator decelerateInterpolator = (VPathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
    private static final Interpolator standardInterpolator = (VPathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1));

    /**
     * 使用重要类型的角标样式创建角标，并重置其颜色类型.
     *
     * @return VBadgeDrawable 创建的角标
     */
    public static VBadgeDrawable createBadgeDrawable(Context context) {
        VBadgeDrawable drawable = VBadgeDrawable.create(context, R.xml.torviria_vbadage_drawable_type_important_rom13_5);
        drawable.resetColorType();
        return drawable;
    }

    /**
     * Get created badge drawable by callee who provides the {@code view} parameter, this method will
     * return {@code null} if there is none.
     *
     * @param gravity 角标位置
     * @param view    view 在这个view上获取
     * @return the current badge drawable in this {@code view}, maybe null.
     */
    public static VBadgeDrawable getBadgeDrawable(int gravity, View view) {
        // The key depends only on gravity, so the lookup must use the gravity the badge was bound
        // with; an absent tag or one holding another type gives null.
        Object object = VViewUtils.getTag(view, getAnchorKey(gravity));
        if (object instanceof VBadgeDrawable) {
            return (VBadgeDrawable) object;
        }
        return null;
    }

    /**
     * 附加角标到 anchorParent 上显示.
     *
     * @param drawable      需要显示的角标
     * @param anchorParent  角标所在的View
     * @param gravityParent 角标所在的父容器
     * @param mode          附加动画模式
     */
    public static void attachBadgeToView(final VBadgeDrawable drawable, final View anchorParent, FrameLayout gravityParent, final int mode) {
        //取消正在进行的脱附动画
        Object object = VViewUtils.getTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_detach_animator_rom14);
        // Cancelling a running detach animator fires its cancel callbacks, which for a hide from
        // startHideAnimation reach BadgeRemoveListener and remove the badge before the posted
        // runnable runs.
        if (object instanceof ValueAnimator) {
            ((ValueAnimator) object).cancel();
        }
        //根据 gravity 重新设置偏移
        updateOffsets(drawable, anchorParent.getResources());
        // The attach work is deferred with post, so it runs on the view's UI thread after this
        // call returns, with the offsets above already set.
        anchorParent.post(new AttachBadgeRunnable(mode, anchorParent, gravityParent, drawable));
    }

    /**
     * Remove a {@link VBadgeDrawable} from its anchor parent's foreground, or from the {@code view}'s overlay.
     *
     * @param drawable 要移除的角标.
     * @param view     角标所在的View.
     */
    static void removeBadge(final VBadgeDrawable drawable, final View view) {
        if (drawable == null || view == null) {
            return;
        }
        // The drawable itself is registered as the focus listener, so it is unregistered first.
        view.getViewTreeObserver().removeOnWindowFocusChangeListener(drawable);
        //移除布局改变的监听
        int layoutChangedKey = R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14;
        Object layoutChangeListener = VViewUtils.getTag(view, layoutChangedKey);
        // The layout listener is cleared only when the tag holds this same drawable, so a listener
        // belonging to another badge on the view is left in place.
        if (layoutChangeListener == drawable) {
            VViewUtils.setTag(view, layoutChangedKey, null);
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) layoutChangeListener);
        }
        VViewUtils.setTag(view, getAnchorKey(drawable.getGravity()), null);

        // A badge with an anchor parent is drawn as that parent's foreground; otherwise it lives
        // in the view's overlay, and it is removed from whichever holds it.
        if (drawable.getAnchorParent() != null) {
            drawable.getAnchorParent().setForeground(null);
        } else {
            view.getOverlay().remove(drawable);
        }
        // Clear anchor view
        drawable.detachAnchor();
        // Adjustments return to 0 so a later attach starts from the values updateOffsets sets.
        drawable.setHorizontalAdjustment(0);
        drawable.setVerticalAdjustment(0);
    }

    /**
     * 开始显示动画.
     * VBadgeDrawable.setScale(scale);
     * VBadgeDrawable.setAlphaFraction(alphaFraction);
     *
     * @param mode         变化效果
     * @param listener     监听
     * @param anchorParent 角标所在的View.
     * @param drawable     要显示的角标
     */
    static void startShowAnimation(final int mode, final AnimatorListenerAdapter listener,
                                   final View anchorParent, final VBadgeDrawable drawable) {
        if (drawable == null || anchorParent == null) return;
        Object detachAnimator = VViewUtils.getTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_detach_animator_rom14);
        Object attachAnimator = VViewUtils.getTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_attach_animator_rom14);

        ValueAnimator detach = detachAnimator instanceof ValueAnimator ? (ValueAnimator) detachAnimator : null;
        ValueAnimator attach = attachAnimator instanceof ValueAnimator ? (ValueAnimator) attachAnimator : null;
        // The animator is created once per anchor view and cached in a tag, so repeated shows
        // reuse it.
        if (attach == null) {
            attach = new ValueAnimator();
            VViewUtils.setTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_attach_animator_rom14, attach);
        }
        drawable.enableCanvasScale();
        if (mode == 1) {
            attach.setDuration(250);
            attach.setInterpolator(standardInterpolator);
        } else if (mode == 2) {
            attach.setDuration(200);
            attach.setInterpolator(decelerateInterpolator);
        } else {
            attach.setDuration(0);
            attach.setInterpolator(decelerateInterpolator);
        }
        // Cancelling before clearing listeners lets the previous run's listeners get their cancel
        // callback; clearing then stops callbacks for an earlier drawable or mode from piling up
        // on the shared animator.
        if (attach.isRunning()) attach.cancel();
        attach.removeAllListeners();
        attach.removeAllUpdateListeners();
        attach.addUpdateListener(new ShowUpdateListener(mode, drawable));
        attach.addListener(new ShowAnimatorListener(mode, drawable, listener));
        //手动取消正在进行的动画
        if (detach != null && detach.isRunning()) {
            detach.cancel();
        }
        // Both values run 0 to 1 and the update listener reads them by these names, so when the
        // interpolated fraction is 0.5 both read 0.5.
        attach.setValues(PropertyValuesHolder.ofFloat("alpha", 0, 1), PropertyValuesHolder.ofFloat("scale", 0, 1));
        attach.start();
    }

    /**
     * 移除显示动画，结束或取消时移除角标.
     * VBadgeDrawable.setScale(scale);
     * VBadgeDrawable.setAlphaFraction(alphaFraction);
     *
     * @param drawable     要移除的角标.
     * @param mode         变化效果
     * @param anchorParent 角标所在的View.
     */
    public static void startHideAnimation(final VBadgeDrawable drawable,
                                          final View anchorParent, final int mode) {
        // This listener becomes the delegate of HideAnimatorListener, so the badge is removed when
        // the hide ends or is cancelled.
        AnimatorListenerAdapter listener = new BadgeRemoveListener(drawable, anchorParent);
        if (drawable == null || anchorParent == null) return;
        Object detachAnimator = VViewUtils.getTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_detach_animator_rom14);
        Object attachAnimator = VViewUtils.getTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_attach_animator_rom14);

        ValueAnimator detach = detachAnimator instanceof ValueAnimator ? (ValueAnimator) detachAnimator : null;
        ValueAnimator attach = attachAnimator instanceof ValueAnimator ? (ValueAnimator) attachAnimator : null;

        if (detach == null) {
            detach = new ValueAnimator();
            VViewUtils.setTag(anchorParent, com.torviria.core.R.id.torviria_vcore_badge_drawable_detach_animator_rom14, detach);
        }

        drawable.enableCanvasScale();
        if (mode == 1) {
            detach.setDuration(250);
            detach.setInterpolator(standardInterpolator);
        } else if (mode == 2) {
            detach.setDuration(200);
            detach.setInterpolator(decelerateInterpolator);
        } else {
            detach.setDuration(0);
            detach.setInterpolator(decelerateInterpolator);
        }
        if (detach.isRunning()) detach.cancel();
        detach.removeAllListeners();
        detach.removeAllUpdateListeners();
        detach.addUpdateListener(new HideUpdateListener(mode, drawable));
        detach.addListener(new HideAnimatorListener(mode, drawable, listener));
        //手动取消正在进行的动画
        if (attach != null && attach.isRunning()) {
            attach.cancel();
        }
        // Values run 1 to 0, the reverse of the show, so mode 1 shrinks the badge and other modes
        // fade it out.
        detach.setValues(PropertyValuesHolder.ofFloat("alpha", 1, 0), PropertyValuesHolder.ofFloat("scale", 1, 0));
        detach.start();
    }

    /**
     * Each view holds at most one badge per gravity key; binding a second badge with the same
     * gravity replaces the first in the tag.
     */
    static void bindBadge(final VBadgeDrawable badgeDrawable, final View anchorParent) {
        //以 gravity 对应的 key 绑定角标
        VViewUtils.setTag(anchorParent, getAnchorKey(badgeDrawable.getGravity()), badgeDrawable);
    }

    // 根据 gravity 设置角标的水平与垂直偏移
    public static void updateOffsets(final VBadgeDrawable badgeDrawable, Resources resources) {
        // The horizontal adjustment is the negated dimension for every gravity, for example -4
        // when it resolves to 4 px; only the two center-vertical gravities set the vertical offset
        // to 0.
        int gravity = badgeDrawable.getGravity();
        badgeDrawable.setHorizontalAdjustment(-resources.getDimensionPixelOffset(
                R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5));
        if (gravity == (Gravity.END | Gravity.CENTER_VERTICAL) || gravity == (Gravity.START | Gravity.CENTER_VERTICAL)) {
            badgeDrawable.setVerticalAdjustment(0);
        } else {
            badgeDrawable.setVerticalAdjustment(resources.getDimensionPixelOffset(
                    R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5));
        }
    }

    /**
     * Six exact gravity values get their own keys and all others share one fallback key. Matching
     * is by equality, so Gravity.TOP | Gravity.RIGHT misses the TOP | END key, because END also
     * carries the relative-direction bit, and lands on the fallback.
     */
    private static int getAnchorKey(int gravity) {
        int key;
        if (gravity == (Gravity.TOP | Gravity.END)) {//右上角
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14;
        } else if (gravity == (Gravity.TOP | Gravity.START)) {//左上角
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14;
        } else if (gravity == (Gravity.END | Gravity.CENTER_VERTICAL)) {//右侧中间
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14;
        } else if (gravity == (Gravity.START | Gravity.CENTER_VERTICAL)) {//左侧中间
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14;
        } else if (gravity == (Gravity.BOTTOM | Gravity.END)) {//右下角
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14;
        } else if (gravity == (Gravity.BOTTOM | Gravity.START)) {//左下角
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14;
        } else {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14;
        }
        return key;
    }

}
