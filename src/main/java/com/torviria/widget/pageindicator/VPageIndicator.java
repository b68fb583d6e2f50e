/*
 * Draws one dot per page in a horizontal or vertical row and marks the selected page, animating
 * each change by color fade, radius scale or a sliding bar according to animationType. The
 * constructor reads layout attributes and resolves colors. onAttachedToWindow then walks up the
 * parent chain to find a ViewPager or ViewPager2 by id, attachPager registers page listeners on
 * it, and updateState copies the page count and current item. Selection changes go through
 * setSelection or setPositionForViewPager, which move selectedPosition into prevPosition and call
 * startAnimation. onDraw reads the shared position, color, radius and bar-edge fields that the
 * animators and scroll hooks update. Where the merged ROM version is at least 14, a long press
 * followed by a horizontal drag moves the pager one page per dot pitch, with optional haptic ticks
 * and, in fade mode, a fading background.
 */
package com.torviria.widget.pageindicator;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Geometry is derived from radius, strokeWidth, indicatorSpacing and padding at draw time; with
 * count 0 nothing is drawn and onMeasure reports only the padding.
 */
public class VPageIndicator extends View {
    /**
     * Shared zero value: it is the animation type with no animation, the lower clamp in
     * setSelection, and the idle scroll state tested in onPageScrollStateChanged.
     */
    public static final int NONE = 0;
    /**
     * Values accepted by setOrientation; VERTICAL swaps the roles of x and y in getCenterX,
     * getCenterY and onMeasure.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    /**
     * These numbers must match the values read from indicatorAnimationType and the 0 to 3 range
     * checked by setAnimationType.
     */
    private static final int ANIMATION_FADE = 1;
    private static final int ANIMATION_SCALE = 2;
    private static final int ANIMATION_MOVE = 3;
    /**
     * Property names given to the PropertyValuesHolder objects built below, so an update listener
     * can fetch each animated value by name with getAnimatedValue(String).
     */
    private static final String INDICATOR_FADE_ALPHA = "FADE_ALPHA";
    private static final String INDICATOR_FADE_REVERSE_ALPHA = "FADE_REVERSE_ALPHA";
    private static final String INDICATOR_FADE = "FADE";
    private static final String INDICATOR_FADE_REVERSE = "FADE_REVERSE";
    private static final String INDICATOR_SCALE = "SCALE";
    private static final String INDICATOR_SCALE_REVERSE = "SCALE_REVERSE";
    private static final String THIS_FILE = "vpageindicator_4.1.0.3";
    /**
     * All three interpolators are static and so shared by every instance; interpolator is the one
     * handed to a fade animator when it is created, and longClickInterpolator drives both 150 ms
     * long-press background animators.
     */
    private static PathInterpolator defaultInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private static Interpolator interpolator = defaultInterpolator;
    private static PathInterpolator longClickInterpolator = new PathInterpolator(0.33f, 0.0f, 0.36f, 1.0f);
    /**
     * Static and shared by all instances; applyColors overwrites both from resources or custom
     * color ids, and the results become the resting colors.
     */
    private static int defaultSelectedColor = 0x99000000;
    private static int defaultUnselectedColor = 0x4c000000;
    /**
     * Static; setFlingDistance only accepts values strictly between 0 and screenWidth.
     */
    private static float flingDistance = 50;
    /**
     * Colors and radii that onDraw uses for the selected and previous dots while a fade or scale
     * transition runs; resetColors returns them to the resting values.
     */
    int animSelectedColor = defaultSelectedColor;
    int animUnselectedColor = defaultUnselectedColor;
    int animSelectedRadius;
    int animPrevRadius;
    /**
     * Chooses the ARGB color holders over the alpha-following holders in startAnimation, and the
     * fadeColor branch in onDraw; setSelection and clearColorFade turn it off.
     */
    boolean useColorFade;
    private int orientation = 0;
    /**
     * Resource ids from attributes; -1 means not set, and findViewPager and applyColors skip any
     * id left at -1.
     */
    private int viewPagerId = -1;
    private int viewPager2Id = -1;
    private int customSelectedColorId = -1;
    private int customUnselectedColorId = -1;
    private int customLongClickBgColorId = -1;
    private int themeSelectedIconId = -1;
    private int themeUnselectedIconId = -1;
    private ViewPager viewPager = null;
    private ViewPager2 viewPager2 = null;
    /**
     * selectedPosition is the highlighted page. prevPosition is the page it moved away from, still
     * animating until settled. nextPosition is the neighbour that a drag or long press is heading
     * toward.
     */
    int selectedPosition = 0;
    private int prevPosition = 0;
    private int nextPosition = selectedPosition;
    /**
     * Number of dots; updateState replaces it with the adapter's count.
     */
    private int count = 0;
    private int radius;
    private int indicatorSpacing;
    /**
     * Adds to each dot's slot size in getCenterOffset and onMeasure.
     */
    private int strokeWidth = 1;
    /**
     * Size ratio of the smaller dots in scale mode; setScaleFactor keeps it within 0.3 to 1.0.
     */
    private float scaleFactor = 0.7f;
    private int selectedColor = defaultSelectedColor;
    private int unselectedColor = defaultUnselectedColor;
    /**
     * Background of the long-press highlight; its alpha is the end value of the enter animation.
     */
    int backgroundColor;
    private int animationDuration = 350;
    private int animationType = 1; // 0: none, 1: fade, 2: scale, 3: move
    private Paint paint = new Paint();
    private ValueAnimator fadeAnimator = null;
    private ValueAnimator scaleAnimator = null;
    private AnimatorSet animatorSet = null;
    /**
     * Edges of the moving bar along the main axis for ANIMATION_MOVE: x when horizontal, y when
     * vertical. forward is true when the bar travels toward larger coordinates.
     * createMoveAnimator's listener writes these fields and onDraw reads them.
     */
    private int rectLeft = 0;
    private int rectRight = 0;
    private boolean forward = false;
    private RectF rectF = new RectF();
    /**
     * Display size, taken once in the constructor; screenWidth bounds setFlingDistance.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Long-press drag state: the raw x of the latest event, the raw x at ACTION_DOWN, and their
     * difference.
     */
    private float rawX = 0;
    private float downX = 0;
    private float moveDeltaX = 0;
    /**
     * Alpha of selectedColor minus alpha of unselectedColor, set in resetColors; onPageScrolled
     * moves fadeColor and fadeReverseColor across this range.
     */
    private float alphaDelta = 0;
    /**
     * Colors of the page being scrolled to and of the page being left, rebuilt by onPageScrolled
     * during a drag.
     */
    int fadeColor = defaultSelectedColor;
    int fadeReverseColor = defaultUnselectedColor;
    /**
     * isDragging is true for any non-idle pager scroll state. positionChanged and settled record
     * whether the last pager report moved the selection or confirmed the same page.
     */
    private boolean isDragging = false;
    private boolean positionChanged = false;
    private boolean settled = false;
    /**
     * Mirroring happens only when both are true: followRtl comes from attributes, isRtl from the
     * current layout direction.
     */
    private boolean followRtl = false;
    private boolean isRtl = false;
    /**
     * Refreshed by updateHapticEnabled when a long press starts; vibrate does nothing while it is
     * false.
     */
    private boolean hapticEnabled = false;
    private int colorType = 0;// 0,表示白色 1,表示黑色
    /**
     * Page that was selected when the long press began; drag steps are counted from it.
     */
    private int longClickStartPosition;
    /**
     * True only when a global theme is applied and the merged ROM version is at least 14; dots are
     * then drawn from bitmaps with no animation.
     */
    private boolean applyGlobalTheme = false;
    private Vibrator vibrator;
    private boolean nightModeSupported = false;
    private final LongClickChecker longClickChecker = new LongClickChecker();
    /**
     * Theme dot images rasterised by applyColors; onDraw draws bitmaps only when both are
     * non-null.
     */
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private int longClickCorner;
    private ValueAnimator longClickAnimator;
    private ValueAnimator longClickExitAnimator;
    /**
     * Current long-press background color, animated by the listeners on longClickAnimator and
     * longClickExitAnimator.
     */
    int currentLongClickBgColor;
    private CheckLongClickExit longClickExitChecker = new CheckLongClickExit();
    /**
     * True from a successful long-press check until CheckLongClickExit runs; it enables
     * finger-follow moves and the background.
     */
    private boolean longClickActive;
    /**
     * Created once and reused, so attachPager can remove the same instance from an old pager
     * before adding it to a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    private ViewPager.OnAdapterChangeListener adapterChangeListener = null;
    private ViewPager2.OnPageChangeCallback pageChangeCallback = null;

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every styled attribute must be read before a.recycle() below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicator);

        orientation = a.getInt(R.styleable.VPageIndicator_indicatorOrientation, 0);
        viewPagerId = a.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        viewPager2Id = a.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        selectedPosition = a.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        count = a.getInt(R.styleable.VPageIndicator_indicatorCount, 0);

        // getDimension returns a float in pixels and the cast truncates it, so 10.8 px becomes a
        // radius of 10.
        radius = (int) a.getDimension(R.styleable.VPageIndicator_indicatorRadius,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        indicatorSpacing = (int) a.getDimension(R.styleable.VPageIndicator_indicatorSpacing,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        followRtl = a.getBoolean(R.styleable.VPageIndicator_followRtl, false);
        strokeWidth = (int) a.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        scaleFactor = a.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, 0.7f);
        int indicatorPaddingStartEnd = (int) a.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0));
        int indicatorPaddingTopBottom = (int) a.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0));
        // Padding is the same on both sides of each axis; getCenterX and getCenterY shift every
        // dot center by the left and top padding.
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);
        applyGlobalTheme = (VGlobalThemeUtils.isApplyGlobalTheme(context) && VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) ? true : false;
        longClickCorner = (int) a.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0));
        // Scale animation radii start at full size, so the first frame matches the static dots.
        animPrevRadius = animSelectedRadius = radius;
        colorType = a.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, 0);
        customSelectedColorId = a.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        customUnselectedColorId = a.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        customLongClickBgColorId = a.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        themeSelectedIconId = a.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        themeUnselectedIconId = a.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);
        // This must run after colorType, the custom color ids, the theme icon ids and
        // applyGlobalTheme are set, because it reads all of them.
        applyColors();
        VReflectionUtils.setNightMode(this, 0);
        backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        animationDuration = a.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, 350);
        animationType = a.getInt(R.styleable.VPageIndicator_indicatorAnimationType, 1); // 0: none, 1: fade, 2: scale, 3: move
        // interpolator is static, so this restores the default for every instance, including a
        // value set earlier through setInterpolator.
        interpolator = defaultInterpolator;
        a.recycle();
        // Copies the resolved colors into the animation and fade fields and computes alphaDelta;
        // without this call those fields keep their static initial values.
        resetColors();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Calls View.setNightMode(int) with 0 through reflection; where that method does not
        // exist, getMethod throws and the exception is only logged.
        try {
            nightModeSupported = true;
            View vpi = this;
            Class paramClass = Integer.TYPE;
            Method method = View.class.getMethod("setNightMode", new Class[]{paramClass});
            method.invoke(vpi, new Object[]{Integer.valueOf(0)});
            invalidate();
        } catch (Exception e) {
            VLogUtils.e(THIS_FILE, "VPageIndicator supportVivoNightMode Exception: msg = " + e.getMessage());
        }

        // A clickable view's onTouchEvent returns true for ACTION_DOWN, so the move and up events
        // that drive the long-press drag keep arriving.
        setClickable(true);
        ViewCompat.setAccessibilityDelegate(this, new PageIndicatorAccessibilityDelegate(this, context));
        // Read once here and refreshed in onConfigurationChanged.
        isRtl = VDisplayUtils.isRtl();
        VLogUtils.d(THIS_FILE, "initAttributeSet, mOrientation = " + orientation + ", mViewPagerId = " + viewPagerId + ", mViewPagerId2 = " + viewPager2Id
                + ", mSelectedPosition = " + selectedPosition + ", mCount = " + count
                + ", isFollowRtl = " + (isRtl && followRtl ? true : false)
                + ", mRadius = " + radius + ", mIndicatorSpacing = " + indicatorSpacing
                + ", mStrokeWidth = " + strokeWidth + ", mScaleFactor = " + scaleFactor
                + ", mSelectedColor = " + Integer.toHexString(selectedColor) + ", mUnselectedColor = " + Integer.toHexString(unselectedColor)
                + ", mAnimationDuration = " + animationDuration + ", mAnimationType = " + animationType
                + ", mScreenWidth = " + screenWidth + ", mScreenHeight = " + screenHeight + ", mIndicatorLongClickCorner = " + longClickCorner
                + ", indicatorPaddingStartEnd = " + indicatorPaddingStartEnd + ", indicatorPaddingTopBottom = " + indicatorPaddingTopBottom
                + ", isApplyGlobalTheme = " + applyGlobalTheme + ", defaultSelectedBitmap = " + selectedBitmap + ", defaultUnselectedBitmap = " + unselectedBitmap
                + ", mThemeSelectedIcon = " + themeSelectedIconId + ", mThemeUnselectedIcon = " + themeUnselectedIconId);
        // This may be null; updateHapticEnabled then keeps haptics off, so vibrate does not use a
        // null vibrator.
        vibrator = getContext().getSystemService(Vibrator.class);
    }

    /**
     * Builds the enter animator on first use, with a 150 ms duration. Each call resets its range
     * from 0 to the alpha of backgroundColor, so a background changed by applyColors takes effect
     * on the next press.
     */
    static void prepareLongClickAnimator(VPageIndicator vPageIndicator) {
        if (vPageIndicator.longClickAnimator == null) {
            vPageIndicator.longClickAnimator = new ValueAnimator();
            vPageIndicator.longClickAnimator.setDuration(150L);
            vPageIndicator.longClickAnimator.setInterpolator(longClickInterpolator);
            vPageIndicator.longClickAnimator.addUpdateListener(new ArgbTransitionUpdateListener(vPageIndicator));
        }
        vPageIndicator.longClickAnimator.setIntValues(0, Color.alpha(vPageIndicator.backgroundColor));
    }

