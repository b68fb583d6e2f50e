/*
 * Draws, colors, rounds and animates a custom button whose host view is either a Button or a
 * LinearLayout holding an icon and a title. The host first calls initButtonView to bind mView and
 * the title and icon views, then initButtonAttr to read styled attributes into the stroke, fill,
 * text-color, corner-radius and animation fields. onDrawHelper paints the rounded fill or outline
 * from those fields on each draw. animateDown/animateUp and the state-button animators change
 * scale, alpha, stroke width and colors, then invalidate the view. updateColorAndFillet and
 * refreshNightModeColor rewrite the same fields from the system color and corner level, starting
 * from the saved default copies.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * Each instance serves one host view. Most methods dereference mView and mVButtonTitleView without
 * a null check, so initButtonView must run before initButtonAttr or any setter that touches the
 * views.
 */
public class ButtonHelper {
    /**
     * Set in initButtonAttr when a global theme is applied; while true, the XML stroke, fill and
     * text colors are ignored in favour of the resource or theme colors.
     */
    private boolean isApplyTheme;
    /**
     * Label view: a TextView created inside a LinearLayout host, or the host itself cast to
     * Button, so text calls on a Button host act on the host directly.
     */
    private TextView mVButtonTitleView;
    private View mView;
    /**
     * Created only for a LinearLayout host and stays null for a Button host, which is why the icon
     * setters check it before use.
     */
    private ImageView mVButtonIconView;

    /**
     * Values of VThemeIconUtils.getSystemFilletLevel() that updateColorAndFillet switches on; any
     * other level resets every corner to mDefaultFillet.
     */
    private static final int CORNER_RADIUS_SMALL_LEVEL = 0;//小圆角
    private static final int CORNER_RADIUS_DEFAULT_LEVEL = 1;//默认圆角
    private static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;//中圆角
    private static final int CORNER_RADIUS_LARGE_LEVEL = 3;//大圆角

    private Button mBaseButton;
    private Resources mDefaultResources;

    /**
     * ANIM_SCALE and ANIM_ALPHA are tested as bit flags by the press animators, so 3 would both
     * scale and fade; ANIM_STATE (5) is compared by equality and makes both press animations
     * return early, even though 5 also carries the scale bit.
     */
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_ALPHA = 2;
    public static final int ANIM_SHADOW = 4;
    public static final int ANIM_STATE = 5;

    /**
     * Values of mDrawType tested in onDrawHelper: DRAW_FILL paints a filled rounded rect,
     * DRAW_STROKE an outline, DRAW_NONE no shape, only the title color.
     */
    public static final int DRAW_NONE = 1;
    public static final int DRAW_STROKE = 2;
    public static final int DRAW_FILL = 3;

    private static final String TAG = "vbutton_4.1.0.3";
    public static final int STYLE_ID_VBUTTON = R.style.VButton;
    public static final int STYLE_ID_VBUTTON_S = R.style.VButton_S;
    public static final int STYLE_ID_VBUTTON_L = R.style.VButton_L;
    public static final int STYLE_ID_VBUTTON_M = R.style.VButton_M;
    public static final int STYLE_ID_VBUTTON_XL = R.style.VButton_XL;
    public static final int STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small;
    public static final int STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small;
    public static final int STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha;
    public static final int STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow;
    public static final int STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow;
    public static final int STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke;
    public static final int STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;
    /**
     * One dp in pixels, subtracted from every corner radius of the outline path, whose rectangle
     * is also inset by half the stroke width; at density 3 a 90 px corner is drawn as an 87 px
     * stroke corner.
     */
    private final int stroke_fillet_offset = VPixelUtils.dp2Px(1.0F);

    /**
     * Saved by initButtonAttr; mContext is needed later for resources and dp conversion, so
     * setTextFont, updateColorAndFillet and refreshNightModeColor depend on initButtonAttr having
     * run.
     */
    private Context mContext;
    private AttributeSet mAttrs;
    private int mDefStyleAttr;
    private int mDefStyleRes;

    /**
     * Target of the press animation: animateDown moves mCurrentStrokeWidth from mStrokeWidth
     * toward this value and animateUp moves it back.
     */
    private float mStrokeScaleWidth; // 选中描边宽度
    private float mStrokeWidth; // 未选中描边宽度
    /**
     * Also the fallback used by initButtonAttr when the drawType attribute is absent.
     */
    private int mDrawType = 2; // 绘制类型 1:无  2:线框  3:填充
    /**
     * Chosen in initButtonAttr from the ROM version and draw type unless the XML sets it;
     * setAnimType may replace it at any time, and the press animators read it on every frame.
     */
    private int mAnimType;
    /**
     * Only mFillet reaches a GradientDrawable background; onDrawHelper builds its path from the
     * four per-corner fields below.
     */
    private int mFillet; // 统一圆角，若设置四个方位的值，会自动失效
    private int mLeftTopRadius; //左上角圆角半径
    private int mLeftBottomRadius;//左下角角圆角半径
    private int mRightTopRadius;//右上角圆角半径
    private int mRightBottomRadius;//右下角圆角半径
    /**
     * Per-corner radii exactly as read in initButtonAttr, the only place they are written;
     * setSingleFillet compares against these, so successive level changes never compound on each
     * other.
     */
    private int mDefaultLeftTopRadius;
    private int mDefaultLeftBottomRadius;
    private int mDefaultRightTopRadius;
    private int mDefaultRightBottomRadius;
    private int mStrokeColor;//外框颜色
    private int mFillColor; //填充颜色
    private int mTextColor;//字体颜色
    /**
     * When non-null, onDrawHelper applies this list to the title in fill and none modes instead of
     * mTextColor.
     */
    private ColorStateList mTextColorStateList;
    /**
     * Kept so refreshNightModeColor can reload the icon for the new configuration; 0 means no icon
     * resource was given.
     */
    private int mIconResourceId;
    private int mButtonIconMargin; //按钮文字与图标间距
    /**
     * Resolved in initButtonAttr and used as the fallback for stroke, fill and selected-state text
     * colors; refreshNightModeColor compares current colors with it to tell which ones still
     * follow the theme.
     */
    private int mButtonMainColor;//文字颜色，外框颜色,填充色默认颜色
    /**
     * Alpha set on the view by setEnabled(true).
     */
    private float mDefaultAlpha = 1.0F; // 默认透明度
    /**
     * Overwritten on every draw by initButtonEnableAlpha (0.4 at night, 0.3 by day) unless
     * setEnableColor has marked it custom.
     */
    private float mEnableAlpha = 0.3F;// 按钮不可用时透明度
    private int mMaxLine;
    private boolean mIsRightIcon; //图标是否在右
    /**
     * -1 when the XML gives no maxWidth; only returned by getMaxWidth.
     */
    private float mMaxWidth;
    /**
     * Base text size in pixels from the XML (16 px when absent); setTextFont rescales it rather
     * than the title's current size.
     */
    private float mDefaultSize;
    /**
     * Pressed scale factors, 0.9 by default, animated to by animateDown and back to 1 by
     * animateUp.
     */
    private float mScaleX; // 选中缩放
    private float mScaleY;
    /**
     * -1 turns font-size limiting off; any other value is passed to FontScaleUtils.getFontScale by
     * setTextFont.
     */
    private int mLimitFontSize;
    /**
     * Not read by the animation methods here; only stored and exposed through getEnableAnim.
     */
    private boolean mEnableAnim; // 是否启用按下动效
    /**
     * Spec radius that the default fillet level restores and that each unspecified corner
     * attribute falls back to.
     */
    private int mDefaultFillet; // 默认规范的圆角
    private int mDimensionPixelSize;

    private int mDefaultStrokeColor; //默认外框颜色
    /**
     * A resource id of 0 means the color was a literal or absent; a non-zero id lets
     * refreshNightModeColor re-resolve the color for the current configuration.
     */
    private int mDefaultStrokeColorResourceId; //默认外框颜色id
    private int mDefaultFillColor; //默认填充色
    private int mDefaultFillColorResourceId; //默认填充色id
    private int mDefaultTextColor;//默认字体颜色
    private int mDefaultTextColorResourceId;//默认字体颜色id
    private ColorStateList mDefaultTextColorStateList;

    //初始未选中填充色
    private int mStateButtonUnSelectedColor;
    //选中填充色
    private int mStateButtonSelectedColor;
    //以下默认控件设置色值
    private int mStateButtonUnSelectedColorDef;
    /**
     * Written only by initButtonAttr and setStateButtonColor; the theme callbacks derive the live
     * state colors from these.
     */
    private int mStateButtonSelectedColorDef;

    //初始未选中字体颜色
    private int mStateButtonUnSelectedTextColor;
    //按钮字体颜色
    private int mStateButtonSelectedTextColor;
    //以下默认控件设置色值
    private int mStateButtonUnSelectedTextColorDef;
    /**
     * Same rule as the fill defaults: the live text colors above are recomputed from these on
     * every theme change.
     */
    private int mStateButtonSelectedTextColorDef;

    /**
     * Shared by fill and stroke drawing; onDrawHelper sets style, width and color before each use,
     * so one mode's settings never leak into the other.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private final RectF mRectF = new RectF();
    /**
     * Starts from the global follow setting; initButtonAttr overwrites it from the followColor
     * attribute.
     */
    private boolean mFollowColor = VThemeIconUtils.getFollowSystemColor();
    private boolean mFollowFillet;
    /**
     * When false, theme updates use the system color opaque instead of a tinted, partly
     * transparent version.
     */
    private boolean mIsNeedAlpha; // 按钮系统色+10透明度
    private ButtonAnimationListener mVButtonAnimationListener;//按下去 和抬起来的回调

    /**
     * isFastClick treats a second call within 250 ms of the last accepted one as a fast click.
     */
    private long MIN_CLICK_DELAY = 250L; // 快速点击间隔时间

