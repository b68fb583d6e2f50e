/*
 * Draws a rounded badge, either a plain dot or a number, placed relative to an anchor view.
 * VBadgeState supplies sizes, offsets, gravity, colors and the number. updateBadgeBounds turns
 * those plus the anchor rect into centerX, centerY, halfWidth and heightRadius, which feed both
 * the BadgeShapeDrawable bounds and the text position used in draw. The anchor and its optional
 * parent are held weakly, and each anchor layout change re-runs attachToAnchor so the badge
 * follows it. invalidateSelf also re-applies the background color whenever the anchor's night-mode
 * bits change.
 */
package com.torviria.widget.vbadgedrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import drawable.BadgeShapeDrawable;
import text.TextDrawableHelper;
import ui.textappearance.VTextAppearance;

/**
 * Drawable 绘制类
 *
 */
@SuppressLint({"RestrictedApi", "UnsafeOptInUsageError"})
public final class VBadgeDrawable extends Drawable implements TextDrawableHelper.Callback, ViewTreeObserver.OnWindowFocusChangeListener, View.OnLayoutChangeListener {

    private Paint paint;

    // Badge center in the space it is drawn in: the anchor parent's coordinates when a parent is
    // set, otherwise the anchor's own; centerX is also the x passed to drawText.
    private float centerX;

    private float centerY;

    // Half the badge width: equal to baseRadius for a dot or a number up to 9, otherwise
    // widePadding plus half the measured text width.
    private float halfWidth;

    private float heightRadius;

    // Corner radius given to the shape drawable; in both size branches it equals heightRadius, so
    // the ends are fully rounded.
    private float baseRadius;

    private final TextDrawableHelper textHelper;

    private final VBadgeState badgeState;

    private final BadgeShapeDrawable shapeDrawable;

    // Integer badge rectangle written by updateBadgeBounds; the intrinsic width and height report
    // its size.
    private final Rect badgeBounds;

    // Null until attachToAnchor and again after detachAnchor; weak references let the views be
    // collected while the badge still exists.
    private WeakReference<ViewGroup> anchorParent;
    private WeakReference<View> anchorView;

    private final WeakReference<Context> contextRef;

    private static final int defaultAttr = R.attr.vbadgeStyle;

    private static final int defaultStyleRes = R.style.TorviRia_VBadgeDrawable_Style_Rom13_5;

    // Set only by enableCanvasScale; until then draw ignores the scale stored in badgeState.
    private boolean shouldScale;
    // Last night-mode bits seen by invalidateSelf; starting as undefined makes the first
    // invalidation with a live anchor apply the color-type color.
    private int uiMode = Configuration.UI_MODE_NIGHT_UNDEFINED;
    // Largest number shown as-is; larger numbers switch to the capped text in getBadgeText.
    private int maxNumber;

    /**
     * 是否需要根据夜间模式自动修改角标颜色，默认打开
     */
    private boolean autoColorEnabled = true;