    /**
     * In scale mode, dots that are neither selected nor previous are shrunk: radius 10 with
     * scaleFactor 0.7 gives a radius of 7. Every other mode uses the full radius.
     */
    private void drawPositionCircle(Canvas canvas, int position) {
        int circleRadius = radius;

        if (animationType == ANIMATION_SCALE) {
            if (position != selectedPosition && position != prevPosition) {
                circleRadius = (int) (radius * scaleFactor);
            }
        }

        paint.setColor(position == selectedPosition ? selectedColor : unselectedColor);

        canvas.drawCircle(getCenterX(position), getCenterY(position), circleRadius, paint);
    }


    /**
     * Returns null when the id is -1, the group has no children, the id is absent from the group's
     * subtree, or the view found is not the requested pager kind.
     */
    private static View findViewPager(ViewGroup rootView, int viewPagerId, boolean isViewPager2) {
        if (-1 == viewPagerId) {
            return null;
        }
        if (rootView.getChildCount() <= 0) {
            return null;
        }
        View v = rootView.findViewById(viewPagerId);
        if (v == null) {
            return null;
        }
        if (isViewPager2 && v instanceof ViewPager2) {
            return v;
        } else if (!isViewPager2 && v instanceof ViewPager) {
            return v;
        }
        return null;
    }