    /**
     * Time in ms of the last call isFastClick accepted; rejected calls leave it unchanged.
     */
    private long lastClickTime = 0;

    /**
     * Set true by animator updates and state-animation starts, false when they end or are
     * cancelled.
     */
    private boolean isAniming = false; // 动画是否在执行
    /**
     * Built lazily and reused; each press or release rebuilds its values from wherever the other
     * animator currently is.
     */
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    //控件默认状态是否选中
    private boolean mIsDefaultSelected;
    //状态按钮默认状态的动画效果
    private boolean mstateButtonDefaultAnim;
    //是否拦截快速点击
    private boolean mIsInterceptFastClick;
    //是否拦截系统颜色状态color的赋能
    private boolean mIsInterceptStateColorComp;

    /**
     * End alpha of the press fade and the daytime disabled alpha.
     */
    private final float mAlpha = 0.3f;
    private boolean mHasCustomEnableAlpha;
    /**
     * End value of the shadow channel the press animation interpolates with ArgbEvaluator; its
     * alpha byte is 0.
     */
    private final int mShadowColor = 0x00b2b2b2;
    /**
     * Width actually drawn in stroke mode; it equals mStrokeWidth except while or after a scale
     * animation moves it.
     */
    private float mCurrentStrokeWidth;// 当前描边宽度
    /**
     * When true, the default text color falls back to mButtonMainColor instead of the gray text
     * color resource.
     */
    private boolean isDialogButton = false;

    /**
     * Both call this helper's setFillColor/setTextColor through ObjectAnimator property names, so
     * each frame also moves mDefaultFillColor or mDefaultTextColor.
     */
    private ValueAnimator mStateFillAnimator;
    private ValueAnimator mStateTextAnimator;

    /**
     * System font scale saved by setTextFont before it swaps in the limited scale, and written
     * back afterwards.
     */
    private float mSystemFontScale = 1.0f;

    /**
     * Factor applied to the fill alpha instead of the view alpha for filled Buttons with pure
     * white text, so the press fade dims only the background and not the label.
     */
    private float mButtonAnimColorAlpha = 1.0f;

    /**
     * @param buttonAnimationListener 按钮动画的回调
     */
    public void setButtonAnimationListener(ButtonAnimationListener buttonAnimationListener) {
    }

    /**
     * @param width 描边宽度
     */
    public void setStrokeWidth(int width) {
        // Resets the drawn width as well, so a change made mid-animation jumps to the new value;
        // an equal value skips the redraw.
        if (mStrokeWidth != width) {
            mStrokeWidth = width;
            mCurrentStrokeWidth = mStrokeWidth; // 初始时当前描边宽度等于默认宽度
            mView.invalidate();
        }
    }

    /**
     * @param drawType 按钮形式 线框 填充
     */
    public void setDrawType(int drawType) {
        // Any int is stored; a value outside 1–3 makes onDrawHelper draw no shape and set no title
        // color.
        if (mDrawType != drawType) {
            mDrawType = drawType;
            mView.invalidate();
        }
    }

    /**
     * @param fillet 圆角
     */
    public void setFillet(int fillet) {
        // Updates mFillet and its baseline but leaves the four per-corner fields that onDrawHelper
        // draws from; mFillet reaches a GradientDrawable background in updateColorAndFillet.
        if (mFillet != fillet) {
            mFillet = fillet;
            mDefaultFillet = fillet;
            mView.invalidate();
        }
    }

    /**
     * @return 返回当前按钮是否选中
     */
    public boolean getStateDefaultSelected() {
        // Infers selection from the current fill: during a fill animation it compares an
        // interpolated color, and if the two state colors are equal it returns true.
        return mFillColor == mStateButtonSelectedColor;
    }

