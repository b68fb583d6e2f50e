package com.vivo.widget.hover.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.widget.hover.R;

/**
 * Hover view
 * base view
 */
public abstract class AbsHoverView extends ImageView {
    // decor view
    public ViewGroup decor;
    // scale coefficient
    protected float scaleCoefficient = 1.0f;
    /**
     * Default follow parameters. This class only stores them; subclasses read them through the
     * getters.
     */
    private float followParam1 = 3.0f;
    private float followParam2 = 1200.0f;
    // background color
    protected int backgroundColor = R.color.vigour_shadow_light_background;
    /**
     * Default shadow alphas on a 0–1 scale; 0.08 is 8% opacity.
     */
    protected float alphaLight = 0.08f;
    protected float alphaDark = 0.15f;
    protected float alphaMid = 0.12f;
    protected float alphaSoft = 0.08f;
    // is hover view attached.
    protected boolean attached = false;
    // view move x coefficient
    protected float moveCoefficientX = 0.1f;
    // view move y coefficient
    protected float moveCoefficientY = 0.1f;
    // is first entry
    protected boolean first = false;
    /**
     * is need use dark mode
     */
    protected boolean darkMode = false;

    /**
     * is need to use light mode
     */
    protected boolean lightMode = false;

    /**
     * animator listener
     */
    public AnimatorListener animatorListener;

    public AbsHoverView(Context context) {
        super(context);
    }

    /**
     * prepare something
     */
    public void onPrepare() {
    }

    /**
     * Initialization view.
     */
    public abstract void onInit();

    /**
     * detect the view is ready to show whether.
     *
     * @return check the view is ready to show whether.
     */
    public abstract boolean onCheckReady();

    /**
     * 当宿主View的Size改变时的回调方法
     *
     * @param currentWidth  宿主View当前的宽度
     * @param currentHeight 宿主View当前的高度
     */
    public void onSizeChanged2(int currentWidth, int currentHeight) {
    }

    /**
     * 当宿主View选择不同的颜色时的回调方法
     */
    public abstract void onColorChanged();

    /**
     * default dark mode changed
     */
    protected void onDarkModeChanged() {

    }

    /**
     * light mode changed
     */
    protected void onLightModeChanged() {

    }

    /**
     * 当宿主View转为Resume状态时的回调方法
     */
    public void onResume() {
    }

    /**
     * 当宿主View转为Stop状态时的回调方法
     */
    public abstract void onStop();

    /**
     * 当宿主View转为Start状态时的回调方法
     */
    public abstract void onStart();

    /**
     * 当宿主View移动时的回调方法
     *
     * @param x               宿主View当前的x坐标
     * @param y               宿主View当前的y坐标
     * @param xTranslate      悬浮View在x轴方向上的偏移量
     * @param oldPadding      padding
     * @param oldBackgroundBounds background bounds
     */
    public abstract void onMove(int x, int y, int xTranslate, Rect oldPadding,
                                Rect oldBackgroundBounds);

    /**
     *
     * @param x 鼠标事件x
     * @param y 鼠标事件y
     * @param oldPadding padding
     */
    public abstract void onEnter(int x, int y, Rect oldPadding);

    /**
     * @param y 滑动的距离
     * @param oldPadding padding
     */
    public abstract void onScroll(int y, Rect oldPadding);

    /**
     * Whether or not attached.
     *
     * @return Boolean for this AbsHoverView is attached to DecorView.
     */
    public final boolean isAttached() {
        // Final, so the flag set by setDecor is the only source of truth.
        return attached;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    /**
     * Called when the hover position changes.
     */
    public abstract void onPositionChanged(int x, int y);

    /**
     * No-op hooks; subclasses that track position or exit state override them.
     */
    public void setCurrentX(int currentX){}

    public void setCurrentY(int currentY){}

    public void setExit(boolean exit){}

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    /**
     * Set the ratio between the view's size and the original size.
     *
     * @param scaleCoefficient The coefficient of the current View in relation to the original View
     */
    public void setScaleCoefficient(float scaleCoefficient) {
        // Stored without validation. Subclasses read the field directly.
        this.scaleCoefficient = scaleCoefficient;
    }

    /**
     * Set color of the shadow background.
     *
     * @param color background color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Repeated values are ignored, so onColorChanged fires only on a real change. Super is not
        // called, so the view's own background is left as it was.
        if (backgroundColor != color) {
            backgroundColor = color;
            onColorChanged();
        }
    }

    /**
     * set decor
     *
     * @param decor ViewGroup
     */
    public void setDecor(ViewGroup decor) {
        this.decor = decor;
        // Nothing in this class sets attached back to false. Clearing it is up to subclasses.
        attached = true;
    }

    /**
     * set first entry
     *
     * @param first isFirst
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * set use dark mode
     *
     * @param darkMode darkMode is set
     */
    public void setUseDarkMode(boolean darkMode) {
        // The callback fires even when the value is unchanged.
        this.darkMode = darkMode;
        onDarkModeChanged();
    }

    /**
     * set use light mode
     *
     * @param lightMode lightMode is set
     */
    public void setUseLightMode(boolean lightMode) {
        // Runs onLightModeChanged on every call, with no change check.
        this.lightMode = lightMode;
        onLightModeChanged();
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public final void layoutBounds(int left, int top, int right, int bottom) {
        // From API 29 the bounds are set directly, with no onLayout pass. Older releases fall back
        // to layout(), which also triggers onLayout and layout-change listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setLeftTopRightBottom(left, top, right, bottom);
        } else {
            layout(left, top, right, bottom);
        }
    }

    /**
     * animator listener
     */
    public interface AnimatorListener {
        void onAnimationEnd();
    }
}