    /**
     * 创建方法
     * Create method of BadgeDrawable.
     *
     * @param context 上下文
     * @param badgeStyleId 角标的 xml 资源 id，为 0 时使用默认样式
     * @return 实例化方法
     */
    public static VBadgeDrawable create(Context context, int badgeStyleId) {
        return new VBadgeDrawable(context, badgeStyleId);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param badgeStyleId 角标的 xml 资源 id
     */
    private VBadgeDrawable(Context context, int badgeStyleId) {
        VLogUtils.d("VBadgeDrawable", "VBadgeDrawable: vbadgedrawable_4.1.0.3-\u5468\u56db \u4e0a\u5348 2023-12-14 10:28:09.531 CST +0800");
        contextRef = new WeakReference<>(context);
        badgeBounds = new Rect();
        shapeDrawable = new BadgeShapeDrawable();
        textHelper = new TextDrawableHelper(this);
        // Centered alignment makes centerX in draw the horizontal middle of the text.
        textHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);

        // 加载默认的文字样式
        int customTextAppearanceResId = R.style.TorviRia_VBadgeDrawable_TextApperance_Rom13_5;
        Context appearanceContext = contextRef.get();
        if (appearanceContext != null) {
            VTextAppearance textAppearance = new VTextAppearance(appearanceContext, customTextAppearanceResId);
            if (textHelper.getTextAppearance() != textAppearance) {
                Context helperContext = contextRef.get();
                if (helperContext != null) {
                    textHelper.setTextAppearance(textAppearance, helperContext);
                    // No anchor is attached yet, so this call returns at its first check and never
                    // reads badgeState, which is still unassigned here.
                    updateBadgeBounds();
                }
            }
        }

        badgeState = new VBadgeState(context, badgeStyleId, defaultAttr, defaultStyleRes);

        // initPaint reads badgeState, so it must follow the state's creation.
        initPaint();

        // Force badge drawable to reevaluate and update its size based on its initial state.
        textHelper.markTextWidthDirty();
        updateBadgeBounds();
        invalidateSelf();

        textHelper.markTextWidthDirty();
        updateBadgeBounds();
        invalidateSelf();

        // Sets the badge text and alpha values to the saved state values.
        textHelper.getTextPaint().setAlpha(getAlpha());

        // Text paint and shape take the alpha stored in badgeState, 255 unless an override changed
        // it.
        shapeDrawable.setAlpha(getAlpha());

        invalidateSelf();

        ColorStateList backgroundColor =
                ColorStateList.valueOf(badgeState.getBackgroundColor());
        if (shapeDrawable.getFillColor() != backgroundColor) {
            shapeDrawable.setFillColor(backgroundColor);
            invalidateSelf();
        }

        textHelper.getTextPaint().setColor(badgeState.getTextColor());
        invalidateSelf();

        // The anchor field is still null during construction, so this has no effect until an
        // anchor is attached.
        reattachToAnchor();

        updateBadgeBounds();

        // Visibility comes from the resolved state; draw paints nothing while the drawable is
        // invisible.
        setVisible(badgeState.isVisible(), false);

        int mode = BadgeUtils.MODE_DEFAULT;
    }

    /**
     * 初始化一个画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(badgeState.getBackgroundColor());
        paint.setAntiAlias(true);
        // maxNumber = 10^(maxCharacterCount - 1) - 1, e.g. the default count 4 gives 999 and a
        // count of 2 gives 9.
        maxNumber = (int) Math.pow(10.0D, (double) badgeState.getMaxCharacterCount() - 1.0D) - 1;
    }

    /**
     * 获取角标显示的文本
     */
    private String getBadgeText() {
        // A badge without a number (-1) is treated as 0 here.
        int number = badgeState.hasNumber() ? badgeState.getNumber() : 0;
        // With maxNumber 999, 42 is formatted with the state's locale, while 1000 takes the capped
        // branch.
        if (number <= maxNumber) {
            return NumberFormat.getInstance(badgeState.getLocale()).format((long) (badgeState.hasNumber() ? badgeState.getNumber() : 0));
        } else {
            // The capped text is a string resource formatted with maxNumber and "+"; it is empty
            // once the context has been collected.
            Context context = contextRef.get();
            return context == null ? "" : String.format(badgeState.getLocale(),
                    context.getString(R.string.torviria_vbadgedrawable_max_number_suffix_rom14_0), maxNumber, "+");
        }
    }

    /**
     * 重新绑定角标
     */
    private void reattachToAnchor() {
        // Re-runs attachToAnchor with the remembered views so bounds follow state changes such as
        // a gravity reset; it does nothing when the anchor is unset or collected.
        if (anchorView != null && anchorView.get() != null) {
            View anchorView = this.anchorView.get();
            ViewGroup anchorParent = this.anchorParent != null ? this.anchorParent.get() : null;
            attachToAnchor(anchorView, anchorParent);
        }
    }

    /**
     * 绑定角标到锚点控件
     */
    public final void attachToAnchor(View anchor, ViewGroup parent) {
        anchorView = new WeakReference<>(anchor);
        int mode = BadgeUtils.MODE_DEFAULT;

        anchorParent = new WeakReference<>(parent);

        // The anchor must already have a ViewGroup parent. Turning off clipping there lets a badge
        // that extends past the anchor's edges still be drawn.
        ViewGroup group = (ViewGroup) anchor.getParent();
        group.setClipChildren(false);
        group.setClipToPadding(false);

        updateBadgeBounds();

        invalidateSelf();
    }

