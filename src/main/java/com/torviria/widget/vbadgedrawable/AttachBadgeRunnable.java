/*
 * Attaches a VBadgeDrawable to an anchor view when run. It refuses a second badge at the same
 * gravity on one anchor and sizes the drawable to the anchor's drawing rect. It then hosts the
 * badge either as the parent's foreground or in the anchor's overlay, and registers layout and
 * window-focus listeners once per anchor. Last, it binds the badge and starts its show animation.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Runnable 类
 *
 */
final class AttachBadgeRunnable implements Runnable 
{
    final VBadgeDrawable badgeDrawable;

    final View anchorView;

    final ViewGroup parentView;

    final AnimatorListenerAdapter listener;

    final int animationMode;

    /**
     * The constructor sets listener to null, so startShowAnimation always receives no animator
     * listener from this runnable.
     */
    AttachBadgeRunnable(int animationMode, View anchorView, FrameLayout parentView, VBadgeDrawable badgeDrawable) {
        super();
        this.badgeDrawable = badgeDrawable;
        this.anchorView = anchorView;
        this.parentView = ((ViewGroup)parentView);
        this.listener = (null);
        this.animationMode = animationMode;
    }

    @Override
    public final void run()
    {
        int gravity = this.badgeDrawable.getGravity();
        // Only one badge may sit at a given gravity on one anchor; a duplicate is logged and
        // dropped before anything on the anchor changes.
        if(BadgeUtils.getBadgeDrawable(gravity, this.anchorView) != null) {
            VLogUtils.w("VBadgeUtils","attachBadgeDrawable: forbidden add more than one at same gravity");
            return;
        }

        Rect drawingRect = new Rect();
        this.anchorView.getDrawingRect(drawingRect);//获取控件可绘制的矩形区域

        // The Drawable bounds cover the whole anchor rect, and draw() paints nothing while they
        // are empty; the badge shape itself is placed separately by updateBadgeBounds.
        this.badgeDrawable.setBounds(drawingRect);
        this.badgeDrawable.attachToAnchor(this.anchorView, this.parentView);
        // attachToAnchor must run first so getAnchorParent returns the parent passed in; with a
        // parent the badge is drawn as its foreground in parent coordinates, otherwise in the
        // anchor's overlay in anchor coordinates.
        if(this.badgeDrawable.getAnchorParent() != null) {
            this.badgeDrawable.getAnchorParent().setForeground(this.badgeDrawable);
        }
        else {
            this.anchorView.getOverlay().add(this.badgeDrawable);
        }

        int layoutChangedKey = R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14;
        // Once this tag slot holds a layout listener (the drawable stored here is one), later runs
        // for the same anchor add no further listeners.
        if(!(VViewUtils.getTag(this.anchorView, layoutChangedKey) instanceof View.OnLayoutChangeListener)) {
            VViewUtils.setTag(this.anchorView, layoutChangedKey, this.badgeDrawable);
            this.anchorView.addOnLayoutChangeListener(this.badgeDrawable);
            this.anchorView.getViewTreeObserver().addOnWindowFocusChangeListener(this.badgeDrawable);
        }

        BadgeUtils.bindBadge(this.badgeDrawable, this.anchorView);
        BadgeUtils.startShowAnimation(this.animationMode, this.listener, this.anchorView, this.badgeDrawable);
    }
}