    /**
     * First detaches the listeners from any previously bound pager of the same kind, so binding
     * twice, for example on each attach to a window, never registers a listener twice.
     */
    public final void attachPager(ViewGroup pager, boolean isViewPager2) {
        if (isViewPager2) {
            if (viewPager2 != null) {
                if (pageChangeCallback != null) {
                    viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
                }
                viewPager2 = null;
            }
        } else {
            if (viewPager != null) {
                if (pageChangeListener != null) {
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                }
                if (adapterChangeListener != null) {
                    viewPager.removeOnAdapterChangeListener(adapterChangeListener);
                }
                viewPager = null;
            }
        }

        // The cast must match the flag: a ViewPager passed with isViewPager2 true throws
        // ClassCastException. Only ViewPager gets an adapter change listener.
        if (isViewPager2) { // 0,表示ViewPager 1,表示ViewPager2
            viewPager2 = (ViewPager2) pager;
            if (pageChangeCallback == null) {
                pageChangeCallback = new PageChangeCallback(this);
            }
            viewPager2.registerOnPageChangeCallback(pageChangeCallback);
            // Storing the id lets later bindPagers calls find this same pager again.
            viewPager2Id = viewPager2.getId();
        } else {
            viewPager = (ViewPager) pager;
            if (pageChangeListener == null) {
                pageChangeListener = new PageChangeListener(this);
            }
            viewPager.addOnPageChangeListener(pageChangeListener);
            if (adapterChangeListener == null) {
                adapterChangeListener = new AdapterChangeListener(this);
            }
            viewPager.addOnAdapterChangeListener(adapterChangeListener);
            viewPagerId = viewPager.getId();
        }
        // Sets long-clickability and the accessibility long-click action on every bind.
        longClickChecker.applyLongClickState();

        // Pulls the count and current item from the new pager and remeasures.
        updateState(isViewPager2);
    }