    /**
     * @param strokeColor 边框颜色
     */
    public void setStrokeColor(int strokeColor) {
        // Moving the default too means a later setViewDefaultColor theme reset returns to this
        // color rather than the XML one.
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
            mDefaultStrokeColor = strokeColor;
            mView.invalidate();
        }
    }

    /**
     * @param fillColor 填充颜色
     */
    public void setFillColor(int fillColor) {
        // Also the int setter the state fill animator calls by name on each frame, so the default
        // follows the animation.
        if (mFillColor != fillColor) {
            mFillColor = fillColor;
            mDefaultFillColor = fillColor;
            mView.invalidate();
        }
    }

    /**
     * @param textColor 字体颜色
     */
    public void setBaseTextColor(int textColor) {
        // Stores the color without touching the title; it reaches the view on the next draw in
        // fill or none mode (stroke mode uses mStrokeColor instead).
        mDefaultTextColor = textColor;
        mTextColor = textColor;
    }

    /**
     * @param textColorList 字体颜色
     */
    public void setBaseTextColor(ColorStateList textColorList) {
        // Once non-null, this list wins over mTextColor in fill and none modes during
        // onDrawHelper.
        mDefaultTextColorStateList = textColorList;
        mTextColorStateList = textColorList;
    }

    /**
     * @param textColor 字体颜色
     */
    public void setTextColor(int textColor) {
        // Pushed to the title immediately; this is also the int setter the state text animator
        // calls by name each frame.
        mDefaultTextColor = textColor;
        mTextColor = textColor;
        adapterButtonColor(mVButtonTitleView, textColor);
    }

    /**
     * @param textColorList 字体颜色
     */
    public void setTextColor(ColorStateList textColorList) {
        // Pushed immediately and kept for onDrawHelper, which re-applies it on every fill- or
        // none-mode draw.
        mDefaultTextColorStateList = textColorList;
        mTextColorStateList = textColorList;
        adapterButtonColor(mVButtonTitleView, textColorList);
    }

    /**
     * @param buttonIconMargin 文和图标的距离
     */
    public void setButtonIconMargin(int buttonIconMargin) {
        // The margin is applied to the icon's layout params right away through updatePosition.
        mButtonIconMargin = buttonIconMargin;
        updatePosition();
    }

    /**
     * @param text 按钮文字
     */
    public void setText(CharSequence text) {
        // In a LinearLayout host a null text hides the title and any other text shows it; a Button
        // host is its own title and keeps its visibility.
        if (mView instanceof LinearLayout) {
            mVButtonTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        mVButtonTitleView.setText(text);
        updatePosition();
    }

    /**
     * @param icon 按钮图标
     */
    public void setIcon(Drawable icon) {
        // Does nothing for a Button host, where no icon view exists; a null drawable hides the
        // icon and the layout margin is recomputed either way.
        if (mVButtonIconView != null) {
            if (icon == null) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageDrawable(icon);
            }
            updatePosition();
        }
    }

    /**
     * @param iconResourceId 按钮图标资源id，-1时隐藏图标
     */
    public void setIcon(int iconResourceId) {
        // -1 hides the icon but keeps the previous resource id; refreshNightModeColor reloads that
        // id only while the icon is visible.
        if (mVButtonIconView != null) {
            if (iconResourceId == -1) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mIconResourceId = iconResourceId;
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageResource(iconResourceId);
            }
            updatePosition();
        }
    }

    /**
     * @param defaultAlpha 默认透明度
     */
    public void setDefaultAlpha(float defaultAlpha) {
        // Takes effect at the next setEnabled(true); the current view alpha is left as is.
        mDefaultAlpha = defaultAlpha;
    }

    /**
     * @param enableColor 按钮不可点透明度
     */
    public void setEnableColor(float enableColor) {
        // An alpha from 0 to 1 used by setEnabled(false); marking it custom stops
        // initButtonEnableAlpha from replacing it on each draw.
        mEnableAlpha = enableColor;
        mHasCustomEnableAlpha = true;
    }

    /**
     * @param enabled 是否可点
     */
    public void setEnabled(boolean enabled) {
        // Only changes the view alpha; the view's enabled flag is not touched here.
        mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
    }

    /**
     * The gap sits on the icon: a start margin when the icon follows the text (children swapped in
     * initButtonAttr), an end margin when it precedes; with only an icon its end margin is
     * cleared, and a start margin set earlier stays.
     */
    private void updatePosition() {
        if (mView instanceof LinearLayout) {
            boolean hasIcon = mVButtonIconView.getVisibility() == View.VISIBLE;
            boolean hasText = mVButtonTitleView.getVisibility() == View.VISIBLE;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mVButtonIconView.getLayoutParams();
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mVButtonTitleView.getLayoutParams();
            if (hasIcon && hasText) {
                if (mIsRightIcon) {
                    lp1.setMarginStart(mButtonIconMargin);
                } else {
                    lp1.setMarginEnd(mButtonIconMargin);
                }
            } else {
                if (hasIcon) {
                    lp1.setMarginEnd(0);
                }
            }
            mVButtonIconView.setLayoutParams(lp1);
        }
    }

    /**
     * One curve for press, release and state-color animations; static, so all instances share it.
     */
    static final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    static final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    /**
     * 按下去的动效
     */
    public void animateDown() {
        // State buttons change color instead of scale or alpha, so press animation is skipped for
        // them.
        if (mAnimType == ANIM_STATE) {
            return;
        }
        // The update listener is attached once and reads mAnimType, mDrawType and mTextColor on
        // every frame, so later setter changes apply on the next frame.
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if ((mAnimType & ANIM_SCALE) != 0) {
                        // Pivot is reset each frame so scaling stays centered even if the size
                        // changed; a 201 px width gives pivot 100.
                        mView.setPivotX(mView.getWidth() >> 1);
                        mView.setPivotY(mView.getHeight() >> 1);
                        mView.setScaleX(((float) animation.getAnimatedValue("scaleX")));
                        mView.setScaleY(((float) animation.getAnimatedValue("scaleY")));
                        // Stroke width shrinks with the scale, since onDrawHelper draws the
                        // outline from mCurrentStrokeWidth.
                        mCurrentStrokeWidth = ((float) animation.getAnimatedValue("strokeWidth")) / 1;
                    }
                    if ((mAnimType & ANIM_ALPHA) != 0) {
                        // Disabled views are not faded, so the disabled alpha set by
                        // setEnabled(false) is kept.
                        if (mView.isEnabled()) {
                            // A filled Button with opaque white text fades only its fill: the
                            // factor is stored and applied by onDrawHelper, leaving the label
                            // fully opaque.
                            if (mView instanceof Button && mDrawType == DRAW_FILL && mTextColor == Color.parseColor("#ffffff")) {
                                mButtonAnimColorAlpha = ((Float) animation.getAnimatedValue("alpha"));
                            } else {
                                mView.setAlpha(((float) animation.getAnimatedValue("alpha")));
                            }
                        }
                    }
                    isAniming = true;
                    mView.invalidate();
                }
            });
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAniming = false;
                }
            });
        }
        // Rest values used when the release animation is idle: scale 1, normal stroke width, alpha
        // 1.
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float strokeWidth = mStrokeWidth;
        float alpha = 1F;
        int shadow = 0xffffff;

        // If the release is mid-flight, the press starts from its current values and cancels it,
        // so the view continues from where it is; for example scale 0.95 then animates 0.95 to 0.9
        // instead of jumping back to 1.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            scaleX = ((float) mUpAnimator.getAnimatedValue("scaleX"));
            scaleY = ((float) mUpAnimator.getAnimatedValue("scaleY"));
            strokeWidth = ((float) mUpAnimator.getAnimatedValue("strokeWidth"));
            alpha = ((float) mUpAnimator.getAnimatedValue("alpha"));
            shadow = (int) mUpAnimator.getAnimatedValue("shadow");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", scaleX, mScaleX);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", scaleY, mScaleY);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("strokeWidth", strokeWidth, mStrokeScaleWidth);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("alpha", alpha, mAlpha);
        PropertyValuesHolder holder5 = PropertyValuesHolder.ofInt("shadow", shadow, mShadowColor);
        // ArgbEvaluator interpolates each color channel separately instead of the raw int, which
        // would otherwise produce unrelated intermediate colors.
        holder5.setEvaluator(new ArgbEvaluator());
        mDownAnimator.setValues(holder1, holder2, holder3, holder4, holder5);
        mDownAnimator.start();
    }

    /**
     * 按钮抬起来的动效
     */
    public void animateUp() {
        // Mirror of animateDown with a 250 ms duration instead of 200 ms; state buttons skip it
        // the same way.
        if (mAnimType == ANIM_STATE) {
            return;
        }
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if ((mAnimType & ANIM_SCALE) != 0) {
                        mView.setPivotX(mView.getWidth() >> 1);
                        mView.setPivotY(mView.getHeight() >> 1);
                        mView.setScaleX(((float) animation.getAnimatedValue("scaleX")));
                        mView.setScaleY(((float) animation.getAnimatedValue("scaleY")));
                        mCurrentStrokeWidth = ((float) animation.getAnimatedValue("strokeWidth")) / 1;

                    }
                    if ((mAnimType & ANIM_ALPHA) != 0) {
                        if (mView.isEnabled()) {
                            if (mView instanceof Button && mDrawType == DRAW_FILL && mTextColor == Color.parseColor("#ffffff")) {
                                mButtonAnimColorAlpha = ((Float) animation.getAnimatedValue("alpha"));
                            } else {
                                mView.setAlpha(((float) animation.getAnimatedValue("alpha")));
                            }
                        }
                    }
                    isAniming = true;
                    mView.invalidate();
                }
            });
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAniming = false;
                }
            });
        }
        // Pressed values used when the press animation has already finished.
        float scaleX = mScaleX;
        float scaleY = mScaleY;
        float strokeWidth = mStrokeScaleWidth;
        float alpha = mAlpha;
        int shadow = mShadowColor;

        // A release during the press continues from the current press values, then cancels the
        // press so only one animator drives the view.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            scaleX = ((float) mDownAnimator.getAnimatedValue("scaleX"));
            scaleY = ((float) mDownAnimator.getAnimatedValue("scaleY"));
            strokeWidth = ((float) mDownAnimator.getAnimatedValue("strokeWidth"));
            alpha = ((float) mDownAnimator.getAnimatedValue("alpha"));
            shadow = (int) mDownAnimator.getAnimatedValue("shadow");
            mDownAnimator.cancel();
        }
        // Targets are the rest values: scale 1, the normal stroke width and full alpha.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("strokeWidth", strokeWidth, mStrokeWidth);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("alpha", alpha, 1);
        PropertyValuesHolder holder5 = PropertyValuesHolder.ofInt("shadow", shadow, 0xffffff);
        holder5.setEvaluator(new ArgbEvaluator());
        mUpAnimator.setValues(holder1, holder2, holder3, holder4, holder5);
        mUpAnimator.start();
    }

    /**
     * 取消所有正在执行的动画
     */
    public void cancelAllAnim() {
        // Only running animators are torn down and nulled, so the next press builds a fresh one;
        // an idle animator keeps its listeners and is reused.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mUpAnimator.cancel();
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.removeAllListeners();
            mUpAnimator = null;
        }
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            mDownAnimator.cancel();
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.removeAllListeners();
            mDownAnimator = null;
        }
        // cancel() still fires onAnimationEnd before the listeners are removed, so a state
        // animation stopped here leaves its target color in mFillColor or mTextColor.
        if (mStateFillAnimator != null && mStateFillAnimator.isRunning()) {
            mStateFillAnimator.cancel();
            mStateFillAnimator.removeAllUpdateListeners();
            mStateFillAnimator.removeAllListeners();
            mStateFillAnimator = null;
        }
        if (mStateTextAnimator != null && mStateTextAnimator.isRunning()) {
            mStateTextAnimator.cancel();
            mStateTextAnimator.removeAllUpdateListeners();
            mStateTextAnimator.removeAllListeners();
            mStateTextAnimator = null;
        }
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public int getLimitFontSize() {
        return mLimitFontSize;
    }

    /**
     * 状态按钮的未选中到选中的颜色渐变动画
     */
    public void stateButtonClickAnim() {
        // Animates unselected to selected; the four-argument overload skips each channel unless
        // the current color equals its start color.
        VLogUtils.d(TAG, "stateButtonClickAnim");
        stateButtonClickAnim(mStateButtonUnSelectedColor, mStateButtonSelectedColor, mStateButtonUnSelectedTextColor, mStateButtonSelectedTextColor);
    }

    /**
     * 状态按钮的选中到未选中的颜色渐变动画
     */
    public void stateButtonResetAnim() {
        // Also forces one END-ellipsized line, replacing the marquee setup that the touch listener
        // from initStateButtonTextMarquee may have applied.
        VLogUtils.d(TAG, "stateButtonResetAnim");
        stateButtonClickAnim(mStateButtonSelectedColor, mStateButtonUnSelectedColor, mStateButtonSelectedTextColor, mStateButtonUnSelectedTextColor);
        mVButtonTitleView.setMaxLines(1);
        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    //状态按钮颜色渐变动画
    public void stateButtonClickAnim(final int oldFillColor, final int newFillColor, final int oldTextColor, final int newTextColor) {
        // A fast click drops both color animations; an accepted click updates the click time
        // inside isFastClick.
        if (isFastClick()) {
            VLogUtils.d(TAG, "stateButtonClickAnim isFastClick");
            return;
        }
        // The fill animates only when the current fill equals the expected start, so selecting an
        // already-selected button does nothing; mIsInterceptStateColorComp forces the animation
        // regardless.
        if (oldFillColor == mFillColor || mIsInterceptStateColorComp) {
            // ObjectAnimator calls setFillColor(int) on this helper each frame, which updates
            // mFillColor and its default and invalidates the view.
            mStateFillAnimator = ObjectAnimator.ofInt(this, "FillColor", oldFillColor, newFillColor);
            mStateFillAnimator.setDuration(200);
            mStateFillAnimator.setInterpolator(mDownInterpolator);
            mStateFillAnimator.setEvaluator(new ArgbEvaluator());
            mStateFillAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Leaves exactly the target in mFillColor when the animation ends or is
                    // cancelled.
                    mFillColor = newFillColor;
                    isAniming = false;
                }
            });
            mStateFillAnimator.start();
            isAniming = true;
        }
        // The text animates under the same rule, checked against mTextColor independently of the
        // fill.
        if (mTextColor == oldTextColor || mIsInterceptStateColorComp) {
            // Each frame goes through setTextColor(int), which pushes the interpolated color to
            // the title view.
            mStateTextAnimator = ObjectAnimator.ofInt(this, "TextColor", oldTextColor, newTextColor);
            mStateTextAnimator.setDuration(200);
            mStateTextAnimator.setInterpolator(mDownInterpolator);
            mStateTextAnimator.setEvaluator(new ArgbEvaluator());
            mStateTextAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTextColor = newTextColor;
                    adapterButtonColor(mVButtonTitleView, mTextColor);
                    isAniming = false;
                }
            });
            mStateTextAnimator.start();
            isAniming = true;
        }
    }

    /**
     * @param intercept 是否拦截快速点击
     */
    public void interceptFastClick(boolean intercept) {
        // true disables the filter entirely, making isFastClick return false for every call.
        mIsInterceptFastClick = intercept;
    }


    /**
     * 拦截快速点击
     */
    public boolean isFastClick() {
        if (mIsInterceptFastClick) {
            return false;
        }
        // Math.abs lets a backwards clock change still count as elapsed time; with an accepted
        // call at 1000 ms, a call at 1200 ms (200 ≤ 250) is fast and keeps lastClickTime at 1000,
        // and a call at 1300 ms passes.
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > MIN_CLICK_DELAY) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * @param times 透明度百分比
     */
    public int changeOpacity(int color, int times) {
        // 百分比换算成0-255的透明度值
        int alpha = (int) Math.round(times * 2.55);
        // 与原颜色的透明度叠加
        return Color.argb((int) Math.round(alpha / 255.0 * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getDefaultTextColor() {
        return mDefaultTextColor;
    }

    public ColorStateList getDefaultTextColorList() {
        return mDefaultTextColorStateList;
    }

    public void setFontWeight(int fontWeight) {
        // Weight is applied to the title through VTextWeightUtils; initButtonAttr passes 75 when
        // the attribute is absent.
        VTextWeightUtils.setTextWeightCustom(mVButtonTitleView, fontWeight);
    }

    public int getCurrentTextColor() {
        return mTextColor;
    }

    public void setLimitFontSize(int limitFontSize) {
        // -1 only stores the value; it does not undo a size set by an earlier setTextFont call.
        mLimitFontSize = limitFontSize;
        if (limitFontSize != -1) {
            setTextFont();
        }
    }

    public int dp2Px(Context context, float dpValue) {
        // Rounds to whole pixels: density 2.75 and 30 dp give 82.5, which rounds to 83.
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(scale * dpValue);
    }

    // 初始化绘制数据
    public void onDrawHelper(Canvas canvas, int width, int height, boolean isFastClick) {
        // Recomputed on every draw so the disabled alpha follows day/night changes without a
        // separate callback.
        initButtonEnableAlpha();
        // A stroke is centered on its path, so insetting the rect by half the width keeps the
        // whole line inside the view; a 6 px stroke gives a 3 px inset.
        final float strokeWidth = mStrokeWidth / 2f;
        if (mDrawType == DRAW_FILL) {//填充
            // FILL_AND_STROKE with width 0 paints just the fill area.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0);
            int drawColor = mFillColor;
            if (mView instanceof Button && mTextColor == Color.parseColor("#ffffff")) {
                // Scales only the fill's alpha: fill 0xFF3366CC with factor 0.3 gives alpha (int)
                // 76.5 = 76, so 0x4C3366CC is drawn.
                drawColor = getDisableColor(mFillColor,mButtonAnimColorAlpha);
            }
            // The title color is re-applied on every draw, so changes made without pushing the
            // color, such as a theme update, still reach the label.
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
            mPaint.setColor(drawColor);
            mPath.reset();
            //  8个值，每个角两个值
            float[] radii = new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius,
                    mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius};
            // The filled shape covers the full view bounds with the four per-corner radii.
            mPath.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);

        }
        if (mDrawType == DRAW_STROKE) {//描边
            // In stroke mode the label takes the outline color, overriding mTextColor.
            int textColor = mStrokeColor;
            VLogUtils.d(TAG,getButtonTextView().getText() + ",color=" + Integer.toHexString(textColor));
            adapterButtonColor(mVButtonTitleView, mStrokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            // Uses the animated width, so the outline thins or thickens with the press scale.
            mPaint.setStrokeWidth(mCurrentStrokeWidth);
            mPaint.setColor(textColor);
            mPath.reset();
            //  8个值，每个角两个值
            float[] radii = new float[]{mLeftTopRadius - stroke_fillet_offset, mLeftTopRadius - stroke_fillet_offset,
                    mRightTopRadius - stroke_fillet_offset, mRightTopRadius - stroke_fillet_offset,
                    mRightBottomRadius - stroke_fillet_offset, mRightBottomRadius - stroke_fillet_offset,
                    mLeftBottomRadius - stroke_fillet_offset, mLeftBottomRadius - stroke_fillet_offset};
            // For a 100×40 view with a 6 px stroke the outline rect is (3, 3, 97, 37), keeping the
            // line inside the bounds.
            mPath.addRoundRect(new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth), radii, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }

        // No shape is drawn; only the title color is refreshed, with the color list taking
        // precedence.
        if (mDrawType == DRAW_NONE) {
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
        }

    }

    /**
     * A VBaseButton routes the color through its own setter; any other TextView gets setTextColor
     * directly.
     */
    public void adapterButtonColor(TextView v, int colorid) {
        if (v instanceof VBaseButton) {
            ((VBaseButton) v).setButtonTextColor(colorid);
        } else {
            v.setTextColor(colorid);
        }
    }

    public void adapterButtonColor(TextView v, ColorStateList colorList) {
        if (v instanceof VBaseButton) {
            ((VBaseButton) v).setButtonTextColor(colorList);
        } else {
            v.setTextColor(colorList);
        }
    }

    // 设置本地字体大小
    public void setTextFont() {
        // Computes textSize = base size / current system scale × limited scale; a 48 px size at
        // system scale 1.5 limited to 1.25 becomes 48 / 1.5 × 1.25 = 40 px.
        if (mLimitFontSize != -1) {
            // The configuration returned by getConfiguration is modified in place, so its
            // fontScale is temporarily the limited scale and restored to mSystemFontScale after
            // the size is applied.
            Configuration cfg = mContext.getResources().getConfiguration();
            mDefaultResources = mContext.getResources();
            mSystemFontScale = cfg.fontScale;
            float fontScale = FontScaleUtils.getFontScale(mContext, mLimitFontSize);
            // Dividing by the current scale removes the system scaling already built into a size
            // read from an sp dimension.
            float textSize = mDefaultSize /cfg.fontScale * fontScale;
            cfg.fontScale = fontScale;
            mDefaultResources.updateConfiguration(cfg, mDefaultResources.getDisplayMetrics());
            mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            cfg = mContext.getResources().getConfiguration();
            cfg.fontScale = mSystemFontScale;
            mDefaultResources.updateConfiguration(cfg, mDefaultResources.getDisplayMetrics());
        }
    }

    //设置使用的是哪一个view 调用左右按压动画
    public void initButtonView(View view) {
        // Must run before initButtonAttr; for a LinearLayout host it builds the icon and title
        // children once, in that order, which the right-icon swap in initButtonAttr relies on.
        mView = view;
        if (mView instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) view).setGravity(Gravity.CENTER);
            // The icon starts hidden and only becomes visible when setIcon receives a drawable or
            // resource.
            if (mVButtonIconView == null) {
                mVButtonIconView = new ImageView(((LinearLayout) view).getContext());
                mVButtonIconView.setId(R.id.vbutton_icon);
                mVButtonIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A failure to add the icon is only logged; the created view is kept in the field
                // either way.
                try {
                    if (mVButtonIconView != null) {
                        ((LinearLayout) view).addView(mVButtonIconView, lp1);
                    }
                } catch (Exception e) {
                    VLogUtils.d(TAG, "mIconView init error:" + e.toString());
                }
            }
            // The title starts hidden with up to two END-ellipsized lines; setText makes it
            // visible for non-null text.
            if (mVButtonTitleView == null) {
                mVButtonTitleView = new TextView(((LinearLayout) view).getContext());
                mVButtonTitleView.setMaxLines(2);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVButtonTitleView.setId(R.id.vbutton_title);
                mVButtonTitleView.setVisibility(View.GONE);
                mVButtonTitleView.setGravity(Gravity.CENTER);
                // Lets accessibility services announce the inner TextView as a button.
                mVButtonTitleView.setAccessibilityDelegate(new ButtonAccessibilityDelegate());
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout) view).addView(mVButtonTitleView, lp1);
            }
        } else if (mView instanceof Button) {
            // A Button host is its own title, so text and color calls act on the host and no icon
            // view exists.
            mVButtonTitleView = (Button) view;
        }
    }

    // 让标题文字以按钮身份提供给无障碍服务
    static class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            // The class name is overwritten after the default population so services treat the
            // text as a button.
            super.onPopulateAccessibilityEvent(host, event);
            event.setClassName(Button.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(Button.class.getName());
        }
    }

    //渐变动画，改变填充色
    public static void commonStateButtonAnim(Object object, String propertyName, final int oldColor, final int newColor) {
        // Static, untracked color animator for any object with a matching int setter; it runs 250
        // ms, unlike the 200 ms instance state animators, and cancelAllAnim cannot stop it.
        ValueAnimator mAnimator = ObjectAnimator.ofInt(object, propertyName, oldColor, newColor);
        mAnimator.setDuration(250);
        mAnimator.setInterpolator(mDownInterpolator);
        mAnimator.setEvaluator(new ArgbEvaluator());
        mAnimator.start();
    }

    public boolean getFollowColor() {
        return mFollowColor;
    }

    /**
     * @param followColor 是否关联系统色
     */
    public void setFollowColor(boolean followColor) {
        // Only a real change triggers the full color and corner recomputation.
        if (mFollowColor != followColor) {
            mFollowColor = followColor;
            updateColorAndFillet();
        }
    }

    /**
     * As with color following, an unchanged value skips the recomputation.
     */
    public void setFollowFillet(boolean followFillet) {
        if (this.mFollowFillet != followFillet) {
            this.mFollowFillet = followFillet;
            updateColorAndFillet();
        }
    }

    public void setColor(int... colors) {
    }

    // 跟随系统变化
    public void updateColorAndFillet() {
        VLogUtils.d(TAG,"mFollowColor=" + mFollowColor + ",getFollowSystemColor=" + VThemeIconUtils.getFollowSystemColor());
        // Color mode and corner level are read once here; the corner level is used after the color
        // callbacks.
        final int level = VThemeIconUtils.getSystemColorMode();
        int mFilletLevel = VThemeIconUtils.getSystemFilletLevel();
        // The callbacks below are the branches VThemeIconUtils.setSystemColorOS4 can call; each
        // rewrites stroke, fill and text fields for its case, and state buttons re-apply a default
        // selection afterwards.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowColor,
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorRom13AndLess(float version) {
                        VLogUtils.d(TAG, "setSystemColorRom13AndLess");
                        // Older systems get a single primary color, handled by updateColorRom13.
                        updateColorRom13(level);
                        //状态按钮适配
                        initStateButton();
                    }

                    @Override
                    public void setViewDefaultColor() {
                        // Restores the saved defaults; state buttons also reset all four state
                        // colors to their configured values.
                        VLogUtils.d(TAG, "setViewDefaultColor");
                        mStrokeColor = mDefaultStrokeColor;
                        mFillColor = mDefaultFillColor;
                        // Goes through setTextColor so the restored color reaches the title
                        // immediately.
                        setTextColor(mDefaultTextColor);
                        //状态按钮适配
                        if (mAnimType == ANIM_STATE) {
                            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
                            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
                            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
                            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
                            initStateButton();
                        }
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] colors) {
                        VLogUtils.d(TAG, "setSystemColorByDayModeRom14");
                        // State buttons derive both fill and both text colors from entries of the
                        // system palette through the day helpers.
                        if (mAnimType == ANIM_STATE) {
                            mStateButtonSelectedColor = fillColorSys4_0(colors, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                            mStateButtonUnSelectedColor = fillColorSys4_0(colors, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);

                            mStateButtonSelectedTextColor = textColorSys4_0(colors, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                            mStateButtonUnSelectedTextColor = textColorSys4_0(colors, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
                            // Picks the selected or unselected pair by getStateDefaultSelected,
                            // which at this point compares the current fill with the newly
                            // computed selected color.
                            if (getStateDefaultSelected()) {
                                mFillColor = mStateButtonSelectedColor;
                                mTextColor = mStateButtonSelectedTextColor;
                            } else {
                                mFillColor = mStateButtonUnSelectedColor;
                                mTextColor = mStateButtonUnSelectedTextColor;
                            }
                            initStateButton();
                        } else {
                            // Non-state buttons take entry 2 of the palette for both outline and
                            // fill before the fill rules below adjust it.
                            mStrokeColor = colors[2];
                            mFillColor = colors[2];
                            // A transparent default fill stays transparent, keeping outline-only
                            // buttons unfilled.
                            if (Color.alpha(mDefaultFillColor) == 0) {
                                mFillColor = mDefaultFillColor;
                            } else {
                                //mDefaultFillColor是灰色
                                if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
                                    // The gray default fill maps to entry 12 of the palette.
                                    mFillColor = colors[12];
                                } else if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || Color.alpha(mDefaultFillColor) == 255 || !mIsNeedAlpha) {
                                    //直接使用系统色
                                } else {
                                    // Any other partly transparent default fill becomes a 10%
                                    // version of the palette color when mIsNeedAlpha is set.
                                    mFillColor = colors[2];
                                    mFillColor = changeOpacity(mFillColor, 10);
                                }
                            }
                            // 非黑白色
                            if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") &&
                                    Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") &&
                                    Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                                // The label follows the outline color unless the default text RGB
                                // is white, #333333 or black; alpha is ignored in this comparison.
                                adapterButtonColor(mVButtonTitleView, mStrokeColor);
                                mTextColor = mStrokeColor;
                            }
                        }
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] colors) {
                        // Night counterpart of the day callback; fills use entry 1 of the palette
                        // and the night helpers.
                        VLogUtils.d(TAG, "setSystemColorNightModeRom14");
                        if (mAnimType == ANIM_STATE) {
                            mStateButtonSelectedColor = fillColorSysNight4_0(colors, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                            mStateButtonUnSelectedColor = fillColorSysNight4_0(colors, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);

                            mStateButtonSelectedTextColor = textColorSysNight4_0(colors, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor, mStateButtonSelectedColor);
                            mStateButtonUnSelectedTextColor = textColorSysNight4_0(colors, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor, mStateButtonUnSelectedColor);
                            if (getStateDefaultSelected()) {
                                mFillColor = mStateButtonSelectedColor;
                                mTextColor = mStateButtonSelectedTextColor;
                            } else {
                                mFillColor = mStateButtonUnSelectedColor;
                                mTextColor = mStateButtonUnSelectedTextColor;
                            }
                            initStateButton();
                        } else {
                            // Outline and fill start from entry 1 of the palette.
                            mStrokeColor = colors[1];
                            mFillColor = colors[1];
                            //透明（mDefaultFillColor=Color.TRANSPARENT）
                            if (Color.alpha(mDefaultFillColor) == 0) {
                                mFillColor = mDefaultFillColor;
                            } else {
                                if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
                                    // The gray fill becomes entry 12 at 12%: an opaque color gets
                                    // alpha round(12 × 2.55) = 31.
                                    mFillColor = colors[12];
                                    mFillColor = changeOpacity(mFillColor, 12);
                                } else if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || mDefaultFillColor == com.torviria.core.utils.VThemeIconUtils.changeToNightModeColor(mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0)) || mDefaultFillColor == com.torviria.core.utils.VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8")) || Color.alpha(mDefaultFillColor) == 255 || !mIsNeedAlpha) {
                                    //直接使用系统色
                                } else {
                                    //黑白系统色规范色值--生效
                                    if (VThemeIconUtils.isBlackSystemColor(colors)) {
                                        mFillColor = colors[1];
                                        mFillColor = changeOpacity(mFillColor, 20);
                                    } else {
                                        //除了黑白的其他系统色生效
                                        mFillColor = colors[2];
                                        mFillColor = changeOpacity(mFillColor, 20);
                                    }
                                }
                            }

                            // 非黑白色
                            if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") &&
                                    Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") &&
                                    Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                                // Colored default text follows the outline, as in the day branch.
                                adapterButtonColor(mVButtonTitleView, mStrokeColor);
                                mTextColor = mStrokeColor;
                            } else {
                                //字体色和填充色都是白色、系统色是黑白的时候字体色改为黑色
                                if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) == Color.parseColor("#ffffff") &&
                                        Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) == Color.parseColor("#ffffff") &&
                                        Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000") &&
                                        VThemeIconUtils.isBlackSystemColor(colors)) {
                                    mTextColor = Color.parseColor("#000000");
                                    adapterButtonColor(mVButtonTitleView, mTextColor);
                                } else {
                                    // Otherwise the default text color is restored in the field;
                                    // the title picks it up on the next draw.
                                    mTextColor = mDefaultTextColor;
                                }
                            }
                        }
                    }
                });
        VLogUtils.d(TAG, getButtonTextView().getText() + " mDefaultFillet=" + mDefaultFillet + ",dp2Px(mContext,30)=" + dp2Px(mContext, 30) + ",level=" + mFilletLevel);
        //圆角跟随系统
        if (mFollowFillet) {
            // Only corners whose configured radius equals a spec value are replaced; at density 3
            // a 30 dp default (90 px) becomes 10 dp (30 px) at the small level, while custom radii
            // stay.
            switch (mFilletLevel) {
                case CORNER_RADIUS_DEFAULT_LEVEL://默认值
                    // The default level restores only mFillet; the per-corner fields keep their
                    // current values.
                    mFillet = mDefaultFillet;
                    break;
                case CORNER_RADIUS_SMALL_LEVEL://小圆角
                    // State buttons use 18 dp and 8 dp as spec values; other buttons use 30, 23
                    // and 12 dp.
                    if (mAnimType == ANIM_STATE) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 6));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 4));
                    } else {
                        setSingleFillet(dp2Px(mContext, 30), dp2Px(mContext, 10));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 7));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 4));
                    }
                    break;
                case CORNER_RADIUS_MEDIUM_LEVEL://中圆角
                    if (mAnimType == ANIM_STATE) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 25));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 11));
                    } else {
                        setSingleFillet(dp2Px(mContext, 30), dp2Px(mContext, 42));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 32));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 17));
                    }
                    break;
                case CORNER_RADIUS_LARGE_LEVEL://大圆角
                    if (mAnimType == ANIM_STATE) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 35));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 16));
                    } else {
                        setSingleFillet(dp2Px(mContext, 30), dp2Px(mContext, 59));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 45));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 24));
                    }
                    break;
                default:
                    // An unknown level resets mFillet and all four corners to the default radius.
                    mRightBottomRadius = mFillet = mDefaultFillet;
                    mRightTopRadius = mDefaultFillet;
                    mLeftBottomRadius = mDefaultFillet;
                    mLeftTopRadius = mDefaultFillet;
                    break;
            }
            // 背景是GradientDrawable时同步圆角
            if (mView != null && mView.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) (((GradientDrawable) mView.getBackground()).mutate());
                if (gradientDrawable != null) {
                    gradientDrawable.setCornerRadius(mFillet);
                    mView.setBackground(gradientDrawable);
                }
            } else {
                // Without a GradientDrawable on the host, the title's GradientDrawable background
                // is used; the mutated copy is set on mView.
                if (mVButtonTitleView != null && mVButtonTitleView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) (((GradientDrawable) mVButtonTitleView.getBackground()).mutate());
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(mFillet);
                        mView.setBackground(gradientDrawable);
                    }
                }
            }
        }
        // Redraws even when corners are not followed, so the color changes above become visible.
        mView.invalidate();
    }

    // 默认值等于规范圆角的角替换成系统圆角
    private void setSingleFillet(int defaultFilletPx, int realFilletPx) {
        // Compares against the configured values, not the current ones, so calls for different
        // spec sizes never chain: top-left 90 px and bottom-right 45 px with (90, 126) change only
        // top-left to 126.
        if (mDefaultFillet == defaultFilletPx) {
            mFillet = realFilletPx;
        }
        if (mDefaultLeftTopRadius == defaultFilletPx) {
            mLeftTopRadius = realFilletPx;
        }
        if (mDefaultLeftBottomRadius == defaultFilletPx) {
            mLeftBottomRadius = realFilletPx;
        }
        if (mDefaultRightTopRadius == defaultFilletPx) {
            mRightTopRadius = realFilletPx;
        }
        if (mDefaultRightBottomRadius == defaultFilletPx) {
            mRightBottomRadius = realFilletPx;
        }
    }

    public ImageView getButtonIconView() {
        return mVButtonIconView;
    }

    public TextView getButtonTextView() {
        return mVButtonTitleView;
    }

    //按钮是否使用系统色值的alpha
    public void needSysColorAlpha(boolean mIsNeedAlpha) {
        // false makes theme updates use the opaque system color instead of a tinted version.
        this.mIsNeedAlpha = mIsNeedAlpha;
    }

    /**
     * true makes state animations run even when the current color is not the expected start color.
     */
    public void setIsInterceptStateColorComp(boolean isInterceptStateColorComp) {
        mIsInterceptStateColorComp = isInterceptStateColorComp;
    }

    //获取按钮填充色rgb+透明度
    private int getDisableColor(int fillColor, float mSetColorAlpha) {
        //降低透明的rgb值+透明
        return ((int) (Color.alpha(fillColor) * mSetColorAlpha) << 24) | (fillColor & 0xFFFFFF);
    }

    /**
     * Null-guarded, unlike most setters, so it can run before initButtonView; initButtonAttr uses
     * setMinHeight to cap the height on older ROMs.
     */
    public void setMinWidth(int px) {
        if (mView != null) {
            mView.setMinimumWidth(px);
        }
    }

    public void setMinHeight(int px) {
        if (mView != null) {
            mView.setMinimumHeight(px);
        }
    }

    /**
     * Limits the title, not the host, so the icon and padding add to the visible width.
     */
    public void setTextMaxWidth(int mMaxWidth) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxWidth(mMaxWidth);
        }
    }

    /**
     * Same effect as setTextMaxWidth.
     */
    @Deprecated
    public void setMaxWidth(int mMaxWidth) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxWidth(mMaxWidth);
        }
    }

    public void setTextMaxHeight(int px) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxHeight(px);
        }
    }

    /**
     * Same effect as setTextMaxHeight.
     */
    @Deprecated
    public void setMaxHeight(int px) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxHeight(px);
        }
    }

    /**
     * Requires initButtonView first: it reads mView and mVButtonTitleView unguarded and writes
     * attribute values straight into the views.
     */
    public void initButtonAttr(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        VLogUtils.d(TAG, "initButtonAttr");
        mContext = context;
        mAttrs = attrs;
        mDefStyleAttr = defStyleAttr;
        mDefStyleRes = defStyleRes;
        isApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Every attribute must be read before recycle() at the end of this method; the array
        // cannot be used after that.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VButton,
                defStyleAttr, defStyleRes);
        mIsRightIcon = mTypedArray.getBoolean(R.styleable.VButton_vIsRightIcon, false);
        mLimitFontSize = mTypedArray.getInt(R.styleable.VButton_vlimitFontSize, -1);
        mScaleX = mTypedArray.getFloat(R.styleable.VButton_scaleX, 0.9F);
        mScaleY = mTypedArray.getFloat(R.styleable.VButton_scaleY, 0.9F);
        mMaxWidth = mTypedArray.getDimension(R.styleable.VButton_android_maxWidth, -1F);

        mDefaultAlpha = mTypedArray.getFloat(R.styleable.VButton_android_alpha, 1.0F);
        // Normal outline 3 dp and pressed outline 2 dp unless the XML overrides them.
        mCurrentStrokeWidth = mStrokeWidth = mTypedArray.getDimensionPixelSize(
                R.styleable.VButton_strokeWidth, dp2Px(mContext, 3f));
        mStrokeScaleWidth = mTypedArray.getDimensionPixelSize(
                R.styleable.VButton_strokeScaleWidth, dp2Px(mContext, 2f));
        mDefaultFillet = mFillet = mTypedArray.getDimensionPixelSize(R.styleable.VButton_fillet,
                dp2Px(mContext, 30));
        mMaxLine = mTypedArray.getInt(R.styleable.VButton_android_maxLines, 2);
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxLines(mMaxLine);
            if (mTypedArray.hasValue(R.styleable.VButton_android_singleLine)) {
                mVButtonTitleView.setSingleLine(mTypedArray.getBoolean(R.styleable.VButton_android_singleLine, false));
            }
            if (mTypedArray.hasValue(R.styleable.VButton_android_marqueeRepeatLimit)) {
                mVButtonTitleView.setMarqueeRepeatLimit(mTypedArray.getInt(R.styleable.VButton_android_marqueeRepeatLimit, -1));
            }
            if (mTypedArray.hasValue(R.styleable.VButton_android_focusable)) {
                mVButtonTitleView.setFocusable(mTypedArray.getBoolean(R.styleable.VButton_android_focusable, false));
            }
            if (mTypedArray.hasValue(R.styleable.VButton_android_focusable)) {
                mVButtonTitleView.setFocusableInTouchMode(mTypedArray.getBoolean(R.styleable.VButton_android_focusableInTouchMode, false));
            }
            if (mTypedArray.hasValue(R.styleable.VButton_android_ellipsize)) {
                // Attribute values 1–4 map to start, middle, end and marquee; marquee also selects
                // the view, because a TextView's marquee scrolls only while selected or focused.
                switch (mTypedArray.getInt(R.styleable.VButton_android_ellipsize, 0)) {
                    case 1:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mVButtonTitleView.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        }

        //rom13以下默认圆角改为12dp，最小高度不超过40dp
        if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f && mDefaultFillet == dp2Px(mContext, 30)) {
            mFillet = mDefaultFillet = dp2Px(mContext, 12);
            if (mView.getMinimumHeight() > dp2Px(mContext, 40)) {
                setMinHeight(dp2Px(mContext, 40));
            }
        }

        // Read after the ROM adjustment so each unspecified corner inherits the 12 dp value on
        // older ROMs.
        mDefaultLeftTopRadius = mLeftTopRadius = mTypedArray.getDimensionPixelSize(R.styleable.VButton_vLeftTopRadius, mDefaultFillet);
        mDefaultLeftBottomRadius = mLeftBottomRadius = mTypedArray.getDimensionPixelSize(R.styleable.VButton_vLeftBottomRadius, mDefaultFillet);
        mDefaultRightTopRadius = mRightTopRadius = mTypedArray.getDimensionPixelSize(R.styleable.VButton_vRightTopRadius, mDefaultFillet);
        mDefaultRightBottomRadius = mRightBottomRadius = mTypedArray.getDimensionPixelSize(R.styleable.VButton_vRightBottomRadius, mDefaultFillet);

        // A literal color yields id 0, which makes refreshNightModeColor use the main-color
        // comparison instead of re-resolving the resource.
        mDefaultStrokeColorResourceId = mTypedArray.getResourceId(
                R.styleable.VButton_strokeColor, 0);
        mButtonMainColor = VThemeIconUtils.getThemeMainColor(mContext);
        // A global theme takes the stroke color resource; otherwise the theme main color can be
        // overridden by the theme key for the button main color.
        mButtonMainColor = isApplyTheme ? mContext.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0) : VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", mButtonMainColor);
        mStrokeColor = isApplyTheme ? mButtonMainColor : mTypedArray.getColor(R.styleable.VButton_strokeColor, mButtonMainColor);
        mDefaultStrokeColor = mStrokeColor;

        mFillColor = isApplyTheme ? mButtonMainColor : mTypedArray.getColor(R.styleable.VButton_fillColor, mButtonMainColor);
        mDefaultFillColor = mFillColor;
        mDefaultFillColorResourceId = mTypedArray.getResourceId(R.styleable.VButton_fillColor, 0);
        mEnableAnim = mTypedArray.getBoolean(R.styleable.VButton_enableAnim, true);
        setFontWeight(mTypedArray.getInteger(R.styleable.VButton_fontWeight, 75));
        mButtonIconMargin = mTypedArray.getDimensionPixelSize(
                R.styleable.VButton_vbuttonIconMargin, dp2Px(mContext, 8));

        // The default 16 is pixels, not sp, since getDimensionPixelSize takes its fallback in
        // pixels.
        mDefaultSize = mTypedArray.getDimensionPixelSize(
                R.styleable.VButton_android_textSize, 16);
        mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mTypedArray.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16));
        // Must follow setTextSize, since it replaces that size with the limited one.
        setTextFont(); // 调整字体
        mVButtonTitleView.setIncludeFontPadding(mTypedArray.getBoolean(R.styleable.VButton_android_includeFontPadding, true));
        // Adds 1 dp to the existing bottom padding, so calling this method twice adds 2 dp.
        mVButtonTitleView.setPadding(mVButtonTitleView.getPaddingLeft(), mVButtonTitleView.getPaddingTop(), mVButtonTitleView.getPaddingRight(), mVButtonTitleView.getPaddingBottom() + VPixelUtils.dp2Px(1.0F)); // 文字基线

        mDrawType = mTypedArray.getInt(R.styleable.VButton_drawType, mDrawType);
        //按rom版本与绘制类型选择默认动画类型
        if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f || mDrawType == DRAW_NONE) {
            mAnimType = mTypedArray.getInt(R.styleable.VButton_vButtonAnimType, ANIM_ALPHA);
        } else if (VRomVersionUtils.getMergedRomVersion(mContext) <= 13.5f && mDrawType != DRAW_NONE) {
            mAnimType = mTypedArray.getInt(R.styleable.VButton_vButtonAnimType, ANIM_SCALE);
        }

        mIconResourceId = mTypedArray.getResourceId(R.styleable.VButton_icon, 0);
        Drawable icon = mTypedArray.getDrawable(R.styleable.VButton_icon);
        // The icon is set before the text so the updatePosition call made by setText sees both
        // visibilities.
        setIcon(icon);
        setText(mTypedArray.getString(R.styleable.VButton_android_text));
        isDialogButton = mTypedArray.getBoolean(R.styleable.VButton_isDialogButton, false);
        mDefaultTextColorResourceId = mTypedArray.getResourceId(R.styleable.VButton_android_textColor, 0);
        // Without a global theme or XML color, the default text color is the stroke color resource
        // for DRAW_NONE and the gray text resource otherwise, overridable by the theme key; dialog
        // buttons fall back to the main color.
        int color = mDrawType == DRAW_NONE ? mContext.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0) :
                mContext.getResources().getColor(R.color.torviria_button_fill_gray_text_color_rom13_0);
        color = isApplyTheme ?  color : VThemeIconUtils.getThemeColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : color);
        mDefaultTextColor = isApplyTheme ?  color : mTypedArray.getColor(R.styleable.VButton_android_textColor, color);
        mTextColor = mDefaultTextColor; //设置标题字体颜色

        setTextColor(mTextColor);
        mFollowColor = mTypedArray.getBoolean(R.styleable.VButton_followColor, VThemeIconUtils.getFollowSystemColor());
        mFollowFillet = mTypedArray.getBoolean(R.styleable.VButton_followFillet, VThemeIconUtils.getFollowSystemFillet());
        mIsNeedAlpha = mTypedArray.getBoolean(R.styleable.VButton_vfollowColorAlpha, true);
        // Sets the real enabled flag; the disabled alpha itself comes only from setEnabled on this
        // helper.
        mView.setEnabled(mTypedArray.getBoolean(R.styleable.VButton_android_enabled, true));

        // Defaults: unselected fill = button fill, selected fill = 0 (transparent), unselected
        // text = default text, selected text = main color.
        mStateButtonUnSelectedColor = mTypedArray.getColor(R.styleable.VButton_stateButtonDefaultColor, mDefaultFillColor);
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;
        mStateButtonSelectedColor = mTypedArray.getColor(R.styleable.VButton_stateButtonSelectedColor, 0);
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;

        mStateButtonUnSelectedTextColor = mTypedArray.getColor(R.styleable.VButton_stateButtonDefaultTextColor, mDefaultTextColor);
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;
        mStateButtonSelectedTextColor = mTypedArray.getColor(R.styleable.VButton_stateButtonSelectedTextColor, mButtonMainColor);
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;
        // State buttons start in the unselected look, and their defaults are rebased to it so
        // theme resets return here.
        if (mAnimType == ANIM_STATE) {
            mFillColor = mStateButtonUnSelectedColorDef;
            mDefaultFillColor = mFillColor;
            mDefaultTextColor = mStateButtonUnSelectedTextColorDef;
            mTextColor = mDefaultTextColor;
            setTextColor(mTextColor);
            // mFillColor already holds this value, so setFillColor sees no change and does not
            // invalidate.
            setFillColor(mFillColor);
        }

        mIsDefaultSelected = mTypedArray.getBoolean(R.styleable.VButton_stateButtonDefaultSelected, false);
        mstateButtonDefaultAnim = mTypedArray.getBoolean(R.styleable.VButton_stateButtonDefaultAnim, true);
        mIsInterceptFastClick = mTypedArray.getBoolean(R.styleable.VButton_isInterceptFastClick, false);
        mIsInterceptStateColorComp = mTypedArray.getBoolean(R.styleable.VButton_isInterceptStateColorComp, false);
        mTypedArray.recycle();
        // Containers skip onDraw by default, so without this a LinearLayout host would never reach
        // onDrawHelper.
        mView.setWillNotDraw(false);
        // Applies the selected colors when stateButtonDefaultSelected is true, after the state
        // defaults above are set.
        initStateButton();
        initStateButtonTextMarquee(false);
        // A text-only DRAW_NONE button drops all padding so only the label takes space.
        if (mDrawType == DRAW_NONE) {
            if (mVButtonIconView != null && mVButtonIconView.getVisibility() == View.GONE) {
                mView.setPadding(0, 0, 0, 0);
            }
        }
        // Swaps the first two children, icon then title, so the title comes first and the icon
        // sits on the right.
        if (mIsRightIcon && mView instanceof LinearLayout) {
            final View case1 = ((LinearLayout) mView).getChildAt(0);
            final View case2 = ((LinearLayout) mView).getChildAt(1);
            ((LinearLayout) mView).removeViewAt(0);
            ((LinearLayout) mView).removeViewAt(0);
            ((LinearLayout) mView).addView(case2, 0);
            ((LinearLayout) mView).addView(case1, 1);
        }
    }

    /**
     * Resource-based colors are re-resolved for the new configuration; literal colors are
     * re-themed only if they still equal the old main color, so custom colors survive.
     */
    public void refreshNightModeColor() {
        VLogUtils.d(TAG, "refreshNightModeColor");
        // Snapshot of the main color before this method refreshes it, used for the comparisons
        // below.
        int color = mButtonMainColor;
        if (mDefaultTextColorResourceId != 0) {
            // Goes through setTextColor so the resolved color reaches the title; the default then
            // copies the new mTextColor.
            setTextColor(mContext.getResources().getColor(mDefaultTextColorResourceId));
            mDefaultTextColor = mTextColor;
        } else {
            if (color == mTextColor) {
                mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(mContext));
                int textColor = mButtonMainColor;
                if (!isDialogButton) {
                    // Non-dialog buttons fall back to the gray text resource instead of the main
                    // color.
                    textColor =  mContext.getResources().getColor(R.color.torviria_button_fill_gray_text_color_rom13_0);
                }
                mDefaultTextColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.text_color", textColor);
                setTextColor(mDefaultTextColor);
                mTextColor = mDefaultTextColor;
            }
        }
        if (mDefaultStrokeColorResourceId != 0) {
            int strokeColor = mContext.getResources().getColor(mDefaultStrokeColorResourceId);
            mStrokeColor = strokeColor;
            mDefaultStrokeColor = strokeColor;
            // The fields already hold strokeColor, so setStrokeColor sees no change and does not
            // invalidate.
            setStrokeColor(strokeColor);
        } else {
            if (color == mDefaultStrokeColor) {
                mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(mContext));
                mStrokeColor = mButtonMainColor;
                mDefaultStrokeColor = mStrokeColor;
                setStrokeColor(mStrokeColor);
            }
        }
        // Reloads the icon resource so night variants take effect; a hidden icon is skipped.
        if (mIconResourceId != 0 && mVButtonIconView != null && mVButtonIconView.getVisibility() == View.VISIBLE) {
            setIcon(mIconResourceId);
        }
        if (mDefaultFillColorResourceId != 0) {
            setFillColor(mContext.getResources().getColor(mDefaultFillColorResourceId));
        } else {
            if (color == mDefaultFillColor) {
                mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(mContext));
                setFillColor(mButtonMainColor);
            }
        }
        // Re-applies a default selection so the refreshed plain colors do not replace the selected
        // look.
        initStateButton();
    }

    private void updateColorRom13(int level) {
        // -1 means no system color is in effect and every field is left unchanged.
        int color = VThemeIconUtils.getSystemPrimaryColor();
        VLogUtils.d(TAG, "updateColorRom13 color=" + Integer.toHexString(color));
        //系统色值生效
        if (color != -1) {
            //状态按钮适配
            if (mAnimType == ANIM_STATE) {
                // State colors are derived from their configured defaults; fillColorSys3_0 also
                // sets mStrokeColor to the system color.
                mStateButtonSelectedColor = fillColorSys3_0(color, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                mStateButtonUnSelectedColor = fillColorSys3_0(color, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                mStateButtonSelectedTextColor = textColorSys3_0(color, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                mStateButtonUnSelectedTextColor = textColorSys3_0(color, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
                if (getStateDefaultSelected()) {
                    mFillColor = mStateButtonSelectedColor;
                    mTextColor = mStateButtonSelectedTextColor;
                } else {
                    mFillColor = mStateButtonUnSelectedColor;
                    mTextColor = mStateButtonUnSelectedTextColor;
                }
                initStateButton();
            } else {
                // Transparent and gray default fills are kept; the blue default, opaque fills or
                // disabled alpha take the color as is; any other fill gets a 10% version.
                mStrokeColor = color;
                if (Color.alpha(mDefaultFillColor) != 0) {
                    //mDefaultFillColor是灰色
                    if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
                        //nothing todo
                    } else if (mDefaultFillColor == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || Color.alpha(mDefaultFillColor) == 255 || !mIsNeedAlpha) {
                        mFillColor = color;
                    } else {
                        mFillColor = changeOpacity(color, 10);
                    }
                }
                // Colored default text follows the outline; white, #333333 and black text keep
                // their color.
                if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") &&
                        Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") &&
                        Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                    if (mAnimType != ANIM_STATE) {
                        adapterButtonColor(mVButtonTitleView, mStrokeColor);
                        //update字体色
                        mTextColor = mStrokeColor;
                    }
                }
            }
        }
    }

    /**
     * Returns the day fill for one state: transparent defaults stay transparent, gray or
     * state-fill defaults map to entry 12, opaque, blue or no-alpha defaults to entry 2, and
     * others to entry 2 at 10%; for state buttons one specific entry-2 color is used at 30%
     * instead.
     */
    private int fillColorSys4_0(int[] colors, int stateButtonSelectedColorDef, int stateButtonSelectedColor) {
        //更新填充色对应的系统色
        //透明（mDefaultFillColor=Color.TRANSPARENT）
        int fillColor = stateButtonSelectedColor;
        if (Color.alpha(stateButtonSelectedColorDef) == 0) {
            fillColor = stateButtonSelectedColorDef;
        } else {
            //灰色或状态按钮默认填充色
            if (stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0) ||
                    stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_state_fill_color_rom14_0)) {
                fillColor = colors[12];
            } else if (stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || Color.alpha(stateButtonSelectedColorDef) == 255 || !mIsNeedAlpha) {
                if (mAnimType == ANIM_STATE && colors[2] == 0xFF443E3E) {
                    fillColor = changeOpacity(colors[2], 30);
                } else {
                    fillColor = colors[2];
                }
            } else {
                if (mAnimType == ANIM_STATE && colors[2] == 0xFF443E3E) {
                    fillColor = changeOpacity(colors[2], 30);
                } else {
                    fillColor = changeOpacity(colors[2], 10);
                }
            }
        }
        return fillColor;
    }

    /**
     * Night fill for one state: gray or state-fill defaults use entry 12 at 12% (alpha 31 for an
     * opaque color); a black palette uses entry 1 at 30% for state buttons, 20% (alpha 51)
     * otherwise.
     */
    private int fillColorSysNight4_0(int[] colors, int stateButtonSelectedColorDef, int stateButtonSelectedColor) {
        //更新填充色对应的系统色
        int fillColor = stateButtonSelectedColor;
        //透明（mDefaultFillColor=Color.TRANSPARENT）
        if (Color.alpha(stateButtonSelectedColorDef) == 0) {
            fillColor = stateButtonSelectedColorDef;
        } else {
            if (stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0) ||
                    stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_state_fill_color_rom14_0)) {
                fillColor = changeOpacity(colors[12], 12);
            } else if (stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || stateButtonSelectedColorDef == VThemeIconUtils.changeToNightModeColor(mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0)) || stateButtonSelectedColorDef == VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8")) || Color.alpha(stateButtonSelectedColorDef) == 255 || !mIsNeedAlpha) {
                if (mAnimType == ANIM_STATE && VThemeIconUtils.isBlackSystemColor(colors)) {
                    fillColor = changeOpacity(colors[1], 30);
                } else {
                    fillColor = colors[1];
                }
            } else {
                //黑白系统色规范色值--生效
                if (VThemeIconUtils.isBlackSystemColor(colors)) {
                    if (mAnimType == ANIM_STATE) {
                        fillColor = changeOpacity(colors[1], 30);
                    } else {
                        fillColor = changeOpacity(colors[1], 20);
                    }
                } else {
                    fillColor = changeOpacity(colors[2], 10);
                }
            }
        }
        return fillColor;
    }

    /**
     * Besides returning the fill, this sets mStrokeColor to the system color; transparent, gray
     * and state-fill defaults keep the current fill.
     */
    private int fillColorSys3_0(int color, int stateButtonSelectedColorDef, int stateButtonSelectedColor) {
        //更新填充色对应的系统色，透明、灰色或状态按钮默认填充色时保持原填充色
        int fillColor = stateButtonSelectedColor;
        mStrokeColor = color;
        if (Color.alpha(stateButtonSelectedColorDef) != 0
                && stateButtonSelectedColorDef != mContext.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)
                && stateButtonSelectedColorDef != mContext.getResources().getColor(R.color.torviria_button_state_fill_color_rom14_0)) {
            if (stateButtonSelectedColorDef == mContext.getResources().getColor(R.color.torviria_button_vivo_blue_rom13_0) || Color.alpha(stateButtonSelectedColorDef) == 255 || !mIsNeedAlpha) {
                fillColor = color;
            } else {
                fillColor = color;
                fillColor = changeOpacity(fillColor, 10);
            }
        }
        return fillColor;
    }

    // 更新系统色字体色
    private int textColorSys3_0(int color, int stateButtonSelectedTextColorDef, int stateButtonSelectedTextColor) {
        int tempTextColor = stateButtonSelectedTextColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || tempTextColor != mStateButtonUnSelectedTextColor) {
            // 非黑白色
            if (Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#ffffff") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#333333") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#000000")) {
                // Colored defaults take the system color and push it to the title at once; white,
                // #333333 and black defaults keep the current color.
                tempTextColor = color;
                adapterButtonColor(mVButtonTitleView, tempTextColor);
            }
        }
        return tempTextColor;
    }

    /**
     * Day version: colored defaults take entry 2 of the palette and are not pushed to the title
     * here.
     */
    private int textColorSys4_0(int[] colors, int stateButtonSelectedTextColorDef, int stateButtonSelectedTextColor) {
        int tempTextColor = stateButtonSelectedTextColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || tempTextColor != mStateButtonUnSelectedTextColor) {
            // 非黑白色
            if (Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#ffffff") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#333333") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#000000")) {
                tempTextColor = colors[2];
            }
        }
        return tempTextColor;
    }

    /**
     * Night version: colored defaults take entry 1; white text over a white fill with a black
     * palette also switches to entry 1 so it stays readable.
     */
    private int textColorSysNight4_0(int[] colors, int stateButtonSelectedTextColorDef, int stateButtonSelectedTextColor, int mFillColor1) {
        int tempTextColor = stateButtonSelectedTextColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || tempTextColor != mStateButtonUnSelectedTextColor) {
            // 非黑白色
            if (Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#ffffff") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#333333") &&
                    Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#000000")) {
                tempTextColor = colors[1];
                adapterButtonColor(mVButtonTitleView, tempTextColor);
            } else {
                //字体色和填充色都是白色、系统色是黑白的时候字体色切换为系统色
                if (Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) == Color.parseColor("#ffffff") &&
                        Color.rgb(Color.red(mFillColor1), Color.green(mFillColor1), Color.blue(mFillColor1)) == Color.parseColor("#ffffff") &&
                        Color.rgb(Color.red(stateButtonSelectedTextColorDef), Color.green(stateButtonSelectedTextColorDef), Color.blue(stateButtonSelectedTextColorDef)) != Color.parseColor("#000000") &&
                        VThemeIconUtils.isBlackSystemColor(colors)) {
                    tempTextColor = colors[1];
                    adapterButtonColor(mVButtonTitleView, tempTextColor);
                }
            }
        }
        return tempTextColor;
    }

    /**
     * A 0 argument keeps the current color, so 0 (fully transparent black) cannot be chosen here;
     * each value also becomes the configured default.
     */
    public void setStateButtonColor(int stateButtonUnSelectedColor,
                                    int stateButtonSelectedColor, int stateButtonUnSelectedTextColor,
                                    int stateButtonSelectedTextColor) {
        //传0时保留当前颜色
        if (stateButtonUnSelectedColor == 0) {
            stateButtonUnSelectedColor = mStateButtonUnSelectedColor;
        }
        mStateButtonUnSelectedColor = stateButtonUnSelectedColor;
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;

        if (stateButtonSelectedColor == 0) {
            stateButtonSelectedColor = mStateButtonSelectedColor;
        }
        mStateButtonSelectedColor = stateButtonSelectedColor;
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;

        if (stateButtonUnSelectedTextColor == 0) {
            stateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColor;
        }
        mStateButtonUnSelectedTextColor = stateButtonUnSelectedTextColor;
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;

        if (stateButtonSelectedTextColor == 0) {
            stateButtonSelectedTextColor = mStateButtonSelectedTextColor;
        }
        mStateButtonSelectedTextColor = stateButtonSelectedTextColor;
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;

        // Applies the unselected look regardless of the current selection.
        setFillColor(stateButtonUnSelectedColor);
        setTextColor(mStateButtonUnSelectedTextColorDef);
    }

    //设置状态按钮是否默认选中
    public void setStateDefaultSelected(boolean mIsDefaultSelected) {
        // Applies the selected colors at once when true and the button is a state button; false
        // leaves the current colors.
        this.mIsDefaultSelected = mIsDefaultSelected;
        initStateButton();
    }

    /**
     * Only switches to the selected colors; nothing here reverts to unselected when
     * mIsDefaultSelected is false.
     */
    private void initStateButton() {
        VLogUtils.d(TAG, "initStateButton mIsDefaultSelected=" + mIsDefaultSelected + ",text=" + getButtonTextView().getText());
        if (mIsDefaultSelected && mAnimType == ANIM_STATE) {
            mFillColor = mStateButtonSelectedColor;
            mTextColor = mStateButtonSelectedTextColor;
            adapterButtonColor(mVButtonTitleView, mTextColor);
        }
    }

    //状态按钮字体跑马灯兼容
    public void initStateButtonTextMarquee(boolean isNeedSetMarquee) {
        // State buttons show one END-ellipsized line; the touch listener is added for a
        // LinearLayout host outside the CN country locale, or whenever isNeedSetMarquee is true.
        if (mAnimType == ANIM_STATE && mVButtonTitleView != null) {
            //单行显示，超出部分省略
            mVButtonTitleView.setMaxLines(1);
            mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);

            if (!TextUtils.equals(mContext.getResources().getConfiguration().locale.getCountry(), "CN") && mView instanceof LinearLayout || isNeedSetMarquee) {
                // setOnTouchListener replaces any listener already set on mView; returning false
                // lets normal click handling continue.
                mView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            //按下时开启跑马灯
                            mVButtonTitleView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
                            // On each press the label switches to a single-line marquee repeating
                            // three times, and mView takes focus.
                            mVButtonTitleView.setMarqueeRepeatLimit(3);
                            mVButtonTitleView.setFocusable(true);
                            mVButtonTitleView.setSingleLine(true);
                            mVButtonTitleView.setFocusableInTouchMode(true);
                            mView.requestFocus();
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Night mode uses 0.4, day mode mAlpha (0.3), unless setEnableColor supplied a custom value.
     */
    private void initButtonEnableAlpha() {
        if (!mHasCustomEnableAlpha) {
            mEnableAlpha = VThemeIconUtils.isNightMode(mContext) ? 0.4F : mAlpha; // 按钮不可用时透明度
        }
    }

    public boolean getEnableAnim() {
        return mEnableAnim;
    }

    // 设置动画类型
    public void setAnimType(int animType) {
        // No validation: press animators treat the value as bit flags and skip entirely only for
        // ANIM_STATE.
        mAnimType = animType;
    }

    // 设置是否启用点击动画，默认启用
    public void setEnableAnim(boolean enable) {
        mEnableAnim = enable;
    }

    /**
     * @return fillColor
     */
    public int getFillColor() {
        return mFillColor;
    }

    /**
     * @return strokeColor
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * @return strokeWidth
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getDrawType() {
        return mDrawType;
    }

    public int getAnimType() {
        return mAnimType;
    }

    public int getStateButtonSelectedColor() {
        return mStateButtonSelectedColor;
    }

    public interface ButtonAnimationListener {
    }
}
