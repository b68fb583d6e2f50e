package com.torviria.widget.about;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;

import androidx.core.view.ViewCompat;

import responsive.ResponsiveCalculator;
import responsive.ResponsiveListener;
import responsive.ResponsiveManager;
import responsive.ResponsiveState;

public class VAboutView extends RelativeLayout implements ResponsiveListener {
    private final Context context;
    private View rootView;
    VToolbar titleBar;
    private RelativeLayout appInfoContainer;
    private ImageView appIcon;
    TextView appNameView;
    TextView appVersionView;
    private LinearLayout appNameAndVersionContainer;
    private TextView agreementPolicyView;
    private TextView copyRightView;
    private ScrollView scrollView;
    private FrameLayout preferenceContainer;
    /**
     * Cached LayoutParams that applyLayout mutates in place instead of assigning new params.
     */
    private RelativeLayout.LayoutParams preferenceParams;
    private LinearLayout.LayoutParams agreementPolicyParams;
    private LinearLayout.LayoutParams copyRightParams;
    /**
     * appIconSize, appInfoPaddingTop and preferenceMarginTop are recomputed by every
     * updateDimensions call. preferenceMarginTopSplit is read once in the constructor.
     */
    private int appIconSize;
    private int appInfoPaddingTop;
    private int preferenceMarginTop;
    private int preferenceMarginTopSplit;
    /**
     * On tablets, updateDimensions uses this flag to pick modal-dialog or regular sizes.
     */
    private boolean inModalDialog = false;

    /**
     * Fixed bottom margins read once; applyLayout picks the plain or the split value.
     */
    private final int agreementPolicyMarginBottom;
    private final int agreementPolicyMarginBottomSplit;
    private final int copyRightMarginBottom;
    private final int copyRightMarginBottomSplit;
    private ResponsiveManager responsiveHelper;

    public VAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Read before updateDimensions, which branches on inModalDialog. The TypedArray is
        // recycled right after.
        TypedArray otherAttr = context.obtainStyledAttributes(attrs, R.styleable.VAboutView, defStyleAttr, 0);
        inModalDialog = otherAttr.getBoolean(R.styleable.VAboutView_isInModalDialog, false);
        otherAttr.recycle();

        preferenceMarginTopSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_preference_margin_top_split_13_5);
        agreementPolicyMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_agreement_policy_margin_bottom_rom13_5);
        agreementPolicyMarginBottomSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_agreement_policy_margin_bottom_split_rom13_5);
        copyRightMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_copy_right_margin_bottom_rom13_5);
        copyRightMarginBottomSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_copy_right_margin_bottom_split_rom13_5);
        // Sizes must be loaded before inflation because the icon below is sized from appIconSize.
        // The false argument means no split portrait state is assumed yet.
        updateDimensions(false);
        VLogUtils.d("VAboutView", "initView_vabout_4.1.0.2");
        // rootView is still null in a fresh instance, so this block runs once per construction.
        if (null == rootView) {
            // With attachToRoot true, inflate returns this view, so the lookups below search the
            // inflated children.
            rootView = LayoutInflater.from(context).inflate(R.layout.torviria_about_view_layout_rom13_5, this, true);
            titleBar = rootView.findViewById(R.id.vigour_title_bar_group);
            titleBar.setNavigationIcon(3859);

            appInfoContainer = rootView.findViewById(R.id.vigour_app_info_container);
            appIcon = rootView.findViewById(R.id.vigour_app_icon);
            VViewUtils.setWidthHeight(appIcon, appIconSize, appIconSize);
            // INVISIBLE rather than GONE, so the hidden icon still takes its space in the layout.
            appIcon.setVisibility(View.INVISIBLE);

            appNameView = rootView.findViewById(R.id.vigour_app_name);
            appNameView.setVisibility(View.INVISIBLE);
            VTextWeightUtils.setTextWeight70(appNameView);

            appVersionView = rootView.findViewById(R.id.vigour_app_version);
            appVersionView.setVisibility(View.INVISIBLE);
            VTextWeightUtils.setTextWeight60(appVersionView);

            agreementPolicyView = rootView.findViewById(R.id.vigour_agreement_policy);
            agreementPolicyView.setVisibility(View.INVISIBLE);
            VTextWeightUtils.setTextWeight60(agreementPolicyView);
            agreementPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementPolicyView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            agreementPolicyParams = (LinearLayout.LayoutParams) agreementPolicyView.getLayoutParams();

            copyRightView = rootView.findViewById(R.id.vigour_copy_right);
            copyRightView.setVisibility(View.INVISIBLE);
            VTextWeightUtils.setTextWeight60(copyRightView);
            copyRightParams = (LinearLayout.LayoutParams) copyRightView.getLayoutParams();

            preferenceContainer = rootView.findViewById(R.id.vigour_preference_container);
            // Starts GONE, so applyLayout skips its top margin until something makes it visible.
            preferenceContainer.setVisibility(View.GONE);
            preferenceParams = (RelativeLayout.LayoutParams) preferenceContainer.getLayoutParams();

            appNameAndVersionContainer = rootView.findViewById(R.id.vigour_app_name_and_version);
            scrollView = rootView.findViewById(R.id.nested_scroll_view);
            scrollView.setOnScrollChangeListener(new AboutScrollListener(this));
        }
        // Binding comes after every view that applyLayout touches has been looked up.
        responsiveHelper = new ResponsiveManager();
        responsiveHelper.bind(this);
        VLogUtils.d("VAboutView", "vabout_4.1.0.2");
    }

    public void setActivity(Activity activity) {
    }

    private void applyLayout(ResponsiveState state) {
        boolean primarySplitFlag = state.matchesDeviceMode(2) && (state.windowMode <= 0 || (state.windowMode & 256) == 256);
        boolean foldFlag = state.matchesDeviceMode(4) && (ResponsiveCalculator.isValidWindowMode(state.windowMode) || state.orientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean landFlag = (state.matchesDeviceMode(1) || state.matchesDeviceMode(16)) && (ResponsiveCalculator.isValidWindowMode(state.windowMode) || state.orientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean padFoldFlag = state.matchesDeviceMode(8) && (state.windowMode <= 0 || (state.windowMode & 14) == 14);
        boolean split = primarySplitFlag || foldFlag || landFlag || padFoldFlag;
        // Sizes are refreshed before use. The argument is true only for a valid window mode in
        // portrait orientation.
        updateDimensions(ResponsiveCalculator.isValidWindowMode(state.windowMode) && state.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (!split) {
            // Each view is adjusted only when VISIBLE; hidden views keep their current padding or
            // margin.
            if (appInfoContainer.getVisibility() == View.VISIBLE) {
                appInfoContainer.setPadding(0, appInfoPaddingTop, 0, 0);
            }
            if (copyRightView.getVisibility() == View.VISIBLE) {
                copyRightParams.bottomMargin = copyRightMarginBottom;
            }
            if (agreementPolicyView.getVisibility() == View.VISIBLE) {
                agreementPolicyParams.bottomMargin = agreementPolicyMarginBottom;
            }
            if (preferenceContainer.getVisibility() == View.VISIBLE) {
                preferenceParams.topMargin = preferenceMarginTop;
            }
        } else {
            // Split layouts drop the app info top padding entirely.
            if (appInfoContainer.getVisibility() == View.VISIBLE) {
                appInfoContainer.setPadding(0, 0, 0, 0);
            }

            if (copyRightView.getVisibility() == View.VISIBLE) {
                copyRightParams.bottomMargin = copyRightMarginBottomSplit;
            }
            if (agreementPolicyView.getVisibility() == View.VISIBLE) {
                agreementPolicyParams.bottomMargin = agreementPolicyMarginBottomSplit;
            }
            if (preferenceContainer.getVisibility() == View.VISIBLE) {
                preferenceParams.topMargin = preferenceMarginTopSplit;
            }
        }
    }

    /**
     * 按设备类型与分屏状态读取尺寸
     */
    private void updateDimensions(boolean splitModeOrLandModeFlag) {
        // Chooses each resource id from the device type and state, then converts it to pixels. For
        // app info padding on a tablet, the flag selects the vertical-split id. Otherwise the pad
        // id applies unless in a modal dialog, where the default stays. On a phone, all three ids
        // stay at their defaults.
        int appInfoPaddingTopId = R.dimen.torviria_about_app_info_padding_top_rom13_5;
        if (VDeviceUtils.isPad()) {
            if (splitModeOrLandModeFlag) {
                appInfoPaddingTopId = R.dimen.torviria_pad_vertical_screen_split_about_preference_margin_top_rom13_5;
            } else if (!inModalDialog) {
                appInfoPaddingTopId = R.dimen.torviria_pad_about_app_info_padding_top_rom13_5;
            }
        }
        appInfoPaddingTop = context.getResources().getDimensionPixelSize(appInfoPaddingTopId);

        // Icon size ignores the flag; only a tablet outside a modal dialog changes it.
        int appIconSizeId = R.dimen.torviria_about_app_icon_width_height_rom13_5;
        if (VDeviceUtils.isPad() && !inModalDialog) {
            appIconSizeId = R.dimen.torviria_pad_about_app_icon_width_height_rom13_5;
        }
        appIconSize = context.getResources().getDimensionPixelSize(appIconSizeId);

        // Preference margin also ignores the flag; tablets pick the modal-dialog or the regular
        // pad id.
        int preferenceMarginTopId = R.dimen.torviria_about_preference_margin_top_rom13_5;
        if (VDeviceUtils.isPad()) {
            if (inModalDialog) {
                preferenceMarginTopId = R.dimen.torviria_pad_modal_dialog_about_preference_margin_top_rom13_5;
            } else {
                preferenceMarginTopId = R.dimen.torviria_pad_about_preference_margin_top_rom13_5;
            }
        }
        preferenceMarginTop = context.getResources().getDimensionPixelSize(preferenceMarginTopId);
    }

    /**
     * 协议政策内容
     */
    public void setAgreementPolicy(CharSequence agreementPolicyText) {
        // Made visible first so a later applyLayout adjusts its margin. ClickableSpans in the text
        // are handled by the LinkMovementMethod set in the constructor.
        agreementPolicyView.setVisibility(View.VISIBLE);
        agreementPolicyView.setText(agreementPolicyText);
    }

    /**
     * 顶部应用icon
     */
    public void setAppIcon(Drawable drawable) {
        appIcon.setVisibility(View.VISIBLE);
        appIcon.setImageDrawable(drawable);
    }

    /**
     * 顶部应用名称
     */
    public void setAppName(String appName) {
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(appName);
        // Installs a new delegate on the shared name-and-version container, replacing any delegate
        // set by setAppVersion or an earlier call.
        ViewCompat.setAccessibilityDelegate(appNameAndVersionContainer, new AboutAccessibilityDelegate(this));

    }

    /**
     * 顶部App版本号
     */
    public void setAppVersion(String appVersion) {
        appVersionView.setVisibility(View.VISIBLE);
        appVersionView.setText(appVersion);
        ViewCompat.setAccessibilityDelegate(appNameAndVersionContainer, new AboutAccessibilityDelegate(this));

    }

    /**
     * 标题栏内容
     */
    public void setTitleBarText(String titleBarText) {
        titleBar.setTitle(titleBarText);
    }

    /**
     * 版权内容
     */
    public void setCopyRight(String copyRight) {
        copyRightView.setVisibility(View.VISIBLE);
        copyRightView.setText(copyRight);
    }

    public TextView getAgreementPolicyView() {
        return agreementPolicyView;
    }

    public TextView getCopyRightView() {
        return copyRightView;
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    public TextView getAppVersionView() {
        return appVersionView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        titleBar.setNavigationOnClickListener(onClickListener);
    }

    public void setNavigationContentDescription(String text) {
        titleBar.setNavigationContentDescription(text);
    }

    public VToolbar getTitleBar() {
        return titleBar;
    }

    /**
     * Has an effect only when the layout declares the agreement view as a ClickableSpanTextView.
     * The flag applies the next time that view's visibility changes and it re-reads the system
     * color.
     */
    public void setFollowSystemColor(final boolean isFollowSystemColor) {
        if (null != agreementPolicyView
                && agreementPolicyView instanceof ClickableSpanTextView
        ) {
            ClickableSpanTextView clickableSpanTextView = (ClickableSpanTextView) agreementPolicyView;
            clickableSpanTextView.setFollowSystemColor(isFollowSystemColor);
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards so the ResponsiveManager can recompute the state; layout changes arrive through
        // onResponsiveLayout.
        responsiveHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean stateChanged) {
        // stateChanged is ignored, so every callback reapplies the layout.
        applyLayout(state);
    }

    @Override
    public final void onBindResponsive(ResponsiveState initialState) {
        applyLayout(initialState);
    }

    @Override
    public Activity getResponsiveSubject() {
        // The Activity is resolved from the context passed to the constructor.
        return VViewUtils.getActivityFromContext(context);
    }
}