    /**
     * Searches upward from the given parent. Each ancestor's subtree is searched for both ids, and
     * the search moves one level higher while any configured id is still missing. It stops at an
     * ancestor that is not a ViewGroup or has no children. A pager found at a lower level is found
     * and bound again at higher levels, which attachPager tolerates.
     */
    private void bindPagers(ViewParent pager) {
        if (pager instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) pager;
            if (parent.getChildCount() > 0) {
                View oldViewObject = findViewPager(parent, viewPagerId, false);
                View viewObject = findViewPager(parent, viewPager2Id, true);
                if (oldViewObject != null) {
                    attachPager((ViewGroup) oldViewObject, false);
                }
                if (viewObject != null) {
                    attachPager((ViewGroup) viewObject, true);
                }
                // keep searching upwards while a configured pager id was not found
                if ((-1 != viewPagerId && oldViewObject == null)
                        || (-1 != viewPager2Id && viewObject == null)) {
                    bindPagers(pager.getParent());
                }
            }
        }
    }

    private int getCenterX(int position) {
        // The main-axis coordinate comes from getCenterOffset and the cross-axis one from
        // getVerticalPos, both measured from the padding edge. Example: horizontal, with left
        // padding 4 and offset 11, position 0 gets x = 15.
        int centerX = orientation == HORIZONTAL ? getCenterOffset(position) : getVerticalPos();
        return centerX + getPaddingLeft();
    }

    private int getCenterY(int position) {
        int centerY = orientation == HORIZONTAL ? getVerticalPos() : getCenterOffset(position);
        return centerY + getPaddingTop();
    }

    private int getVerticalPos() {
        // The cross-axis center sits one radius in from the padding edge, matching the 2 * radius
        // cross size used in onMeasure.
        return radius;
    }

    /**
     * Walks the slots until it reaches the drawn position. Each slot is (radius + strokeWidth / 2)
     * * 2 wide, using integer division, followed by indicatorSpacing. Example: radius 10,
     * strokeWidth 2 and spacing 8 give slots of 22 and centers 11, 41 and 71. A position at or
     * beyond count returns the total length, count * (slot + spacing).
     */
    private int getCenterOffset(int position) {
        int top = 0;
        int drawPosition = (position);

        // With mirroring on and count 3, position 0 is drawn in slot 2 and position 2 in slot 0.
        if ((isRtl && followRtl ? true : false)) {
            if (drawPosition <= count - 1) {
                // mirror the position for right-to-left layouts
                drawPosition = count - 1 - drawPosition;
            }
        }

        for (int i = 0; i < count; i++) {
            int diameter = (radius + strokeWidth / 2) * 2;
            int center = diameter / 2;
            int drawStart = center + top;

            if (drawPosition == i) {
                return drawStart;
            }

            top += diameter + indicatorSpacing;
        }

        return top;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a pager is bound again after the view is detached and
        // reattached.
        bindPagers(getParent());
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // The work is posted to run later on the message loop, after this call returns. Colors are
        // re-read from resources, and the view redraws only when applyColors reports a change or
        // the layout direction flipped.
        super.onConfigurationChanged(newConfig);
        post(new Runnable() {
            @Override
            public void run() {
                if (applyColors()) {
                    VLogUtils.d("onConfigurationChanged : " + Integer.toHexString(defaultSelectedColor) + " , " + Integer.toHexString(defaultUnselectedColor));
                    invalidate();
                }
                boolean newRtl = VDisplayUtils.isRtl();
                if (isRtl != newRtl) {
                    VLogUtils.d("onConfigurationChanged isRtl : " + isRtl + " to " + newRtl);
                    isRtl = newRtl;
                    invalidate();
                }
            }
        });
    }

    /**
     * Rasterises the drawable at its intrinsic size, using ARGB_8888 unless the drawable reports
     * itself opaque. Returns null for a null drawable. Bitmap.createBitmap throws
     * IllegalArgumentException when an intrinsic size is not positive, such as -1 for a drawable
     * without one.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Night mode is applied to the bitmap canvas before drawing, the same as in onDraw.
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 0,表示白色 1,表示黑色
     *
     * @return 颜色是否发生变化
     */
    public final boolean applyColors() {
        // colorType values other than 0 and 1 leave the defaults, the bitmaps and the background
        // untouched.
        if (colorType == 1) {
            defaultSelectedColor = getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            defaultUnselectedColor = getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            // Theme icons are used only when both ids are set; otherwise the built-in selected and
            // unselected images for this color type are loaded.
            if (applyGlobalTheme) {
                if (themeSelectedIconId != -1 && themeUnselectedIconId != -1) {
                    selectedBitmap = toBitmap(getResources().getDrawable(themeSelectedIconId));
                    unselectedBitmap = toBitmap(getResources().getDrawable(themeUnselectedIconId));
                } else {
                    selectedBitmap = toBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    unselectedBitmap = toBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }
            backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        } else if (colorType == 0) {
            defaultSelectedColor = getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            defaultUnselectedColor = getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (applyGlobalTheme) {
                if (themeSelectedIconId != -1 && themeUnselectedIconId != -1) {
                    selectedBitmap = toBitmap(getResources().getDrawable(themeSelectedIconId));
                    unselectedBitmap = toBitmap(getResources().getDrawable(themeUnselectedIconId));
                } else {
                    selectedBitmap = toBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    unselectedBitmap = toBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }
            backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }
        // Custom colors override the color type only as a pair; a single id on its own is ignored.
        if (customSelectedColorId != -1 && customUnselectedColorId != -1) {
            defaultSelectedColor = getResources().getColor(customSelectedColorId);
            defaultUnselectedColor = getResources().getColor(customUnselectedColorId);
        }
        if (customLongClickBgColorId != -1) {
            backgroundColor = getResources().getColor(customLongClickBgColorId);
        }
        // Copies the defaults into all six color fields and returns true when any of them differs
        // or a custom background id is set. It leaves alphaDelta and the animation radii alone, so
        // setColorType and setCustomLongClickBgColorId follow it with resetColors. It also
        // overwrites a color set through the deprecated setters.
        if (selectedColor != defaultSelectedColor
                || unselectedColor != defaultUnselectedColor
                || animSelectedColor != defaultSelectedColor
                || animUnselectedColor != defaultUnselectedColor
                || fadeColor != defaultSelectedColor
                || fadeReverseColor != defaultUnselectedColor
                || customLongClickBgColorId != -1
        ) {
            selectedColor = defaultSelectedColor;
            unselectedColor = defaultUnselectedColor;
            animSelectedColor = defaultSelectedColor;
            animUnselectedColor = defaultUnselectedColor;
            fadeColor = defaultSelectedColor;
            fadeReverseColor = defaultUnselectedColor;
        } else {
            return false;
        }
        return true;

    }

    /**
     * Looks up a method with parameters (int, long, int) declared on the vibrator's runtime class
     * and invokes it by name. When that class lacks the method, getDeclaredMethod throws, the
     * stack trace is printed and no vibration happens.
     */
    private void vibrate() {
        if (!hapticEnabled) {
            return;
        }
        Class vibratorClass = vibrator.getClass();
        try {
            Method method = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            final Object target = vibrator;
            if (method != null) {
                method.invoke(target, 108, -1, -1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void startAnimation() {
        // Bitmap dots have no animation, so with a global theme a redraw is all that happens.
        if (applyGlobalTheme) {
            invalidate();
            return;
        }
        switch (animationType) {
            case NONE: {
                // 无动画
                invalidate();
                break;
            }
            case ANIMATION_FADE:
                // Created once, so animationDuration and interpolator are taken at that moment;
                // later setter calls do not change this animator.
                if (fadeAnimator == null) {
                    fadeAnimator = new ValueAnimator();
                    fadeAnimator.setDuration(animationDuration);
                    fadeAnimator.setInterpolator(interpolator);
                    fadeAnimator.addUpdateListener(new FadeAnimatorUpdateListener(this));
                    fadeAnimator.addListener(new AnimatorEndListener(this));
                }
                PropertyValuesHolder fadeHolder = null;
                PropertyValuesHolder reverseFadeHolder = null;
                // The holders are rebuilt on every call, because their start values come from the
                // current fade colors and from positionChanged.
                if (useColorFade == true) {
                    fadeHolder = createFadeColorHolder(false);
                    reverseFadeHolder = createFadeColorHolder(true);
                } else {
                    fadeHolder = createFadeHolder(false);
                    reverseFadeHolder = createFadeHolder(true);
                }
                fadeAnimator.setValues(fadeHolder, reverseFadeHolder);
                if (fadeAnimator != null) {
                    // end() jumps a running fade to its final values before the restart, so the
                    // new run begins from a settled state.
                    if (fadeAnimator.isRunning()) {
                        fadeAnimator.end();
                    }
                    fadeAnimator.start();
                }
                break;
            case ANIMATION_SCALE:
                // Created once with a fixed 350 ms duration, whatever animationDuration is. Its
                // four holders are built only here, so their values are the ones computed at
                // creation. The radius runs from radius * scaleFactor to radius and back: 7 to 10
                // and 10 to 7 for radius 10 and factor 0.7.
                if (scaleAnimator == null) {
                    scaleAnimator = new ValueAnimator();
                    scaleAnimator.setDuration(350);
                    scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    PropertyValuesHolder scaleFadeHolder = createFadeHolder(false);
                    PropertyValuesHolder scaleReverseFadeHolder = createFadeHolder(true);
                    PropertyValuesHolder scaleHolder = createScaleHolder(false);
                    PropertyValuesHolder reverseScaleHolder = createScaleHolder(true);
                    scaleAnimator.setValues(scaleFadeHolder, scaleReverseFadeHolder, scaleHolder, reverseScaleHolder);
                    scaleAnimator.addUpdateListener(new FadeScaleUpdateListener(this));
                }
                if (scaleAnimator != null) {
                    scaleAnimator.start();
                }
                break;
            case ANIMATION_MOVE:
                int height = radius;
                // Each of the two halves lasts half of animationDuration, so 350 becomes 175 each.
                // The leading edge first runs ahead to the target, then the trailing edge catches
                // up.
                int duration = animationDuration >> 1;
                boolean forward = false;
                int rectLeft = 0;
                int rectRight = 0;
                int rectStart0;
                int rectStart1;
                int rectTarget0 = 0;
                int rectTarget1 = 0;

                int prevX = prevPosition;
                int scrX;
                int endX;

                if (orientation == HORIZONTAL) {
                    scrX = getCenterX(prevX);
                } else {
                    scrX = getCenterY(prevX);
                }
                int nextX = selectedPosition;
                if (orientation == HORIZONTAL) {
                    endX = getCenterX(nextX);
                } else {
                    endX = getCenterY(nextX);
                }
                // Example: horizontal, radius 10, previous center 11 and selected center 41.
                // forward is true and the bar starts at 1 to 21. The leading edge then goes from
                // 21 to 51, and the trailing edge from 1 to 31.
                forward = endX > scrX;
                rectLeft = scrX - height;
                rectRight = scrX + height;
                if (forward) {
                    rectStart0 = rectRight;
                    rectTarget0 = endX + height;
                    rectStart1 = rectLeft;
                    rectTarget1 = endX - height;
                } else {
                    rectStart0 = rectLeft;
                    rectTarget0 = endX - height;
                    rectStart1 = rectRight;
                    rectTarget1 = endX + height;
                }
                // These fields must be set before the animators start, because the listener in
                // createMoveAnimator reads forward and writes rectLeft and rectRight.
                this.forward = forward;
                this.rectLeft = rectLeft;
                this.rectRight = rectRight;
                ValueAnimator animator0 = createMoveAnimator(rectStart0, rectTarget0, duration, false);
                ValueAnimator animator1 = createMoveAnimator(rectStart1, rectTarget1, duration, true);
                {
                    // A new AnimatorSet is made on each call; playSequentially runs animator0 to
                    // completion before animator1 starts.
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    if (animatorSet != null) {
                        animatorSet.playSequentially(animator0, animator1);
                    }
                    if (animatorSet != null) {
                        animatorSet.start();
                    }
                }
                break;
        }
    }

    /**
     * Forward grows the radius from radius * scaleFactor to radius, and reverse shrinks it the
     * other way; both products are truncated to int.
     */
    protected final PropertyValuesHolder createScaleHolder(boolean isReverse) {
        int start;
        int end;
        String indicatorType;

        if (isReverse) {
            start = radius;
            end = (int) (start * scaleFactor);
            indicatorType = INDICATOR_SCALE_REVERSE;
        } else {
            end = (radius);
            start = (int) (end * scaleFactor);
            indicatorType = INDICATOR_SCALE;
        }

        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(indicatorType, start, end);
        holder.setEvaluator(new IntEvaluator());

        return holder;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Along the main axis, the content length is count dots of 2 * radius, plus 2 *
        // strokeWidth per dot, plus the spacing between dots; the cross size is one diameter.
        // Example: radius 10, strokeWidth 2, spacing 8 and count 3 give 60 + 12 + 16 = 88 by 20,
        // before padding.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int diameter = radius * 2;

        if (count > 0) {
            width = diameter * count + (strokeWidth * count * 2) + ((count - 1) * indicatorSpacing);

            height = diameter;
            // Vertical orientation swaps the two sizes.
            if (orientation != HORIZONTAL) {
                int temp = height;
                height = width;
                width = temp;
            }
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        int measuredWidth = widthSize;
        int measuredHeight = heightSize;

        // EXACTLY keeps the parent's size, AT_MOST takes the content size capped at the limit, and
        // UNSPECIFIED takes the content size.
        if (widthMode != MeasureSpec.EXACTLY) {
            switch (widthMode) {
                case MeasureSpec.AT_MOST:
                    measuredWidth = width;
                    measuredWidth = Math.min(measuredWidth, widthSize);
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    measuredWidth = width;
                    break;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            switch (heightMode) {
                case MeasureSpec.AT_MOST:
                    measuredHeight = height;
                    measuredHeight = Math.min(measuredHeight, heightSize);
                    break;
                case MeasureSpec.UNSPECIFIED:
                default:
                    measuredHeight = height;
                    break;
            }
        }

        // Keeps the measured sizes non-negative, for example when negative padding outweighs the
        // content.
        if (measuredWidth < 0) {
            measuredWidth = 0;
        }
        if (measuredHeight < 0) {
            measuredHeight = 0;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Always uses the full radius, unlike drawPositionCircle in scale mode.
     */
    private void drawColoredCircle(Canvas canvas, int position, int color) {
        paint.setColor(color);
        canvas.drawCircle(getCenterX(position), getCenterY(position), radius, paint);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The long-press background is drawn first so the dots paint over it, and only in fade
        // mode.
        setCanvasNightMode(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        if (longClickActive && animationType == ANIMATION_FADE) {
            paint.setColor(currentLongClickBgColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), longClickCorner, longClickCorner, paint);
        }
        // Each bitmap is stretched into a 2 * radius square around its dot center. If either
        // bitmap is missing, only the background is drawn, and the return skips every animation
        // path.
        if (applyGlobalTheme) {
            for (int position = 0; position < count; position++) {
                if (selectedBitmap != null && unselectedBitmap != null) {
                    int x = getCenterX(position);
                    int y = getCenterY(position);
                    Rect rect = new Rect(x - radius, y - radius, x + radius, y + radius);
                    if (position == selectedPosition) {
                        canvas.drawBitmap(selectedBitmap, null, rect, null);
                    } else {
                        canvas.drawBitmap(unselectedBitmap, null, rect, null);
                    }
                }
            }
            return;
        }

        for (int position = 0; position < count; position++) {
            // Not dragging: dots other than the selected and previous ones are drawn statically,
            // and so is every dot once the pager has reported settling on the same page.
            if (this.isDragging == false) {

                if ((position != selectedPosition && position != prevPosition) || settled == true) {

                    // After settling, fade mode colors the selected and next dots directly; the
                    // other modes use drawPositionCircle, which gives the same selected/unselected
                    // split plus scale sizing.
                    if ((position == selectedPosition || position == nextPosition) && settled == true) {

                        if (animationType != ANIMATION_FADE) {
                            drawPositionCircle(canvas, position);
                        } else {
                            int indicatorColor = selectedColor;
                            if (position != selectedPosition) {
                                if (position == nextPosition) {
                                    indicatorColor = unselectedColor;
                                }
                            }
                            drawColoredCircle(canvas, position, indicatorColor);
                        }
                    } else {
                        drawPositionCircle(canvas, position);
                    }
                    continue;
                }

                // Only the selected and previous dots reach this switch, and only while a
                // transition is in progress.
                switch (animationType) {
                    case NONE:
                        drawPositionCircle(canvas, position);
                        break;
                    case ANIMATION_FADE:
                        int indicatorColor = selectedColor;
                        // While a long press is active, both dots use selectedColor; otherwise the
                        // selected dot takes fadeColor and the previous one fadeReverseColor.
                        if (useColorFade == true) {
                            if (longClickActive) {
                                indicatorColor = selectedColor;
                            } else {
                                if (position == selectedPosition) {
                                    indicatorColor = fadeColor;
                                } else if (position == prevPosition) {
                                    indicatorColor = fadeReverseColor;
                                }
                            }
                            drawColoredCircle(canvas, position, indicatorColor);

                        } else {
                            // Alpha-following fade: each of the two dots takes its animated color,
                            // which resetColors puts back to the resting color.
                            if (position == selectedPosition) {
                                indicatorColor = animSelectedColor;
                            } else if (position == prevPosition) {
                                indicatorColor = animUnselectedColor;
                            }

                            drawColoredCircle(canvas, position, indicatorColor);

                        }

                        break;
                    case ANIMATION_SCALE:
                        // The radius and color of both dots come from the scale animation fields.
                        int drawRadius = radius;
                        int drawableColor = selectedColor;

                        if (position == selectedPosition) {
                            drawRadius = animSelectedRadius;
                            drawableColor = animSelectedColor;
                        } else if (position == prevPosition) {
                            drawRadius = animPrevRadius;
                            drawableColor = animUnselectedColor;
                        }
                        paint.setColor(drawableColor);
                        canvas.drawCircle(getCenterX(position), getCenterY(position), drawRadius, paint);
                        break;
                    case ANIMATION_MOVE:
                        // Each of the two dots draws its unselected circle and then the bar
                        // between rectLeft and rectRight; in vertical mode those fields are the
                        // bar's top and bottom. The bar's corner radius equals radius, so at rest
                        // it looks like a dot.
                        int cx = getCenterX(position);
                        int cy = getCenterY(position);

                        if (orientation == HORIZONTAL) {
                            rectF.left = rectLeft;
                            rectF.right = rectRight;
                            rectF.top = cy - radius;
                            rectF.bottom = cy + radius;
                        } else {
                            rectF.left = cx - radius;
                            rectF.right = cx + radius;
                            rectF.top = rectLeft;
                            rectF.bottom = rectRight;
                        }

                        paint.setColor(unselectedColor);
                        canvas.drawCircle(cx, cy, radius, paint);

                        paint.setColor(selectedColor);
                        canvas.drawRoundRect(rectF, radius, radius, paint);
                        break;
                }
            } else {
                // mIsDragging == true
                if (position == selectedPosition || position == nextPosition) {
                    // Dragging in fade mode: the dot being left takes fadeReverseColor and the dot
                    // being approached takes fadeColor, both set by onPageScrolled. In other
                    // modes, and for every other dot, drawPositionCircle is used.
                    if (this.animationType != ANIMATION_FADE) {
                        drawPositionCircle(canvas, position);
                    } else {
                        int indicatorColor = selectedColor;
                        if (longClickActive) {
                            indicatorColor = selectedColor;
                        } else {
                            if (position == selectedPosition) {
                                indicatorColor = fadeReverseColor;
                            } else if (position == nextPosition) {
                                indicatorColor = fadeColor;
                            }
                        }

                        drawColoredCircle(canvas, position, indicatorColor);
                    }
                    continue;
                }
                drawPositionCircle(canvas, position);
            }
        }

    }

    public void setInterpolator(Interpolator value) {
        // Null is ignored. The field is static and so shared by all instances, and it only reaches
        // a fade animator created after this call.
        if (value != null) {
            interpolator = value;
        }
    }

    /**
     * 0,表示白色 1,表示黑色，其他值忽略
     *
     * @param colorType 颜色类型
     */
    public void setColorType(int colorType) {
        // Values other than 0 and 1, or the current value, change nothing. Otherwise the colors
        // are re-resolved, the animation colors and alphaDelta are reset, and the view redraws.
        if (colorType != 0 && colorType != 1) {
            return;
        }
        if (this.colorType != colorType) {
            this.colorType = colorType;
            applyColors();
            resetColors();
            this.invalidate();
        }
    }

    public void setAnimationType(int animationType) {
        // Values outside 0 to 3 are ignored, but the view redraws either way.
        if (animationType >= 0 && animationType <= 3) {
            this.animationType = animationType;
        }

        invalidate();
    }

    public void setAnimationDuration(int duration) {
        // No range check. The value takes effect for the next move animation, and for fade only if
        // the fade animator has not yet been created.
        animationDuration = duration;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getColorType() {
        return colorType;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Only positive values are stored. The view redraws but is not remeasured here, so
        // onMeasure picks up the new value at the next layout pass.
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
            invalidate();
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setRadius(int radius) {
        if (radius > 0) {
            this.radius = radius;
            invalidate();
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setIndicatorSpacing(int indicatorSpacing) {
        // Zero spacing is rejected here, although the attribute can set it.
        if (indicatorSpacing > 0) {
            this.indicatorSpacing = indicatorSpacing;
            invalidate();
        }
    }

    public int getIndicatorSpacing() {
        return indicatorSpacing;
    }

    public void setScaleFactor(float scaleFactor) {
        // Clamps to 0.3 to 1.0: 0.1 becomes 0.3 and 1.5 becomes 1.0. No redraw is requested.
        if (scaleFactor > 1.0f) {
            scaleFactor = 1.0f;
        } else if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        }

        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Deprecated
    public void setSelectedColor(int selectedColor) {
        // resetColors copies the new color into the animation and fade fields and updates
        // alphaDelta. A later applyColors call that finds a difference replaces it with the
        // resource color.
        this.selectedColor = selectedColor;
        resetColors();
        invalidate();
    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        resetColors();
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setCount(int count) {
        // Counts of zero or less are ignored; requestLayout remeasures for the new number of dots.
        if (count > 0) {
            this.count = count;
            requestLayout();
        }
    }

    public int getCount() {
        return count;
    }

    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL || orientation == VERTICAL) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    private void resetColors() {
        // Returns every transition field to its resting state. Example: selected alpha 200 and
        // unselected alpha 80 give an alphaDelta of 120.
        animSelectedColor = selectedColor;
        animUnselectedColor = unselectedColor;
        fadeColor = selectedColor;
        fadeReverseColor = unselectedColor;
        alphaDelta = Color.alpha(selectedColor) - Color.alpha(unselectedColor);
        animSelectedRadius = animPrevRadius = radius;
    }

    private void setCanvasNightMode(Canvas canvas) {
        if (nightModeSupported) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Drives the long-press drag; the event is always passed on to View.onTouchEvent
        // afterwards, so normal click handling still happens.
        int action = event.getAction();
        rawX = event.getRawX();
        final LongClickChecker longClickChecker = this.longClickChecker;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                VLogUtils.d(THIS_FILE, " ACTION_DOWN :  , event : " + event + " , isLongClickable : " + isLongClickable());
                // Raw screen x is used so that the drag distance does not depend on the view's own
                // position.
                downX = rawX;
                // Any check still pending from an earlier press is removed before a new one is
                // posted after the system long-press timeout; the checker reads the stored down
                // event when it runs.
                if (longClickChecker.isEnabled()) {
                    removeCallbacks(longClickChecker);
                    longClickChecker.event = event;
                    postDelayed(longClickChecker, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longClickActive) {
                    moveDeltaX = rawX - downX;
                    // Page steps are counted in dot pitches (spacing plus diameter), and a move
                    // must exceed one radius to count. Example: radius 10 and spacing 8 give a
                    // pitch of 28; a drag of 65 px gives 2 steps, so from start page 1 the target
                    // is page 3, clamped to count - 1.
                    int moveSpace = indicatorSpacing + radius * 2;
                    if (Math.abs(moveDeltaX) > radius) {
                        int count = (int) Math.abs(moveDeltaX) / moveSpace;
                        int newPosition;
                        if (count >= 0) {
                            // Right is forward unless mirroring is active, in which case left is
                            // forward. Backward targets are clamped at 0: start 1 with 2 steps
                            // gives max(0, -1) = 0.
                            if (moveDeltaX > 0 && !(isRtl && followRtl ? true : false)
                                    || moveDeltaX < 0 && (isRtl && followRtl ? true : false)) {
                                newPosition = longClickStartPosition + count;
                                newPosition = Math.min(newPosition, this.count - 1);
                            } else {
                                newPosition = 0;
                                newPosition = Math.max(newPosition, longClickStartPosition - count);
                            }
                            // Acts only on a real change. A drag between one radius and one pitch
                            // gives 0 steps, which targets the start page again. Only nextPosition
                            // is set here, not selectedPosition, and the pager moves without
                            // smooth scrolling.
                            if (newPosition != selectedPosition) {
                                VLogUtils.d(THIS_FILE, "doFollowFingerMove" + " mDiffX:" + moveDeltaX
                                        + "  mIndicatorSpacing:" + indicatorSpacing
                                        + "  count:" + count + " mSelectedPosition:" + selectedPosition
                                        + " mCount:" + this.count + " newPosition:" + newPosition
                                );
                                vibrate();
                                nextPosition = newPosition;
                                if (viewPager != null) {
                                    viewPager.setCurrentItem((newPosition), false);
                                }
                                if (viewPager2 != null) {
                                    viewPager2.setCurrentItem(newPosition, false);
                                }
                                invalidate();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VLogUtils.d(THIS_FILE, " ACTION_UP or ACTION_CANCEL :  "
                        + ", event : " + event + " , mCurrentLongClickBgColor : " + Integer.toHexString(currentLongClickBgColor));
                // Removing the checker means a press released before the timeout never enters
                // long-press mode.
                if (longClickChecker.isEnabled()) {
                    removeCallbacks(longClickChecker);

                    // Cancels the enter animation and fades the background alpha from its current
                    // value to 0 over 150 ms; the exit animator is built once and reused.
                    if (longClickActive) {
                        if (longClickAnimator != null) {
                            longClickAnimator.cancel();
                        }
                        if (longClickExitAnimator == null) {
                            longClickExitAnimator = new ValueAnimator();
                            longClickExitAnimator.setDuration(150);
                            longClickExitAnimator.setInterpolator(longClickInterpolator);
                            longClickExitAnimator.addUpdateListener(new ArgbUpdateListener(this));
                        }
                        longClickExitAnimator.setIntValues(Color.alpha(currentLongClickBgColor), 0);
                        if (longClickExitAnimator != null) {
                            longClickExitAnimator.cancel();
                            longClickExitAnimator.start();
                        }
                        // longClickExitChecker clears longClickActive after the same 150 ms, so
                        // finger-follow and the background stay on until the fade-out has
                        // finished.
                        postDelayed(longClickExitChecker, 150);
                    }

                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCustomLongClickBgColorId(int customLongClickBgColorId) {
        // An id other than -1 makes applyColors report a change, so all six colors are reset to
        // the defaults and alphaDelta is recomputed.
        this.customLongClickBgColorId = customLongClickBgColorId;
        applyColors();
        resetColors();
        invalidate();
    }

    public void setFlingDistance(float flingDistance) {
        // Values outside the open range (0, screenWidth) are dropped without notice.
        if (flingDistance > 0 && flingDistance < screenWidth) {
            this.flingDistance = flingDistance;
        }
    }

    public float getFlingDistance() {
        return flingDistance;
    }

    public void setSelection(int position) {
        // Clamps to 0 to count - 1: with count 5, 9 becomes 4 and -2 becomes 0. With count 0, any
        // non-negative position becomes -1. A change moves the old selection into prevPosition,
        // turns off color fade, marks the selection changed and unsettled, and starts the
        // animation.
        if (position < NONE) {
            position = NONE;
        } else if (position > count - 1) {
            position = count - 1;
        }

        if (position != selectedPosition) {
            useColorFade = false;
            prevPosition = selectedPosition;
            selectedPosition = position;
            positionChanged = true;
            settled = false;
            startAnimation();
        }
    }

    /**
     * Forward runs from unselected to selected, for the dot gaining selection; reverse runs from
     * selected to unselected, for the dot losing it. ArgbEvaluator interpolates each channel
     * separately.
     */
    final PropertyValuesHolder createFadeColorHolder(boolean isReverse) {
        int startColor = 0;
        int endColor = 0;
        String indicatorType;

        if (isReverse) {
            startColor = this.selectedColor;
            endColor = this.unselectedColor;
            indicatorType = INDICATOR_FADE_REVERSE_ALPHA;
        } else {
            startColor = this.unselectedColor;
            endColor = this.selectedColor;
            indicatorType = INDICATOR_FADE_ALPHA;
        }

        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(indicatorType, startColor, endColor);
        holder.setEvaluator(new ArgbEvaluator());

        return holder;
    }

    /**
     * Starts from the current fadeColor and fadeReverseColor, so a fade continues from the tint a
     * drag left behind. When the selection changed, forward ends at selectedColor and reverse at
     * unselectedColor; when it did not, the two ends are swapped.
     */
    final PropertyValuesHolder createFadeHolder(boolean isReverse) {
        int startColor = 0;
        int endColor = 0;
        String indicatorType;

        if (isReverse) {
            if (!positionChanged) {
                startColor = fadeReverseColor;
                endColor = selectedColor;
            } else {
                startColor = fadeReverseColor;
                endColor = unselectedColor;
            }
            indicatorType = INDICATOR_FADE_REVERSE;
        } else {
            if (!positionChanged) {
                startColor = fadeColor;
                endColor = unselectedColor;
            } else {
                startColor = fadeColor;
                endColor = selectedColor;
            }
            indicatorType = INDICATOR_FADE;
        }

        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(indicatorType, startColor, endColor);
        holder.setEvaluator(new ArgbEvaluator());

        return holder;
    }

    private void setPositionForViewPager(int position) {
        // Works like setSelection but without clamping. Reporting the same position only marks the
        // state settled, which makes onDraw draw every dot statically; no redraw is requested
        // here.
        if (selectedPosition != position) {
            prevPosition = selectedPosition;
            selectedPosition = position;
            positionChanged = true;
            settled = false;
            startAnimation();
        } else {
            settled = true;
            positionChanged = false;
        }
    }

    /**
     * Each update writes one bar edge. When forward, isLeft maps to rectLeft and the other
     * animator to rectRight; when backward they are swapped, so the first animator always moves
     * the leading edge. forward is read at update time, not captured.
     */
    final ValueAnimator createMoveAnimator(int startValue, int endValue, long duration, boolean isLeft) {
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                if (forward) {
                    if (isLeft) {
                        rectLeft = value;
                    } else {
                        rectRight = value;
                    }
                } else {
                    if (isLeft) {
                        rectRight = value;
                    } else {
                        rectLeft = value;
                    }
                }
                invalidate();
            }
        });
        return animator;
    }

    /**
     * Runs after the long-press timeout. Support is decided once per indicator, from whether the
     * merged ROM version is 14 or later.
     */
    private final class LongClickChecker implements Runnable {
        private boolean longClickEnabled = (VRomVersionUtils.getMergedRomVersion(VPageIndicator.this.getContext()) >= 14.0f);
        MotionEvent event;

        boolean isEnabled() {
            return longClickEnabled;
        }

        /**
         * Sets long-clickability. Through ViewCompat.replaceAccessibilityAction it adds the
         * long-click action with its label when enabled, and removes the action when the label is
         * null.
         */
        void applyLongClickState() {
            boolean enabled = longClickEnabled;
            View indicator = getIndicator();
            indicator.setLongClickable(enabled);
            String accessibilityText = null;
            if (longClickEnabled) {
                accessibilityText = VResUtils.getString(indicator.getContext(), R.string.torviria_page_indicator_accessibility_long_click);
            }
            ViewCompat.replaceAccessibilityAction(indicator,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, accessibilityText, null);
        }

        @Override
        public void run() {
            // Enters long-press mode only when the stored down event's x and y lie within the rect
            // from getGlobalVisibleRect.
            MotionEvent event = this.event;
            boolean touchInView = false;
            int[] vpiLocation = new int[]{0, 0};
            getIndicator().getLocationInWindow(vpiLocation);
            Rect vpiScreenRect = new Rect();
            getIndicator().getGlobalVisibleRect(vpiScreenRect);
            VLogUtils.i(THIS_FILE, "touchInView location:" + Arrays.toString(vpiLocation) + " rect:" + vpiScreenRect + "  contain:" + (vpiScreenRect.contains((int) event.getX(), (int) event.getY())) + " clickX:" + (int) event.getX() + " clickY:" + (int) event.getY());
            touchInView = vpiScreenRect.contains((int) event.getX(), (int) event.getY());
            // Cancels any running exit animation and pending exit check, so the previous release
            // cannot cut off the new press. Then it saves the start page, fades the background in,
            // and re-reads the haptic setting before the first vibration.
            if (touchInView) {
                if (longClickExitAnimator != null) {
                    longClickExitAnimator.cancel();
                }
                removeCallbacks(longClickExitChecker);
                longClickActive = true;
                longClickStartPosition = selectedPosition;
                prepareLongClickAnimator(VPageIndicator.this);
                if (longClickAnimator != null) {
                    if (longClickAnimator.isRunning()) {
                        longClickAnimator.cancel();
                    }
                    longClickAnimator.start();
                }
                updateHapticEnabled(VPageIndicator.this);
                vibrate();
            }
        }

        private VPageIndicator getIndicator() {
            return VPageIndicator.this;
        }
    }

    static void updateHapticEnabled(VPageIndicator vPageIndicator) {
        // Haptics stay off when there is no vibrator or a system property does not equal "1" (its
        // default is "0"). Otherwise they follow the haptic_feedback_enabled setting, which counts
        // as on when absent.
        boolean supportLra = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
        if (vPageIndicator.vibrator == null || !supportLra) {
            vPageIndicator.hapticEnabled = false;
        } else {
            boolean supportHaptic = Settings.System.getInt(vPageIndicator.getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0;
            if (!supportHaptic) {
                vPageIndicator.hapticEnabled = false;
            } else {
                vPageIndicator.hapticEnabled = true;
            }
        }
    }

    /**
     * rate is positionOffset when scrolling from the selected page toward the next one, and 1 -
     * positionOffset otherwise, so it grows as the pager leaves the selected page in either
     * direction. Example: alphaDelta 120, selected 2, position 2 and offset 0.25 give an offset of
     * 30. fadeReverseColor then gets alpha 200 - 30 = 170 and fadeColor gets 80 + 30 = 110.
     */
    static void onPageScrolled(VPageIndicator vPageIndicator, int position, float positionOffset) {
        int offset;
        float rate = 0;
        if (vPageIndicator.selectedPosition == position) {
            rate = positionOffset;
        } else {
            rate = 1 - positionOffset;
        }

        offset = (int) (Math.abs(vPageIndicator.alphaDelta) * rate);
        // Scrolling back from the selected page reports the position one lower: selected 2 with
        // position 1 and offset 0.75 gives rate 0.25 and nextPosition 1.
        vPageIndicator.nextPosition = vPageIndicator.selectedPosition == position ? (position) + 1 : (position);

        // Both colors keep the RGB of selectedColor and only their alpha moves; the sign of
        // alphaDelta picks the direction.
        if (vPageIndicator.alphaDelta > 0) {
            // 递减
            vPageIndicator.fadeReverseColor = ColorUtils.setAlphaComponent(vPageIndicator.selectedColor, Color.alpha(vPageIndicator.selectedColor) - offset);
            vPageIndicator.fadeColor = ColorUtils.setAlphaComponent(vPageIndicator.selectedColor, Color.alpha(vPageIndicator.unselectedColor) + offset);
        } else {
            // 递增
            vPageIndicator.fadeReverseColor = ColorUtils.setAlphaComponent(vPageIndicator.selectedColor, Color.alpha(vPageIndicator.selectedColor) + offset);
            vPageIndicator.fadeColor = ColorUtils.setAlphaComponent(vPageIndicator.selectedColor, Color.alpha(vPageIndicator.unselectedColor) - offset);
        }
        vPageIndicator.invalidate();
    }

    static void onPageSelected(VPageIndicator vPageIndicator, int position) {
        // Ignored until the view has a measured size, so an indicator that has not yet been laid
        // out does not start an animation.
        boolean isShow = (vPageIndicator.getMeasuredHeight() != 0 || vPageIndicator.getMeasuredWidth() != 0) ? true : false;
        if (isShow) {
            VLogUtils.d(THIS_FILE, "onPageSelect, position = " + position);
            vPageIndicator.setPositionForViewPager((position));
        }
    }

    static void onPageScrollStateChanged(VPageIndicator vPageIndicator, int state) {
        boolean dragging = true;
        // Any state other than 0 counts as dragging, including settling; only 0 clears it.
        if (state != NONE) {
            dragging = true;
        } else {
            dragging = false;
        }

        vPageIndicator.isDragging = dragging;
    }

    static void onAdapterChanged(VPageIndicator vPageIndicator) {
        // Always refreshes from the ViewPager, never from the ViewPager2.
        vPageIndicator.updateState(false);
    }

    static void clearColorFade(VPageIndicator vPageIndicator) {
        vPageIndicator.useColorFade = false;
    }

    final void updateState(boolean isViewPager2) {
        // Copies the current item and the page count from the pager when it has an adapter;
        // otherwise the selection becomes 0 and count is kept.
        int selectedPos = 0;
        if (isViewPager2) {
            if (this.viewPager2 != null && this.viewPager2.getAdapter() != null) {
                selectedPos = this.viewPager2.getCurrentItem();
                this.count = this.viewPager2.getAdapter().getItemCount();
            }
        } else {
            if (this.viewPager != null && this.viewPager.getAdapter() != null) {
                selectedPos = this.viewPager.getCurrentItem();
                this.count = this.viewPager.getAdapter().getCount();
            }
        }
        // prevPosition is set equal to the selection so no transition is pending, and any running
        // animator of the current type is ended at its final values.
        prevPosition = this.selectedPosition = selectedPos;
        switch (animationType) {
            case NONE:
                break;
            case ANIMATION_MOVE:
                if (animatorSet != null) {
                    animatorSet.end();
                }
                break;
            case ANIMATION_FADE:
                if (fadeAnimator != null) {
                    fadeAnimator.end();
                }
                break;
            case ANIMATION_SCALE:
                if (scaleAnimator != null) {
                    scaleAnimator.end();
                }
                break;
        }
        VLogUtils.d(THIS_FILE, "updateState, selectedPos = " + selectedPos + ", mCount = " + this.count);
        // Remeasures for the new count.
        requestLayout();
    }

    /**
     * Posted 150 ms after release, matching the exit animation; it clears long-press mode and
     * redraws, so the background and the long-press dot colors stop.
     */
    private final class CheckLongClickExit implements Runnable {
        @Override
        public void run() {
            VLogUtils.i(THIS_FILE, "CheckLongClickExit : " + longClickActive);
            if (longClickActive) {
                longClickActive = false;
                invalidate();
            }
        }
    }
}