    /**
     * 全局更新角标的尺寸
     */
    private void updateBadgeBounds() {
        Context context = contextRef.get();
        View anchorView = (this.anchorView != null) ? this.anchorView.get() : null;
        // Nothing is recomputed until both the context and the anchor are alive; badgeBounds keeps
        // its previous value.
        if ((context != null) && (anchorView != null)) {
            Rect oldBounds = new Rect();
            Rect bounds = badgeBounds;
            oldBounds.set(bounds);
            Rect anchorRect = new Rect();
            anchorView.getDrawingRect(anchorRect);

            ViewGroup parent = (this.anchorParent != null) ? this.anchorParent.get() : null;
            if (parent == null) {
                int mode = BadgeUtils.MODE_DEFAULT;
            } else {
                // With a parent, the anchor rect is moved into parent coordinates to match the
                // parent-foreground drawing path; without one it stays anchor-local for the
                // overlay.
                parent.offsetDescendantRectToMyCoords(anchorView, anchorRect);
            }

            VBadgeState state = badgeState;
            int verticalOffset = state.getTotalVerticalOffset();

            // Vertical placement, e.g. TOP gravity with anchor top 0 and offset 5 gives centerY 5.
            // BOTTOM subtracts the offset from the bottom, so a positive offset moves inward at
            // both edges. Center-vertical adds it to the midpoint.
            switch (state.getGravity()) {
                case Gravity.START | Gravity.CENTER_VERTICAL:
                case Gravity.END | Gravity.CENTER_VERTICAL:
                    centerY = (anchorRect.bottom + anchorRect.top) / 2.0F + (float) verticalOffset;
                    break;
                case Gravity.BOTTOM | Gravity.START:
                case Gravity.BOTTOM | Gravity.END:
                    centerY = anchorRect.bottom - (float) verticalOffset;
                    break;
                case Gravity.TOP | Gravity.START:
                case Gravity.TOP | Gravity.END:
                default:
                    centerY = anchorRect.top + (float) verticalOffset;
            }

            float baseRadius;
            int number = state.hasNumber() ? state.getNumber() : 0;
            // A dot uses badgeRadius and a number from 0 to 9 uses withTextRadius, both as
            // circles. Longer numbers keep the text radius for height but widen to widePadding
            // plus half the text width, e.g. padding 6 and text 20 px wide give halfWidth 16.
            if (number <= 9) {
                baseRadius = !state.hasNumber() ? state.getBadgeRadius() : state.getBadgeWithTextRadius();
                this.baseRadius = baseRadius;
                this.heightRadius = baseRadius;
                this.halfWidth = baseRadius;
            } else {
                this.baseRadius = state.getBadgeWithTextRadius();
                this.heightRadius = this.baseRadius;
                String badgeText = getBadgeText();
                float halfTextWidth = textHelper.measureTextWidth(badgeText) / 2.0F;
                this.halfWidth = state.getBadgeWidePadding() + halfTextWidth;
            }

            int horizontalInset = state.getHorizontalInset();
            int horizontalOffset = state.getTotalHorizontalOffset();

            // START and END swap edges in RTL. Example for TOP|END in LTR with anchor right 100,
            // halfWidth 8, inset 4 and offset 0: inner placement gives centerX 96 (badge spans 88
            // to 104, 4 px past the edge). Outer placement gives 104 (96 to 112, starting 4 px
            // inside the edge).
            switch (state.getGravity()) {
                case Gravity.START | Gravity.CENTER_VERTICAL:
                case Gravity.TOP | Gravity.START:
                case Gravity.BOTTOM | Gravity.START:
                    if (anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        if (state.isOuterAnchor()) {
                            centerX = anchorRect.left - this.halfWidth + (float) horizontalInset + (float) horizontalOffset;
                        } else {
                            centerX = anchorRect.left + this.halfWidth - (float) horizontalInset - (float) horizontalOffset;
                        }
                    } else {
                        if (state.isOuterAnchor()) {
                            centerX = ((float) anchorRect.right) + this.halfWidth - (float) horizontalInset - (float) horizontalOffset;
                        } else {
                            centerX = ((float) anchorRect.right) - this.halfWidth + (float) horizontalInset + (float) horizontalOffset;
                        }
                    }
                    break;
                case Gravity.END | Gravity.CENTER_VERTICAL:
                case Gravity.TOP | Gravity.END:
                case Gravity.BOTTOM | Gravity.END:
                default:
                    if (anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        if (state.isOuterAnchor()) {
                            centerX = ((float) anchorRect.right) + this.halfWidth - (float) horizontalInset - (float) horizontalOffset;
                        } else {
                            centerX = ((float) anchorRect.right) - this.halfWidth + (float) horizontalInset + (float) horizontalOffset;
                        }
                    } else {
                        if (state.isOuterAnchor()) {
                            centerX = anchorRect.left - this.halfWidth + (float) horizontalInset + (float) horizontalOffset;
                        } else {
                            centerX = anchorRect.left + this.halfWidth - (float) horizontalInset - (float) horizontalOffset;
                        }
                    }
            }

            float left = this.centerX - this.halfWidth;
            float top = this.centerY - this.heightRadius;
            float badgeRight = this.centerX + this.halfWidth;
            float badgeBottom = this.centerY + this.heightRadius;

            int mode = BadgeUtils.MODE_DEFAULT;
            // Float edges are truncated to int; the corner size is set every time, but bounds go
            // to the shape drawable only when they changed.
            bounds.set((int)left, (int)top, (int)badgeRight, (int)badgeBottom);
            BadgeShapeDrawable shapeDrawable = this.shapeDrawable;
            shapeDrawable.setCornerSize(this.baseRadius);
            if (!oldBounds.equals(bounds)) {
                shapeDrawable.setBounds(bounds);
            }
        }
    }

