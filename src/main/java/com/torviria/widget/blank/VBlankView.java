/*
 * Shows an empty-state page inside a fill-viewport ScrollView: an icon, a main text, an assist
 * text, and either up to two center buttons or one bottom button, all configured from XML
 * attributes read in the constructor. onAttachedToWindow rebuilds the buttons from the stored
 * texts, resolves phone or pad dimensions, sets bottomSpace and the starting layout params of
 * centerLayout, then binds the ResponsiveManager, whose callbacks route into updatePictureMode.
 * onLayout and updatePictureMode both place centerLayout by rewriting its margins and
 * CENTER_VERTICAL rule, using the shared pictureMode, pageCenterVertical,
 * forcePictureModeScreenCenter and bottomSpace state. show() loads the icon only when none is held
 * or the static iconLoaded flag is false, then fades texts and buttons in from alpha 0. hide() and
 * any non-visible visibility change stop the icon and cancel the fade.
 */
package com.torviria.widget.blank;

import ui.widget.ButtonHolder;
import ui.widget.DrawableAnimator;
import ui.widget.LottieDrawableAnimator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;

import responsive.ResponsiveListener;
import responsive.ResponsiveManager;
import responsive.ResponsiveState;

import java.lang.reflect.Method;
import java.util.List;

public class VBlankView extends ScrollView implements ResponsiveListener {
    /**
     * Static, so it is shared by every instance: one instance detaching clears it for all, and
     * show() also checks its own iconDrawable for null, so an instance that never loaded an icon
     * still loads one.
     */
    private static boolean iconLoaded;
    private View.OnClickListener bottomButtonListener;
    private DrawableAnimator iconDrawable;
    private ValueAnimator fadeAnimator;
    Context context;
    View rootView;
    private Activity activity;
    RelativeLayout centerLayout;
    private ImageView iconView;
    private TextView blankTextView;
    private TextView blankAssistTextView;
    private LinearLayout operateLayout;
    private RelativeLayout bottomOperateLayout;
    ButtonHolder firstCenterButton;
    ButtonHolder secondCenterButton;
    private ButtonHolder bottomButton;
    private int iconResource;
    private String iconLottieJson;
    private CharSequence blankText;
    private CharSequence blankAssistText;
    private String firstCenterButtonText;
    private String secondCenterButtonText;
    private String bottomButtonText;
    /**
     * Passed straight to operateLayout.setOrientation; VERTICAL stacks the center buttons at full
     * width, any other value lays them side by side at wrap-content width.
     */
    private int centerButtonOrientation = LinearLayout.VERTICAL;
    private boolean pageCenterVertical = false; // 默认为false
    /**
     * Height reserved under centerLayout for the bottom button; set to a non-zero value only in
     * onAttachedToWindow when the bottom button is built, otherwise reset to 0 there.
     */
    private int bottomSpace = 0;
    private int centerButtonColor;
    private int bottomButtonColor;
    /**
     * Bound to this view at the end of onAttachedToWindow and fed configuration changes from
     * onConfigurationChanged; its callbacks land in onBindResponsive and onResponsiveLayout.
     */
    private ResponsiveManager responsiveHelper = new ResponsiveManager();
    /**
     * True while the last ResponsiveState had window mode 256 or 2; onLayout and the final
     * layout-params step of onAttachedToWindow choose their centering branch by it.
     */
    private boolean pictureMode = false;
    /**
     * Handed to every ButtonHolder.applyTheme call; nothing in this class changes it from true.
     */
    private boolean buttonStateFlag = true;
    /**
     * Set by the fade listener's start callback and cleared on end or cancel; show() returns early
     * while it is set, so a running fade is not restarted.
     */
    private boolean animating = false;// 是否正在动画中
    private int iconMinSize;
    private int textMarginTop;
    private int textSize;
    private int assistTextSize;
    private int buttonMarginTop;
    private int centerButtonMinWidth;
    private int centerButtonMaxWidth;
    private int centerButtonMinHeight;
    /**
     * Stays true only until the first updatePictureMode call finishes, so the screen-center margin
     * for picture mode is not computed on that first bind.
     */
    private boolean firstBind = true;
    /**
     * Only takes effect in picture mode: updatePictureMode and the last branch of onLayout then
     * place centerLayout by the margin from computePictureTopMargin instead of plain vertical
     * centering.
     */
    private boolean forcePictureModeScreenCenter = false;
    /**
     * White works as "not set": onAttachedToWindow applies this color only when it differs from
     * Color.WHITE, so a requested white leaves the TextView's own color in place. The same holds
     * for assistTextColor.
     */
    private int blankTextColor = Color.WHITE;
    private int assistTextColor = Color.WHITE;
    // 动画完成后，防止初始值为0导致不显示，恢复正常值
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Becoming visible here, not in show(), means the page appears only once the fade has
            // started and every faded view already sits at alpha 0.
            animating = true;
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing the flag lets the next show() run; cancel below does the same, so hide()
            // never leaves show() blocked.
            animating = false;
            // 动画完成后，防止初始值为0导致不显示，恢复正常值
            resetViewAlpha(VBlankView.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
            // 动画完成后，防止初始值为0导致不显示，恢复正常值
            resetViewAlpha(VBlankView.this);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Drives the 0 to 1 fade on the two texts and on whichever buttons exist; the icon is not
     * faded, it runs through its own DrawableAnimator.
     */
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator was built with ofFloat, so the animated value is always a Float.
            Float value = (Float) animation.getAnimatedValue();
            blankTextView.setAlpha(value);
            blankAssistTextView.setAlpha(value);
            if (firstCenterButton != null)
                firstCenterButton.button.setAlpha(value);
            if (secondCenterButton != null)
                secondCenterButton.button.setAlpha(value);
            if (bottomButton != null)
                bottomButton.button.setAlpha(value);
        }
    };

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are optional: with null attrs all texts stay null and the icon resource stays 0,
     * so onAttachedToWindow builds no buttons and show() gets an empty icon.
     */
    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.activity = findActivity(context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VBlankView, defStyleAttr, 0);
            iconResource = ta.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = ta.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = ta.getString(R.styleable.VBlankView_blankText);
            blankAssistText = ta.getString(R.styleable.VBlankView_blankAssistText);
            firstCenterButtonText = ta.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondCenterButtonText = ta.getString(R.styleable.VBlankView_secondCenterButtonText);
            bottomButtonText = ta.getString(R.styleable.VBlankView_bottomButtonText);
            centerButtonOrientation = ta.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = ta.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            // A missing color attribute yields 0, which is passed unchanged to
            // ButtonHolder.applyTheme.
            centerButtonColor = ta.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = ta.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            forcePictureModeScreenCenter = ta.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            ta.recycle();
        }

        // Stretches the single child to the full viewport height, so centerLayout has room to be
        // centered or pushed down by margins even when the content is short.
        setFillViewport(true);

        // Inflating with attachToRoot true adds the layout as this ScrollView's child and returns
        // this view itself, so rootView and this are the same object; getChildAt(0) in
        // onTouchEvent is the inflated layout.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vigour_default_blank_layout, this, true);
        centerLayout = rootView.findViewById(R.id.blank_center);
        iconView = rootView.findViewById(R.id.blank_icon);
        blankTextView = rootView.findViewById(R.id.blank_text);
        blankAssistTextView = rootView.findViewById(R.id.blank_assist_text);
        operateLayout = rootView.findViewById(R.id.blank_operate);
        bottomOperateLayout = rootView.findViewById(R.id.blank_bottom_operate);
        // Built once per instance; show() restarts it and hide() or a visibility change cancels
        // it, so its listeners are never added again.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(250L);
        fadeAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        fadeAnimator.addUpdateListener(alphaUpdateListener);
        fadeAnimator.addListener(animatorListener);
        // Starts hidden; the page shows only when show() starts the fade.
        setVisibility(GONE);
        VLogUtils.d("VBlankView", "vblank_4.1.0.5");
    }

    /**
     * Unwraps nested ContextWrappers until an Activity is found, returning null when the chain
     * ends without one; the result is the subject reported to the responsive framework.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 动画初始状态透明度为0，恢复为1，防止一直不显示
     */
    static void resetViewAlpha(VBlankView blankView) {
        // Used by the fade listener on end and on cancel, so a fade stopped midway still leaves
        // every text and existing button fully opaque.
        blankView.blankTextView.setAlpha(1f);
        blankView.blankAssistTextView.setAlpha(1f);
        if (blankView.firstCenterButton != null)
            blankView.firstCenterButton.button.setAlpha(1f);
        if (blankView.secondCenterButton != null)
            blankView.secondCenterButton.button.setAlpha(1f);
        if (blankView.bottomButton != null)
            blankView.bottomButton.button.setAlpha(1f);
    }

    public void setActivity(Activity activity) {
    }

    /**
     * Only changes the text and the whole view's content description; the TextView's visibility is
     * set in onAttachedToWindow, so text set here after an attach with an empty text stays hidden
     * until the next attach.
     */
    public void setBlankText(CharSequence blankText) {
        this.blankText = blankText;
        blankTextView.setText(this.blankText);
        setContentDescription(this.blankText);
    }

    /**
     * Unlike setBlankText, this toggles the assist TextView's visibility at once: an empty or null
     * value hides it, anything else shows it.
     */
    public void setBlankAssistText(CharSequence blankAssistText) {
        this.blankAssistText = blankAssistText;
        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(this.blankAssistText);
            blankAssistTextView.setVisibility(VISIBLE);
            blankAssistTextView.setContentDescription(this.blankAssistText);
        } else {
            blankAssistTextView.setVisibility(GONE);
        }
    }

    /**
     * Reaches the window manager service through the hidden WindowManagerGlobal class by
     * reflection, asks it for its freeform task bundles and returns the first one; a missing class
     * or method, a failed call or an empty list all end in null.
     */
    private Bundle getFreeModeBundle() {
        Bundle b = null;
        try {
            Class claz = Class.forName("android.view.WindowManagerGlobal");
            Method getWMS = claz.getDeclaredMethod("getWindowManagerService");
            getWMS.setAccessible(true);
            // getWindowManagerService is static, so the receiver argument passed to invoke is
            // ignored.
            Object wms = getWMS.invoke(claz);
            Method getVivoFreeformTasks = wms.getClass().getDeclaredMethod("getVivoFreeformTasks");
            getVivoFreeformTasks.setAccessible(true);
            List<Bundle> bundles = (List<Bundle>) getVivoFreeformTasks.invoke(wms);
            if (!VCollectionUtils.isEmpty(bundles)) {
                b = bundles.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d("VBlankView", "getFreeModeBundle error");
        }
        return b;
    }

    /**
     * Returns the top margin that puts centerLayout at the vertical middle of the scaled window,
     * or -1 when no freeform bundle is available.
     */
    private int computePictureTopMargin() {
        Bundle b = getFreeModeBundle();
        int topMargin = -1;
        if (b == null) {
            return topMargin;
        }
        float windowScale = (float) b.get("vivo_freeform_scale");
        int viewHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * windowScale);

        int[] result = new int[2];
        getLocationInWindow(result);
        int centerContentHeight = (int) (centerLayout.getHeight() * windowScale);
        // Works in scaled pixels, then divides back by the scale. Example: heightPixels 2400 and
        // scale 0.5 give viewHeight 1200; a window y of 100 scales to 50, a content height of 400
        // to 200, so (600 - 50 - 100) / 0.5 = 900. The two halvings are integer divisions.
        topMargin = (int) ((viewHeight / 2 - result[1] * windowScale - centerContentHeight / 2) / windowScale);
        return topMargin;
    }

    /**
     * 根据窗口模式更新中部内容的布局
     */
    public final void updatePictureMode(ResponsiveState state) {
        // A null state leaves pictureMode and firstBind untouched.
        if (state == null) return;
        boolean isPictureModeOld = pictureMode;
        // Window modes 256 and 2 are treated as picture mode; every other mode clears it.
        if (state.windowMode == 256 || state.windowMode == 2) {
            pictureMode = true;
        } else {
            pictureMode = false;
        }
        // Layout params change only when the mode flips and the page is set to center vertically;
        // with pageCenterVertical false this method just records the mode.
        if (isPictureModeOld != pictureMode && pageCenterVertical) {
            VLogUtils.i(" updatePictureMode :" + state.toString() + "_vblank_4.1.0.5");
            ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                // Both margins start at bottomSpace, so the checks below compare the computed
                // margin with bottomSpace, not with the margin previously in place.
                rParams.bottomMargin = rParams.topMargin = bottomSpace;
                if (pictureMode) {
                    if (forcePictureModeScreenCenter) {
                        if (!firstBind) {
                            int topMargin = computePictureTopMargin();
                            // A negative result, including -1 when no bundle exists, falls back to
                            // plain vertical centering; since the current margin is bottomSpace
                            // and never negative, the rule is always added here.
                            if (topMargin < 0) {
                                if (rParams.topMargin != topMargin)
                                    rParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            } else {
                                if (rParams.topMargin != topMargin) { // 相等的话，不重复布局
                                    rParams.bottomMargin = bottomSpace;
                                    rParams.topMargin = topMargin;
                                    rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                    centerLayout.setLayoutParams(rParams);
                                }
                            }

                        }
                    } else {
                        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                } else {// 全屏模式非居中
                    // Leaving picture mode clears the top margin and the centering rule; onLayout
                    // then finds the exact position because pageCenterVertical holds and
                    // pictureMode is false.
                    rParams.topMargin = 0;
                    rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                // Applied even when the inner branch already set the params, which is harmless
                // because the same object is passed.
                centerLayout.setLayoutParams(rParams);
            }
        }
        // Cleared after the first call whether or not anything changed, including when the mode
        // did not flip.
        firstBind = false;
    }

    @Override
    public Activity getResponsiveSubject() {
        return activity;
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        // Initial bind and later layout changes take the same path, so picture mode is
        // re-evaluated on each callback.
        updatePictureMode(state);
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean changed) {
        updatePictureMode(state);
    }

    /**
     * Kept in a field because onAttachedToWindow rebuilds the bottom button and attaches the
     * stored listener to the new one; the immediate call covers a button that already exists.
     */
    public void setBottomButtonClickListener(View.OnClickListener listener) {
        this.bottomButtonListener = listener;
        if (bottomButton != null && bottomButton.button != null) {
            bottomButton.button.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Decides whether the ScrollView may scroll: only when the inflated child is taller than
        // this view's height minus its bottom padding does the touch go to ScrollView handling.
        boolean isScroll = false;
        View childView = this.getChildAt(0);
        if (childView != null) {
            int height = childView.getHeight() + this.getPaddingStart();
            int viewHeight = this.getHeight() - this.getPaddingBottom();
            isScroll = (viewHeight < height);
        }
        if (isScroll) {// 可以滚动,无需拦截
            return super.onTouchEvent(ev);
        } else {
            // Returning true consumes the event so it does not pass through the empty page.
            // Example: a child 800 high inside a view 1000 high with no padding gives no scroll,
            // so the event is eaten.
            return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Night-mode handling is set to 0 for the icon and both texts on every attach.
        VReflectionUtils.setNightMode(iconView, 0);
        VReflectionUtils.setNightMode(blankTextView, 0);
        VReflectionUtils.setNightMode(blankAssistTextView, 0);
        if (VDeviceUtils.isPad()) {
            VTextWeightUtils.setTextWeight55(blankTextView);
            VTextWeightUtils.setTextWeight55(blankAssistTextView);
        } else {
            VTextWeightUtils.setTextWeight60(blankTextView);
            VTextWeightUtils.setTextWeight60(blankAssistTextView);
        }
        // Phone and pad sizes come from separate dimension sets; they are re-read on each attach,
        // so a change of device class between attaches is picked up.
        iconMinSize = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        textMarginTop = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5);
        textSize = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_text_size_rom13_5 : R.dimen.torviria_blank_text_size_rom13_5);
        assistTextSize = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_assist_text_size_rom13_5 : R.dimen.torviria_blank_assist_text_size_rom13_5);
        buttonMarginTop = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
        centerButtonMinWidth = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        centerButtonMaxWidth = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : R.dimen.torviria_blank_center_button_max_width_rom13_5);
        centerButtonMinHeight = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);

        // Every attach throws away old buttons and nulls the holders, then rebuilds from the
        // stored button texts; button views fetched before an attach are no longer in the layout
        // afterwards.
        operateLayout.removeAllViews();
        bottomOperateLayout.removeAllViews();
        operateLayout.setVisibility(GONE);
        bottomOperateLayout.setVisibility(GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        // Reset here and raised below only when the bottom button is built, so a rebuild without
        // one no longer reserves space.
        bottomSpace = 0;

        VViewUtils.setMinimumHeight(iconView, iconMinSize);
        VViewUtils.setMinimumWidth(iconView, iconMinSize);
        if (!TextUtils.isEmpty(blankText)) {
            blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            blankTextView.setText(blankText);
            blankTextView.setVisibility(VISIBLE);
            // The main text gets pixel size, margin and color only when it is non-empty; otherwise
            // it is hidden and keeps none of these settings.
            if (blankTextColor != Color.WHITE) blankTextView.setTextColor(blankTextColor);

            VViewUtils.setMarginTop(blankTextView, textMarginTop);
            // The TextView hides itself and its descendants from accessibility, and its text
            // becomes the whole view's content description instead, so screen readers announce the
            // page as one item.
            blankTextView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            setContentDescription(blankText);
        } else {
            blankTextView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(blankAssistText)) {
            blankAssistTextView.setText(blankAssistText);
            blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            if (assistTextColor != Color.WHITE) blankAssistTextView.setTextColor(assistTextColor);
            blankAssistTextView.setVisibility(VISIBLE);
            blankAssistTextView.setContentDescription(blankAssistText);
        } else {
            blankAssistTextView.setVisibility(GONE);
        }

        // The bottom button is built only when both center button texts are empty; with any center
        // text the bottom text is ignored.
        if (TextUtils.isEmpty(firstCenterButtonText) && TextUtils.isEmpty(secondCenterButtonText)) {
            // 无中部按钮，显示底部按钮
            if (!TextUtils.isEmpty(bottomButtonText)) {
                int bottomButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5);
                // Reserves the button height plus its bottom margin. Example: a 40 px button and a
                // 24 px margin give bottomSpace 64, used as centerLayout's bottom margin and in
                // every onLayout branch.
                bottomSpace = bottomButtonHeight + context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                bottomOperateLayout.setVisibility(VISIBLE);
                bottomButton = new ButtonHolder(context, 3);
                bottomButton.applyTheme(bottomButtonColor, buttonStateFlag);
                int bottomButtonRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5);

                bottomButton.setButtonMinHeight(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                bottomButton.setButtonMinWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setButtonMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setButtonText(bottomButtonText);
                // Uses whatever listener setBottomButtonClickListener stored, null if none was set
                // yet.
                bottomButton.button.setOnClickListener(bottomButtonListener);
                bottomButton.applyTextStyle();

                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pinned to the bottom of bottomOperateLayout, below centerLayout's reserved
                // margin.
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomOperateLayout.addView(bottomButton.button, buttonParams);
            }
        } else {
            //中部按钮
            operateLayout.setVisibility(VISIBLE);
            VViewUtils.setMarginTop(operateLayout, buttonMarginTop);
            // The first center button's width is decided by this orientation: match-parent with
            // the vertical max width when stacked, wrap-content with the horizontal max width
            // otherwise.
            operateLayout.setOrientation(centerButtonOrientation);
            if (!TextUtils.isEmpty(firstCenterButtonText)) {
                // Pads and phones pass different ButtonHolder types, 4 and 2; the bottom button
                // uses 3.
                firstCenterButton = new ButtonHolder(context, VDeviceUtils.isPad() ? 4 : 2);
                firstCenterButton.applyTheme(centerButtonColor, buttonStateFlag);
                int firstCenterButtonRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5);
                firstCenterButton.setButtonMinHeight(centerButtonMinHeight);
                firstCenterButton.setButtonMinWidth(centerButtonMinWidth);
                firstCenterButton.setButtonText(firstCenterButtonText);
                // Center buttons are rebuilt with no click listener; callers reach them through
                // getFirstCenterButtonView or getSecondCenterButtonView after the attach that
                // built them.
                firstCenterButton.button.setOnClickListener(null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setButtonMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_max_width_rom13_5));
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    firstCenterButton.setButtonMaxWidth(context.getResources()
                            .getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                }
                firstCenterButton.button.setLayoutParams(params);
                firstCenterButton.applyTextStyle();
                operateLayout.addView(firstCenterButton.button);
            }

            if (!TextUtils.isEmpty(secondCenterButtonText)) {
                secondCenterButton = new ButtonHolder(context, VDeviceUtils.isPad() ? 4 : 2);
                secondCenterButton.applyTheme(centerButtonColor, buttonStateFlag);
                int secondCenterButtonRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5);
                // 中部按钮2
                secondCenterButton.setButtonMinHeight(centerButtonMinHeight);
                secondCenterButton.setButtonMinWidth(centerButtonMinWidth);
                secondCenterButton.setButtonText(secondCenterButtonText);
                secondCenterButton.button.setOnClickListener(null);
                // MarginLayoutParams, unlike the first button's FrameLayout params, carry the gap
                // to the first button: a top margin when stacked, a start-side margin when in a
                // row.
                ViewGroup.MarginLayoutParams paramsSecond = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    // The vertical case uses centerButtonMaxWidth read from the phone or pad
                    // dimension, while the first button in the same case uses the phone dimension
                    // directly.
                    paramsSecond.topMargin = buttonMarginTop;
                    secondCenterButton.setButtonMaxWidth(centerButtonMaxWidth);
                } else {
                    paramsSecond.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // In right-to-left layouts the gap goes on the right, so it always sits
                    // between the two buttons.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                        paramsSecond.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    } else {
                        paramsSecond.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    }
                    secondCenterButton.setButtonMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));

                    // 横向排列且存在第一个按钮时，监听第二个按钮的布局
                    if (firstCenterButton != null)
                        secondCenterButton.button.getViewTreeObserver().addOnGlobalLayoutListener(new BlankGlobalLayoutListener(this));
                }
                // The layout listener is only added in the horizontal case when a first button
                // exists; it is a BlankGlobalLayoutListener given this view.
                secondCenterButton.button.setLayoutParams(paramsSecond);
                secondCenterButton.applyTextStyle();
                operateLayout.addView(secondCenterButton.button);
            }
        }

        // Sets the starting position of centerLayout; onLayout and updatePictureMode later
        // overwrite these margins.
        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
            // Equal top and bottom margins of bottomSpace keep CENTER_VERTICAL centering balanced,
            // so content is centered in the space above the bottom button.
            rParams.bottomMargin = rParams.topMargin = bottomSpace;
            if (pageCenterVertical && !pictureMode) {// 位置由 onLayout 计算
                rParams.topMargin = 0;
                rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                rParams.topMargin = bottomSpace;
                rParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            centerLayout.setLayoutParams(rParams);
        }
        // Binding comes after the layout params are set, so the responsive callbacks that adjust
        // them start from this state.
        responsiveHelper.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Forces the next show() of any instance to reload its icon, since the flag is static.
        iconLoaded = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the responsive manager recompute state on rotation or resize, which can reach
        // updatePictureMode through onResponsiveLayout.
        responsiveHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Used only in the bottom-space branch below: a negative computed margin falls back to
        // this 0.
        int fallbackTopMargin = 0;
        // Three cases: exact centering when pageCenterVertical holds outside picture mode,
        // bottom-button spacing when bottomSpace is set, and screen-center margin in forced
        // picture mode. Each writes params only when the top margin differs, because
        // setLayoutParams asks for a new layout, which calls onLayout again; the check lets that
        // loop settle.
        if (pageCenterVertical && !pictureMode) {
            int contentHeight = centerLayout.getHeight();
            int layoutHeight = bottom - top;
            // Height left above the reserved bottom-button space.
            int availableHeight = layoutHeight - bottomSpace;
            // When content does not fit above the bottom space, the else branch pins it to the top
            // with margin 0 and lets the ScrollView scroll.
            if (availableHeight > contentHeight) {
                int[] layoutLocation = {0, 0};
                // Uses the display's real size, so the screen midline includes system bar areas.
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Rect displayRect = new Rect();
                Point point = new Point();
                display.getRealSize(point);
                displayRect.set(0, 0, point.x, point.y);
                getLocationOnScreen(layoutLocation);
                // 屏幕中线穿过本布局时，内容按屏幕中线居中
                if (layoutLocation[1] < displayRect.height() / 2 && layoutLocation[1] + layoutHeight > displayRect.height() / 2) {
                    // Taken only when the screen's vertical midline passes through this view.
                    int[] contentLocation = {0, 0};
                    centerLayout.getLocationOnScreen(contentLocation);
                    int displayCenterY = displayRect.height() / 2;
                    int halfContentHeight = contentHeight / 2;
                    // Places the content's middle on the screen midline. Example: display height
                    // 2400, view top at 200, content 600 give 1200 - 200 - 300 = 700.
                    int centerMarginTop = displayRect.height() / 2 - layoutLocation[1] - halfContentHeight;
                    StringBuilder builder = new StringBuilder(" displayHeight : ");
                    builder.append(displayRect.height());
                    builder.append(" layoutHeight : ");
                    builder.append(layoutHeight);
                    builder.append(" contentHeight : ");
                    builder.append(contentHeight);
                    builder.append(" layoutScreenY : ");
                    builder.append(layoutLocation[1]);
                    builder.append(" | contentScreenY : ");
                    builder.append(contentLocation[1]);
                    builder.append(" pageCenterY : ");
                    builder.append(displayCenterY - halfContentHeight);
                    builder.append(" centerMarginTop : ");
                    VLogUtils.d(builder.append(centerMarginTop).append("_vblank_4.1.0.5").toString());
                    // Accepted only when it stays below the view top and leaves the content above
                    // the bottom space. Continuing the example with layout height 2000 and
                    // bottomSpace 150: availableHeight 1850 minus 600 is 1250, and 700 lies
                    // inside, so top margin becomes 700.
                    if (centerMarginTop > 0 && centerMarginTop < availableHeight - contentHeight) {
                        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                            if (rParams.topMargin != centerMarginTop) {
                                rParams.bottomMargin = bottomSpace;
                                rParams.topMargin = centerMarginTop;
                                rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(rParams);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                            // Falls back to centering in this view; when half the spare height
                            // would not clear bottomSpace, the content instead sits right above
                            // it. Example: layout 1000, content 700, bottomSpace 200: spare 300,
                            // half 150 is not above 200, so top margin is 300 - 200 = 100.
                            int remainHeight = layoutHeight - contentHeight;
                            int topMargin = remainHeight / 2;
                            int space = bottomSpace;
                            if (topMargin <= space) {
                                topMargin = remainHeight - space;
                            }
                            if (rParams.topMargin != topMargin) {
                                rParams.bottomMargin = space;
                                rParams.topMargin = topMargin;
                                rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(rParams);
                            }
                        }
                    }
                } else {
                    // Same fallback as above when the screen midline misses this view.
                    ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                        int remainHeight = layoutHeight - contentHeight;
                        int topMargin = remainHeight / 2;
                        int space = bottomSpace;
                        if (topMargin <= space) {
                            topMargin = remainHeight - space;
                        }
                        if (rParams.topMargin != topMargin) {
                            rParams.bottomMargin = space;
                            rParams.topMargin = topMargin;
                            rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(rParams);
                        }
                    }
                }
            } else {
                // Content taller than the space above the bottom button starts at the top; the
                // margin is written only if it is not already 0.
                ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                    if (rParams.topMargin != 0) {
                        rParams.bottomMargin = bottomSpace;
                        rParams.topMargin = 0;
                        rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(rParams);
                    }
                }
            }
        } else if (bottomSpace > 0) {
            // Reached when exact centering is off or picture mode is on, and a bottom button
            // reserves space.
            int remainHeight = bottom - top - centerLayout.getHeight();
            // With at least twice bottomSpace to spare, the content is centered by the rule; top
            // margin -1 is only written as the value the guard compares against, so the params are
            // not reapplied on every layout.
            if (remainHeight >= bottomSpace * 2) {
                ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                    if (rParams.topMargin != -1) {
                        rParams.bottomMargin = bottomSpace;
                        rParams.topMargin = -1;
                        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(rParams);
                    }
                }
            } else {
                ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                    int space = bottomSpace;
                    // Otherwise the content sits right above the bottom space. Example: layout
                    // 1000, content 800, bottomSpace 150: spare 200 is under 300, so top margin is
                    // 200 - 150 = 50; a negative result keeps 0.
                    int topMargin = remainHeight - space;
                    if (topMargin >= 0) {
                        fallbackTopMargin = topMargin;
                    }
                    if (rParams.topMargin != fallbackTopMargin) {
                        rParams.bottomMargin = space;
                        rParams.topMargin = fallbackTopMargin;
                        rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(rParams);
                    }
                }
            }
        } else if (pictureMode && forcePictureModeScreenCenter) {
            // Without a freeform bundle this is -1, which is applied as the top margin here and
            // the centering rule is removed.
            int topMargin = computePictureTopMargin();
            ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                if (rParams.topMargin != topMargin) {
                    rParams.bottomMargin = bottomSpace;
                    rParams.topMargin = topMargin;
                    rParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    centerLayout.setLayoutParams(rParams);
                }
            }
        }
    }

    public final void show() {
        // A fade in progress makes repeat calls do nothing, so a second show() cannot reset the
        // alphas of a running fade.
        if (animating) {
            return;
        }
        // 图标只加载一次，从窗口移除后重新加载
        if (!iconLoaded || iconDrawable == null) {
            // With neither a resource nor a Lottie path, the icon becomes a DrawableAnimator
            // around null.
            if (iconResource == 0 && TextUtils.isEmpty(iconLottieJson)) {
                iconDrawable = new DrawableAnimator(null);
            } else {
                // A non-empty path ending in ".json" selects Lottie; otherwise a positive resource
                // id is loaded and mutated so animating it does not change other users of that
                // drawable, and any other id gives a null drawable.
                iconDrawable = (TextUtils.isEmpty(iconLottieJson) || !(iconLottieJson.endsWith(".json")))
                        ? (iconResource > 0 ? new DrawableAnimator(context.getDrawable(iconResource).mutate()) : new DrawableAnimator(null))
                        : new LottieDrawableAnimator(context, iconLottieJson);
            }
            iconView.setImageDrawable(iconDrawable.drawable);
            iconLoaded = true;
        }
        // Everything that fades starts fully transparent; the fade listener brings it up to 1.
        blankTextView.setAlpha(0f);
        blankAssistTextView.setAlpha(0f);

        if (firstCenterButton != null)
            firstCenterButton.button.setAlpha(0f);
        if (secondCenterButton != null)
            secondCenterButton.button.setAlpha(0f);
        if (bottomButton != null)
            bottomButton.button.setAlpha(0f);

        // Hiding first lets the visibility callback stop the icon and cancel any fade before both
        // are started again; the fade's start callback makes the view visible.
        setVisibility(GONE);
        // Each show starts at the top of the scroll range.
        scrollTo(0, 0);
        if (iconDrawable != null) iconDrawable.start2();
        fadeAnimator.start();
    }

    public final void hide() {
        // Stops the icon animation before hiding.
        if (iconDrawable != null) iconDrawable.stop2();
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Cancelling runs the fade listener's cancel callback, which clears the animating flag
            // and restores full alpha.
            fadeAnimator.cancel();
        }
        // Any later show() replays the fade from alpha 0.
        setVisibility(GONE);
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * Null until an attach has built this button, and whenever the first center button text is
     * empty.
     */
    public View getFirstCenterButtonView() {
        if (firstCenterButton != null && firstCenterButton.button != null) {
            return firstCenterButton.button;
        }
        return null;
    }

    public View getSecondCenterButtonView() {
        if (secondCenterButton != null && secondCenterButton.button != null) {
            return secondCenterButton.button;
        }
        return null;
    }

    public View getBottomButtonView() {
        if (bottomButton != null && bottomButton.button != null) {
            return bottomButton.button;
        }
        return null;
    }

    /**
     * 获取主文案view
     */
    public TextView getBlankTextView() {
        return blankTextView;
    }

    /**
     * 获取辅助文案view
     */
    public TextView getBlankAssistTextView() {
        return blankAssistTextView;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for changes of this view or any ancestor, so hiding a parent also stops the icon
        // and cancels a running fade.
        if (visibility != VISIBLE) {
            if (iconDrawable != null) iconDrawable.stop2();
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }
    }

}
