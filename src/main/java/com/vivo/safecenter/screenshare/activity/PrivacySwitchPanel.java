/*
 * Shows a floating overlay window with five switches backed by integer keys in Settings.Global.
 * create inflates the layout, wires the switch listeners, applies colors, loads the stored values
 * and registers one ContentObserver for all five keys. show then adds the view to the
 * WindowManager, centred, with a scale-and-fade entrance. dismiss fades it out, after which
 * DismissAnimationListener and RemoveViewRunnable remove it. Touches on the top handle strip drive
 * a WaterSlider whose range is dragBounds, and configuration changes keep the panel's centre at
 * the same fraction of the screen, clamped inside dragBounds.
 */
package com.vivo.safecenter.screenshare.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.antipeep.ui.NoFastClickBoolButton;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.utils.SafeCenterLog;

import ui.compat.NightModeCompat;
import app.device.helper.DeviceUtils;
import app.screenshare.ScreenShareUtil;
import app.ui.CommonUiUtils;
import velrolix.WaterSlider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class PrivacySwitchPanel extends LinearLayout {
    /**
     * Half of the panel's width and height, used to convert between the window's top-left position
     * and the panel's centre.
     */
    private int halfWidth;
    private int halfHeight;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Half the screen width, used by show to centre the panel horizontally.
     */
    private int halfScreenWidth;

    /**
     * isFolded is tracked only on foldable devices; onConfigurationChanged compares it with the
     * current layout state to detect a fold change.
     */
    private boolean foldSupported;
    private boolean isFolded;
    /**
     * When false, the small-window and side-bar rows are hidden.
     */
    private boolean showExtraLayouts;

    /**
     * Package-private so the dismiss listener and runnable can remove the view. layoutParams holds
     * the window placement that show creates and clampPosition moves.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private Context context;
    private ImageView closeButton;
    private int orientation;

    private TextView tipText;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;

    private NoFastClickBoolButton headsUpSwitch;
    private NoFastClickBoolButton systemCallSwitch;
    private NoFastClickBoolButton statusBarSwitch;
    private NoFastClickBoolButton smallWindowMoreSwitch;
    NoFastClickBoolButton sideBarSwitch;

    private int statusBarHeight;
    private int navigationBarHeight;

    /**
     * Density at the last handled configuration, compared in onConfigurationChanged to tell a
     * density change from a rotation.
     */
    private float lastDensityDpi;
    private int screenWidth;
    private int screenHeight;

    private WaterSlider dragController;

    /**
     * Set on ACTION_DOWN when the press lands in the handle strip; later MOVE, UP and CANCEL
     * events drive dragging only while it is true.
     */
    private boolean touchingHandle = false;
    /**
     * Panel centre as a fraction of screen width and height, where 0.5 means centred. It is saved
     * before a configuration change and turned back into a position by clampPosition.
     */
    private float xRatio = 0.5f;
    private float yRatio = 0.5f;
    /**
     * Height in pixels of the top handle strip that accepts drags.
     */
    private int touchZoneHeight;
    /**
     * Area the panel may occupy. updateDragBounds sets it, and it serves both as the slider's
     * range and as the limit in clampPosition.
     */
    private Rect dragBounds = new Rect();

    /**
     * One observer is shared by all five keys; the Handler delivers callbacks on the looper of the
     * thread that built the panel.
     */
    ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            int i = -1;

            // The key name is the last segment of the settings URI, so it picks which switch to
            // refresh.
            String lastPathSegment = uri.getLastPathSegment();


            switch (lastPathSegment) {
                case "screen_sharing_small_window_more_switch":
                    i = 0;
                    break;
                case "screen_sharing_side_bar_switch":
                    i = 1;
                    break;
                case "screen_sharing_system_call_switch":
                    i = 2;
                    break;

                case "screen_sharing_status_bar_switch":
                    i = 4;
                    break;
                case "screen_sharing_heads_up_switch":
                    i = 3;
                    break;

                default:
                    i = -1;
            }

            // The defaults match initButtonStatus: the small-window and side-bar keys default to
            // off (0) and the other three to on (1). A key not listed leaves every switch
            // untouched.
            switch (i) {
                case 0:
                    boolean state1 = readSwitch(lastPathSegment, 0);
                    smallWindowMoreSwitch.setChecked(state1);
                    updateButtonDescription(smallWindowMoreSwitch, state1);
                    break;
                case 1:
                    boolean state2 = readSwitch(lastPathSegment, 0);
                    sideBarSwitch.setChecked(state2);
                    updateButtonDescription(sideBarSwitch, state2);
                    break;
                case 2:
                    state1 = readSwitch(lastPathSegment, 1);
                    systemCallSwitch.setChecked(state1);
                    updateButtonDescription(systemCallSwitch, state1);
                    break;
                case 3:
                    state1 = readSwitch(lastPathSegment, 1);
                    headsUpSwitch.setChecked(state1);
                    updateButtonDescription(headsUpSwitch, state1);
                    break;
                case 4:
                    state1 = readSwitch(lastPathSegment, 1);
                    statusBarSwitch.setChecked(state1);
                    updateButtonDescription(statusBarSwitch, state1);
                    break;
            }
        }
    };

    private ContentResolver contentResolver;

    /**
     * Layout inflation uses this constructor, so every panel made by create gets these
     * measurements and the content resolver.
     */
    public PrivacySwitchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        statusBarHeight = CommonUiUtils.getStatusBarHeight(context);
        // The navigation bar height comes from the platform's own dimension resource, looked up by
        // name.
        navigationBarHeight = this.context.getResources().getDimensionPixelSize(this.context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        touchZoneHeight = this.context.getResources().getDimensionPixelSize(R.dimen.share_privacy_panel_handle_height);
        float density = getResources().getDisplayMetrics().density;
        lastDensityDpi = getResources().getConfiguration().densityDpi;
        foldSupported = CommonUiUtils.isFoldableDevice();
        contentResolver = getContext().getContentResolver();
    }

    /**
     * Sets only the context; bar heights, density, fold flag and content resolver keep their field
     * defaults.
     */
    public PrivacySwitchPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Records orientation and measured size, then refreshes the drag range. The WaterSlider is
     * created only on the first call, sized from layoutParams; later calls keep it. layoutParams
     * and windowManager must already be set, as show does.
     */
    static void updateSizes(PrivacySwitchPanel panel) {
        panel.orientation = panel.getResources().getConfiguration().orientation;
        panel.measuredWidth = panel.getMeasuredWidth();
        panel.measuredHeight = panel.getMeasuredHeight();

        // The casts truncate: a measured width of 961 gives halfWidth 480.
        panel.halfWidth = (int)(panel.measuredWidth / 2.0);
        panel.halfHeight = (int)(panel.measuredHeight / 2.0);

        if (panel.dragController == null) {
            panel.dragController = new WaterSlider(
                panel.getContext(), 
                panel, 
                panel.windowManager, 
                panel.layoutParams.width, 
                panel.layoutParams.height
            );

            panel.dragController.addScrollListener(new PanelPositionListener(panel));
            panel.dragController.disableEdgeMargin();
            panel.dragController.enableOverScroll();
        }

        updateDragBounds(panel);
    }

    /**
     * Writes a Settings.Global value; a change to one of the observed keys comes back through
     * settingsObserver and updates the matching switch.
     */
    static void putSettingInt(PrivacySwitchPanel panel, String settingsString, int settingsValue) {
        Settings.Global.putInt(panel.contentResolver, settingsString, settingsValue);
    }

    /**
     * Builds the panel from its layout with a themed wrapper around the application context, so
     * panel.context is that wrapper. It must run before show, which expects the switches and
     * resolver to exist. The returned panel already shows the stored settings and observes them.
     */
    static PrivacySwitchPanel create(Application application) {
        @SuppressLint("InflateParams") 
        final PrivacySwitchPanel panel = (PrivacySwitchPanel) 
            LayoutInflater
               .from(new ContextThemeWrapper(application, R.style.ShareBarOperationDialogTheme))
               .inflate(R.layout.screen_share_privacy_switch_panel_layout, null);

        NightModeCompat.disableNightMode(panel);
        // Decided once here: whether the small-window and side-bar rows stay visible.
        panel.showExtraLayouts = ScreenShareUtil.isSmartWindowSupport();

        panel.closeButton = (ImageView) panel.findViewById(R.id.close_privacy_panel);
        panel.closeButton.setOnClickListener(new PanelClickListener(panel));
        panel.closeButton.setContentDescription(panel.context.getString(R.string.button_close_text));

        panel.headsUpSwitch = (NoFastClickBoolButton) panel.findViewById(R.id.heads_up_switch);
        panel.systemCallSwitch = (NoFastClickBoolButton) panel.findViewById(R.id.incoming_call_switch);
        panel.statusBarSwitch = (NoFastClickBoolButton) panel.findViewById(R.id.sensitive_item_switch);
        panel.smallWindowMoreSwitch = (NoFastClickBoolButton) panel.findViewById(R.id.small_window_more_switch);
        panel.sideBarSwitch = (NoFastClickBoolButton) panel.findViewById(R.id.side_bar_switch);

        panel.tipText = (TextView) panel.findViewById(R.id.settings_tip);
        // The settings tip is made visible only on tablets; otherwise it keeps the visibility set
        // in the layout.
        if (DeviceUtils.isTabletDevice()) {
            panel.tipText.setVisibility(View.VISIBLE);
        }

        panel.leftLayout = (RelativeLayout) panel.findViewById(R.id.layout_left_background);
        panel.rightLayout = (RelativeLayout) panel.findViewById(R.id.layout_right_background);

        if (!panel.showExtraLayouts) {
            panel.leftLayout.setVisibility(View.GONE);
            panel.rightLayout.setVisibility(GONE);
        }

        RelativeLayout notificationLayout = (RelativeLayout) panel.findViewById(R.id.layout_notification_background);
        RelativeLayout callLayout = (RelativeLayout) panel.findViewById(R.id.layout_incoming_call_background);
        RelativeLayout sensitiveLayout = (RelativeLayout) panel.findViewById(R.id.layout_sensitive_background);

        // The notification row's description joins two strings with a comma.
        notificationLayout.setContentDescription(panel.context.getString(R.string.btn_hide_control_notifications_desc) + "," + panel.context.getString(R.string.external_notifications));
        callLayout.setContentDescription(panel.context.getString(R.string.incoming_call_not_transmitted));
        sensitiveLayout.setContentDescription(panel.context.getString(R.string.battery_charging_not_transmitted));
        panel.leftLayout.setContentDescription(panel.context.getString(R.string.screen_share_not_transmitted_small_window_more));
        panel.rightLayout.setContentDescription(panel.context.getString(R.string.screen_share_not_transmitted_side_bar));

        // If attaching any listener throws, the switches after it get no listener and the error is
        // only logged.
        try {
            panel.headsUpSwitch.setOnBBKCheckedChangeListener(new NotificationSwitchListener(panel));
            panel.systemCallSwitch.setOnBBKCheckedChangeListener(new SystemCallSwitchListener(panel));
            panel.statusBarSwitch.setOnBBKCheckedChangeListener(new StatusBarSwitchListener(panel));
            panel.smallWindowMoreSwitch.setOnBBKCheckedChangeListener(new SmallWindowSwitchListener(panel));
            panel.sideBarSwitch.setOnBBKCheckedChangeListener(new SideBarSwitchListener(panel));
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder(" setOnBBKCheckedChangeListener  error "),
                    "PrivacySwitchPanel");
        }

        // Colors are applied first, then the stored values are loaded, which also registers the
        // observers.
        panel.applySwitchColors();
        panel.initButtonStatus();

        return panel;
    }

    /**
     * True only when the stored value is exactly 1; a missing key falls back to defaultValue. With
     * default 1, an absent key reads as on, while a stored 2 reads as off.
     */
    final boolean readSwitch(String key, int defaultValue) {
         return Settings.Global.getInt(contentResolver, key, defaultValue) == 1;
    }

    /**
     * Applies one color set to all five switches through a public setSwitchColors method found by
     * reflection on headsUpSwitch's runtime class. The argument order is thumb, track, ring, each
     * off before on, which differs from the load order. If the method is missing or a call throws,
     * the error is logged and the remaining switches keep their current colors. show and
     * onConfigurationChanged call it again so the colors come from the current resources.
     */
    private void applySwitchColors() {
        try {
            ColorStateList trackOff = getResources().getColorStateList(R.color.trackOff);
            ColorStateList trackOn = getResources().getColorStateList(R.color.trackOn);
            ColorStateList thumbOff = getResources().getColorStateList(R.color.thumbOff);
            ColorStateList thumbOn = getResources().getColorStateList(R.color.thumbOn);
            ColorStateList ringOff = getResources().getColorStateList(R.color.ringOff);
            ColorStateList ringOn = getResources().getColorStateList(R.color.ringOn);

            Method setSwitchColors = headsUpSwitch.getClass().getMethod(
                "setSwitchColors", 
                ColorStateList.class, 
                ColorStateList.class, 
                ColorStateList.class, 
                ColorStateList.class, 
                ColorStateList.class, 
                ColorStateList.class
            );

            setSwitchColors.invoke(
                headsUpSwitch, 
                thumbOff, 
                thumbOn, 
                trackOff, 
                trackOn, 
                ringOff, 
                ringOn
            );

            setSwitchColors.invoke(
                systemCallSwitch, 
                thumbOff, 
                thumbOn, 
                trackOff, 
                trackOn, 
                ringOff, 
                ringOn
            );

            setSwitchColors.invoke(
                statusBarSwitch, 
                thumbOff, 
                thumbOn, 
                trackOff, 
                trackOn, 
                ringOff, 
                ringOn
            );

            setSwitchColors.invoke(
                smallWindowMoreSwitch, 
                thumbOff, 
                thumbOn, 
                trackOff, 
                trackOn, 
                ringOff, 
                ringOn
            );

            setSwitchColors.invoke(
                sideBarSwitch, 
                thumbOff, 
                thumbOn, 
                trackOff, 
                trackOn, 
                ringOff, 
                ringOn
            );
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder(" setSwitchColors  error = "), "PrivacySwitchPanel");
        }
    }

    /**
     * Registers the same observer for each of the five keys with notifyForDescendants false, so
     * only those exact URIs trigger it; onDetachedFromWindow unregisters it.
     */
    private void registerSettingObservers() {
        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("screen_sharing_heads_up_switch"), 
            false, 
            settingsObserver
        );

        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("screen_sharing_system_call_switch"), 
            false, 
            settingsObserver
        );

        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("screen_sharing_status_bar_switch"), 
            false, 
            settingsObserver
        );

        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("screen_sharing_small_window_more_switch"), 
            false, 
            settingsObserver
        );

        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("screen_sharing_side_bar_switch"), 
            false, 
            settingsObserver
        );
    }

    /**
     * A checked switch gets the close string as its double-tap description, and an unchecked one
     * gets the open string.
     */
    final void updateButtonDescription(NoFastClickBoolButton button, boolean state) {
        AccessibilityUtil.setDoubleClickDescription(button, state
                ? this.context.getString(R.string.button_close_text)
                : this.context.getString(R.string.button_open_text));
    }

    /**
     * Sets where the panel may move. The status bar height is always excluded at the top. In
     * portrait the navigation bar comes off the bottom; in landscape the status-bar height comes
     * off the right edge. Example: portrait 1080x2400 with status 80 and navigation 120 gives (0,
     * 80, 1080, 2280). It dereferences dragController and layoutParams, so both must be set first.
     */
    private static void updateDragBounds(PrivacySwitchPanel panel) {
        boolean isLandscape = panel.orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        if (isLandscape) {
            panel.dragBounds.left = 0;
            panel.dragBounds.top = panel.statusBarHeight;
            panel.dragBounds.right = panel.screenWidth - panel.statusBarHeight;
            panel.dragBounds.bottom = panel.screenHeight;
        } else {
            panel.dragBounds.left = 0;
            panel.dragBounds.top = panel.statusBarHeight;
            panel.dragBounds.right = panel.screenWidth;
            panel.dragBounds.bottom = panel.screenHeight - panel.navigationBarHeight;
        }

        panel.dragController.setSlidingRange(
            panel.dragBounds.left, 
            panel.dragBounds.top, 
            panel.dragBounds.right, 
            panel.dragBounds.bottom
        );

        panel.dragController.setSize(panel.layoutParams.width, panel.layoutParams.height);
    }

    /**
     * Responds by dismissing with the usual fade and reports the event as handled.
     */
    public final boolean dispatchTransparentWindowException(Bundle bundle) {
        VLog.d("PrivacySwitchPanel", "dispatchTransparentWindowException");
        dismiss();
        return true;
    }

    /**
     * Recomputes the window width using the orientation field, which callers update first. Tablets
     * take the screen width minus a margin that depends on orientation, and phones use a fixed
     * width. The width is written into both the attached params and layoutParams, so clampPosition
     * and the slider see it.
     */
    private void updateWidth() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        if (DeviceUtils.isTabletDevice()) {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = layoutParams.width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width_margin_landscape);
            }
            else {
              params.width = layoutParams.width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width_margin);
            }
        }
        else {
            params.width = layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width);
        }

        this.windowManager.updateViewLayout(this, params);
        // measuredWidth and halfWidth take the new width now rather than after a measure pass, so
        // a following clampPosition works with the new size.
        this.halfWidth = (int) ((this.measuredWidth = params.width) / 2.0);
    }

    /**
     * Adds the panel as an overlay and plays the entrance animation. When the panel is already
     * attached, only the window manager and fold state are refreshed, so repeated calls never add
     * it twice.
     */
    final void show() {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) getContext().getSystemService("window");
        }

        if (foldSupported) {
            // Stored so onConfigurationChanged can tell when the fold state flips.
            isFolded = CommonUiUtils.isSupportedLayout();
        }

        if (!isAttachedToWindow()) {
            screenWidth = CommonUiUtils.getRealScreenSize(getContext()).first;
            screenHeight = CommonUiUtils.getRealScreenSize(getContext()).second;
            halfScreenWidth = (int) (screenWidth / 2.0);
            setBackground(this.context.getDrawable(R.drawable.share_simple_privacy_panel_bg));
            applySwitchColors();
            layoutParams = new WindowManager.LayoutParams();
            // The panel lives in its own application overlay window rather than in an activity.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = 8651304;

            // Same width rule as updateWidth, but the orientation is read from the current
            // configuration, because the orientation field is set only by updateSizes and
            // onConfigurationChanged.
            if (DeviceUtils.isTabletDevice()) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width_margin_landscape);
                }
                else {
                    layoutParams.width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width_margin);
                }
            }
            else {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_width);
            }

            // Height is the handle strip plus one item row.
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_handle_height) 
                                  + getResources().getDimensionPixelOffset(R.dimen.share_privacy_panel_item_height);

            // With TOP|START gravity, x and y are offsets from the screen's top-left corner.
            layoutParams.gravity = Gravity.TOP | Gravity.START;

            // Centres the panel: a 1080x2400 screen with width 960 and height 600 gives x = 540 -
            // 480 = 60 and y = (2400 - 600) / 2 = 900.
            layoutParams.x = (int) (halfScreenWidth - layoutParams.width / 2.0);
            layoutParams.y = (screenHeight - layoutParams.height) / 2;

            // Keep the panel itself out of meeting screen recordings where supported.
            if (ScreenShareUtil.isMeetingCastSupport(context)) {
               try {

                // Both fields are found by reflection, and getField sees only public fields. The
                // flag is OR-ed into layoutParams itself, so the addView below carries it. If a
                // lookup fails, the exception is only logged and the panel is added without the
                // flag.
                Field factoryClass = layoutParams.getClass().getField("privateFlags");
                factoryClass.setAccessible(true);          
                int f = factoryClass.getInt(layoutParams);
                Field skipFlagField = layoutParams.getClass().getField("PRIVATE_FLAG_SKIP_MEETING_RECORDING");
                int skipFlagValue = skipFlagField.getInt(layoutParams);
                factoryClass.setInt(layoutParams, f | skipFlagValue);
                this.windowManager.updateViewLayout(this, layoutParams);
                SafeCenterLog.logDebug("PrivacySwitchPanel", "updateWindowHideShareFlag success");

               } catch (Exception e) {
                SafeCenterLog.logDebug("PrivacySwitchPanel", "updateWindowHideShareFlag e " + e);
               }
            }

            this.windowManager.addView(this, layoutParams);

            // Entrance: scale goes from 0.5 to 1 over 350 ms while alpha goes from 0 to 1 over the
            // first 150 ms, both started together.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
            scaleAnimator.setDuration(350L);
            scaleAnimator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
            scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] { 0.0f, 1.0f });
            alphaAnimator.setDuration(150L);
            alphaAnimator.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimator, alphaAnimator);
            animatorSet.addListener(new ScaleAnimationListener(this));
            animatorSet.start();
        }
    }

    /**
     * Fades out from alpha 1 to 0 over 150 ms while shrinking, after which
     * DismissAnimationListener removes the window; does nothing if the panel is not attached.
     */
    protected final void dismiss() {
        if (!isAttachedToWindow()) {
            return;
        }

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setDuration(150L);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float progress = ((Float) animator.getAnimatedValue()).floatValue();
                PrivacySwitchPanel.this.setAlpha(progress);
                // Scale follows alpha from 1.0 down to 0.75; at progress 0.5 the panel has alpha
                // 0.5 and scale 0.875.
                float scale = 0.75f + progress * 0.25f;
                PrivacySwitchPanel.this.setScaleX(scale);
                PrivacySwitchPanel.this.setScaleY(scale);
            }
        });

        alphaAnimator.addListener(new DismissAnimationListener(this));
        alphaAnimator.start();
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SafeCenterLog.logDebug("PrivacySwitchPanel", "onConfigurationChanged = " + newConfig.orientation);

        if (windowManager != null) {
            // Example: x 60, halfWidth 480 and screen width 1080 give xRatio (60 + 480) / 1080 =
            // 0.5.
            xRatio = (layoutParams.x + halfWidth) * 1.0f / screenWidth;
            yRatio = (layoutParams.y + halfHeight) * 1.0f / screenHeight;
            screenWidth = CommonUiUtils.getRealScreenSize(getContext()).first;
            screenHeight = CommonUiUtils.getRealScreenSize(getContext()).second;

            halfScreenWidth = (int) (screenWidth / 2.0);

            setBackground(context.getDrawable(R.drawable.share_simple_privacy_panel_bg));
            applySwitchColors();

            boolean densityChanged = newConfig.densityDpi != lastDensityDpi;

            if (densityChanged || newConfig.orientation != orientation) {
                orientation = newConfig.orientation;
                float density = getResources().getDisplayMetrics().density;
                lastDensityDpi = newConfig.densityDpi;

                // When the density changed, only orientation and density are recorded; nothing is
                // resized or moved here.
                if (!densityChanged) {
                    updateWidth();
                    updateDragBounds(this);

                    int posX = layoutParams.x;
                    clampPosition();
                }
            }

            else if (foldSupported) {
                // Reached only when neither density nor orientation changed; a fold change then
                // gets the same resize and reposition.
                if (isFolded != CommonUiUtils.isSupportedLayout()) {
                  SafeCenterLog.logDebug("PrivacySwitchPanel", "Fold State change ");
                  orientation = newConfig.orientation;

                  isFolded = CommonUiUtils.isSupportedLayout();
                  updateWidth();
                  updateDragBounds(this);
                  int posX = layoutParams.x;
                  clampPosition();
                }
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Stops settings updates once the panel leaves its window; the activity registers them
        // again through initButtonStatus on its next launch.
        contentResolver.unregisterContentObserver(settingsObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every event goes to the slider's handleTouch first, and the drag calls that follow are made
     * only for gestures that began on the handle strip. Returning true for every event keeps the
     * panel receiving the rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (dragController != null) {
            dragController.handleTouch(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pointer position relative to the window's top-left in screen pixels; raw x 300
                // with window x 60 gives an offset of 240.
                float offsetX = Math.abs(event.getRawX() - layoutParams.x);
                float offsetY = Math.abs(event.getRawY() - layoutParams.y);
                // Only a press on the handle area at the top starts a drag.
                touchingHandle = event.getY() <= touchZoneHeight;

                if (dragController != null && touchingHandle) {
                    dragController.onActionDown(offsetX, offsetY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves that began outside the handle are consumed without dragging.
                if (!touchingHandle) {
                    return true;
                }

                if (dragController != null) {
                    dragController.updatePosition();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragController != null && touchingHandle) {
                    dragController.onActionUp();
                }
                break;
        }

        return true;
    }

    /**
     * Loads all five switches from Settings.Global, with heads-up, system-call and status-bar on
     * by default and the other two off. It then updates their descriptions and registers the
     * observers. Any exception is only logged, and a failure before the last step leaves the
     * observers unregistered.
     */
    public final void initButtonStatus() {
        try {
            boolean headsUpState = readSwitch("screen_sharing_heads_up_switch", 1);
            boolean systemCallState = readSwitch("screen_sharing_system_call_switch", 1);
            boolean statusBarState = readSwitch("screen_sharing_status_bar_switch", 1);
            boolean smallWindowState = readSwitch("screen_sharing_small_window_more_switch", 0);
            boolean sideBarState = readSwitch("screen_sharing_side_bar_switch", 0);

            headsUpSwitch.setChecked(headsUpState);
            systemCallSwitch.setChecked(systemCallState);
            statusBarSwitch.setChecked(statusBarState);
            smallWindowMoreSwitch.setChecked(smallWindowState);
            sideBarSwitch.setChecked(sideBarState);

            updateButtonDescription(headsUpSwitch, headsUpState);
            updateButtonDescription(systemCallSwitch, systemCallState);
            updateButtonDescription(statusBarSwitch, statusBarState);
            updateButtonDescription(smallWindowMoreSwitch, smallWindowState);
            updateButtonDescription(sideBarSwitch, sideBarState);

            registerSettingObservers();
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder(" initBtnStatus  error "), "PrivacySwitchPanel");
        }
    }

    /**
     * Turns xRatio and yRatio back into a top-left position, clamps it inside dragBounds, and
     * moves the window only when the position changed. Screen size, half sizes and dragBounds must
     * be current, so callers run updateWidth and updateDragBounds first.
     */
    final void clampPosition() {
        if (layoutParams != null) {
            int[] pos = new int[2];
            pos[0] = (int) (screenWidth * xRatio - halfWidth);
            pos[1] = (int) (screenHeight * yRatio - halfHeight);

            // The left edge wins when the panel is wider than the bounds, because the right check
            // is skipped once the left one applies.
            if (pos[0] < dragBounds.left) {
                pos[0] = dragBounds.left;
            }

            else if (pos[0] + measuredWidth > dragBounds.right) {
                pos[0] = dragBounds.right - measuredWidth;
            }

            // Example: landscape height 1080, yRatio 0.9 and halfHeight 300 give 672; with bottom
            // 1080 and height 600 the limit is 480, so y becomes 480.
            if (pos[1] < dragBounds.top) {
                pos[1] = dragBounds.top;
            }

            else {
                int maxY = dragBounds.bottom - measuredHeight;
                if (pos[1] > maxY) {
                    pos[1] = maxY;
                }
            }

            if (layoutParams.x != pos[0] || layoutParams.y != pos[1]) {
                layoutParams.x = pos[0];
                layoutParams.y = pos[1];
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }
}