    /**
     * 外部提供的方法，更新角标内容时调用
     */
    @Override
    public final void onTextStateChanged() {
        // Text helper callback; it only repaints and does not recompute bounds.
        invalidateSelf();
    }


    // After this, updateBadgeBounds, reattachToAnchor and the night-mode color check in
    // invalidateSelf all skip their work.
    public final void detachAnchor() {
        anchorParent = null;
        anchorView = null;
    }

    @Override
    public final boolean isStateful() {
        return false;
    }

    public final int getGravity() {
        return badgeState.getGravity();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is painted while the Drawable bounds are empty, which holds until they are set
        // at attachment, while alpha is 0, or while the drawable is hidden.
        if (!getBounds().isEmpty() && getAlpha() != 0) {
            if (isVisible()) {
                // 缩放
                int saveCount = canvas.save();
                if(shouldScale) {
                    // Bounds are recomputed before scaling so the pivot is the current badge
                    // center and the badge grows or shrinks around it.
                    updateBadgeBounds();
                    VBadgeState state = badgeState;
                    RectF bounds = new RectF();
                    bounds.set(badgeBounds);
                    canvas.scale(state.getScale(), state.getScale(), bounds.centerX(), bounds.centerY());

                }

                shapeDrawable.draw(canvas);
                if(badgeState.hasNumber()){
                    Rect bounds = new Rect();
                    String badgeText = getBadgeText();
                    Paint paint = textHelper.getTextPaint();
                    paint.getTextBounds(badgeText, 0, badgeText.length(), bounds);
                    // The baseline is centerY plus half the measured text height (integer
                    // division) minus 2 px, e.g. a height of 21 gives centerY + 8.
                    canvas.drawText(badgeText, centerX, centerY+ (bounds.height()/ 2) -2, paint);//绘制文字
                }
                // Undoes the scale so it does not carry over to later drawing on this canvas.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    // Null when no parent was passed or it was collected; AttachBadgeRunnable uses this to choose
    // foreground or overlay.
    public final ViewGroup getAnchorParent() {
        return anchorParent != null ? anchorParent.get() : null;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha is kept in badgeState and pushed to both the text paint and the shape.
        this.badgeState.setAlpha(alpha);
        this.textHelper.getTextPaint().setAlpha(this.getAlpha());
        this.shapeDrawable.setAlpha(this.getAlpha());
        this.invalidateSelf();
    }

    @Override
    public final int getAlpha() {
        return this.badgeState.getAlpha();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        // Size of the last computed badge rect, 0 before the first bounds update with a live
        // anchor.
        return this.badgeBounds.width();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.badgeBounds.height();
    }

    // The adjustment is added to the configured offset by getTotalHorizontalOffset and applied at
    // once by recomputing bounds.
    final void setHorizontalAdjustment(int horizontalAdjustment) {
        this.badgeState.setHorizontalOffsetAdjustment(horizontalAdjustment);
        this.updateBadgeBounds();
    }

    final void setVerticalAdjustment(int verticalAdjustment) {
        this.badgeState.setVerticalOffsetAdjustment(verticalAdjustment);
        this.updateBadgeBounds();
    }

    @Override
    public final void invalidateSelf() {
        super.invalidateSelf();
        // The recolor runs only while autoColorEnabled is set and the anchor is alive, and only
        // when the night-mode bits differ from those last seen.
        if (!autoColorEnabled) return;
        View view = anchorView != null ? anchorView.get() : null;
        if (view != null) {
            int uiMode = view.getContext().getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
            if (this.uiMode != uiMode) {
                this.uiMode = uiMode;
                int color;
                VBadgeState state = badgeState;
                int colorTmp;
                // Color types 1, 10 and 11 take the red color resource and 0 the blue one; any
                // other type leaves all colors unchanged.
                if (state.getColorType() == 1 || state.getColorType() == 10 || state.getColorType() == 11) {
                    color = VResUtils.getColor(view.getContext(), R.color.torviria_badgedrawable_colortype_red_rom13_5);
                } else if (state.getColorType() == 0) {
                    color = VResUtils.getColor(view.getContext(), R.color.torviria_badgedrawable_colortype_blue_rom13_5);
                }else{
                    return;
                }
                colorTmp = color;
                if (color != state.getBackgroundColor()) {
                    autoColorEnabled = true;
                    this.badgeState.setBackgroundColor(colorTmp);
                    ColorStateList backgroundColor =
                            ColorStateList.valueOf(badgeState.getBackgroundColor());
                    BadgeShapeDrawable shapeDrawable = this.shapeDrawable;
                    if (shapeDrawable.getFillColor() != backgroundColor) {
                        shapeDrawable.setFillColor(backgroundColor);
                        // This nested call does not recolor again because uiMode was already
                        // updated above.
                        this.invalidateSelf();
                    }
                    // Keeps the plain paint in step with the new background color.
                    this.paint.setColor(badgeState.getBackgroundColor());
                }
            }
        }
    }

    /**
     * 设置透明度，参数为 0~1
     */
    public final void setAlphaFraction(float fraction) {
        // Rounds to the nearest step, e.g. 0.5 gives 128, and anything above 1 is capped at 255.
        this.setAlpha(Math.min((int) ((float) 255 * fraction + 0.5D), 255));
    }

    /**
     * 恢复角标的位置类型为默认的向右上角
     */
    public final void resetGravity() {
        // Only acts when gravity differs from TOP|END; reattaching recomputes the position for the
        // new gravity.
        if (badgeState.getGravity() != (Gravity.TOP | Gravity.END)) {//恢复到默认的gravity
            badgeState.resetGravity();
            reattachToAnchor();//重新更新角标drawable大小，和位置
        }
    }

    /**
     * 恢复角标的颜色类型为默认的红色
     */
    final void resetColorType() {
        // 1 is the default color type. Only the working state changes, so the matching color
        // appears at the next night-mode change that invalidateSelf sees.
        if (badgeState.getColorType() == 1) return;
        badgeState.resetColorType();
    }

    /**
     * 设置绘制这个Drawable时的缩放大小。
     * 默认情况下没有缩放，因此 mScale=1.0
     * @param scale the desired scaling
     */
    public final void setScale(float scale) {
        // The stored scale takes effect in draw only after enableCanvasScale.
        badgeState.setScale(scale);
        invalidateSelf();
    }

    /**
     *  该函数必须调用，否则setScale设置不了缩放
     */
    public final void enableCanvasScale() {
        shouldScale = true;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup parent = getAnchorParent();
        View anchor = this.anchorView != null ? this.anchorView.get() : null;
        if (anchor != null) {
            attachToAnchor(anchor, parent);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public final boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

}
