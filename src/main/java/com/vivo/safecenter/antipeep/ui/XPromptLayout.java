/*
 * A layout whose first child is the prompt text and whose second child is the anchor view.
 * Clicking the layout shows a tips popup at the anchor, then notifies an optional listener.
 * showTips builds a new TipsPopupWindow on each call and may cap its text size at a font-level
 * limit. It puts the popup on one side of the anchor, depending on the free space, and registers
 * PopupAlignListener to align the arrow after layout. On a configuration change,
 * onConfigurationChanged drops the popup if the recorded CommonUiUtils.isSupportedLayout() value
 * changed; otherwise it dismisses a showing popup and re-shows it through PromptRelayoutTask.
 */
package com.vivo.safecenter.antipeep.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.tipspopupwindow.VTipsLayout;
import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.SafeCenterUtils;

import app.view.TipsPopupWindow;
import app.ui.CommonUiUtils;

import java.util.ArrayList;
import java.util.Locale;

import vivo.util.VLog;

public class XPromptLayout extends LinearLayout {
    private TextView promptText;
    private CharSequence tipText;
    /**
     * -1 means unset: showTips then sets it to 5 for any language other than "zh" and leaves it at
     * -1 for Chinese; any value of 0 or below disables capping.
     */
    private int fontLimit = -1;
    // 提示最大宽度
    private int tipMaxWidth;
    // =: 提示弹窗
    TipsPopupWindow tipsPopup;
    // =: 触发提示并作为提示锚点的View
    View contentView;
    private boolean lastDarkMode;
    private OnPromptClickListener clickListener;

    public XPromptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XPromptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // =: 读取自定义属性
        TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.XPromptLayout,
                defStyleAttr, // 模块内默认样式
                0); // 默认样式资源
        // Indices 1 and 0 refer to attributes of the XPromptLayout styleable; a missing max width
        // gives -1.
        tipText = array.getString(1);
        tipMaxWidth = array.getDimensionPixelOffset(0, -1);
        array.recycle();
        // Registered through super because this class's own setOnClickListener override discards
        // every listener passed to it.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // =: 弹出提示
                showTips(XPromptLayout.this, contentView);
                // =: 回调点击事件
                if (clickListener != null) {
                    clickListener.onPromptClick();
                }
            }
        });
    }

    public void setXPromptClickListener(OnPromptClickListener listener) {
        clickListener = listener;
    }

    public void setPromptText(int resId) {
        // promptText is assigned in onFinishInflate, so calling this before inflation finishes
        // throws a NullPointerException.
        promptText.setText(resId);
    }

    public void setPromptText(CharSequence tip) {
        promptText.setText(tip);
    }

    public CharSequence getPromptText() {
        return promptText.getText();
    }

    /**
     * Static so PromptRelayoutTask can call it; view is the anchor that the popup is placed
     * against and aligned to.
     */
    static void showTips(XPromptLayout layout, View view) {
        // An INVISIBLE anchor still gets a popup; only GONE, or setTipsNeedShow(false), suppresses
        // it.
        if (layout.contentView.getVisibility() == GONE || !layout.tipsNeedShow) {
            return;
        }
        if (layout.tipsPopup != null && layout.tipsPopup.isShowing()) {
            layout.tipsPopup.dismiss();
        }
        String language = Locale.getDefault().getLanguage();
        // A fresh popup is built on every call, so tip text and max-width changes made through the
        // setters take effect on the next show.
        layout.tipsPopup = new TipsPopupWindow(layout.getContext(), layout.tipMaxWidth);
        layout.tipsPopup.showText(layout.tipText);
        if (layout.fontLimit == -1) {
            if (!language.equals("zh")) {
                layout.fontLimit = 5;
            }
        }
        // =: 系统字体级别超过限制级别时，按限制级别缩放提示文字
        if (layout.fontLimit > 0) {
            TextView tipTextView = (TextView) layout.tipsPopup.getContentView().findViewById(R.id.tips_text);
            Context context = layout.getContext();
            int fontLimit = layout.fontLimit;
            if (tipTextView != null) {
                ArrayList<TextView> textViews = new ArrayList<>();
                textViews.add(tipTextView);
                try {
                    int sysLevel = SafeCenterUtils.getFontSizeLevel(context);
                    float[] levelScales = SafeCenterUtils.getFontScaleLevels();
                    // Because fontLimit < sysLevel <= levelScales.length, the index fontLimit - 1
                    // is always within the array.
                    if (fontLimit > 0 && sysLevel > fontLimit && sysLevel > 0 && sysLevel <= levelScales.length) {
                        for (TextView textView : textViews) {
                            // The current size is divided by the system font scale to get the
                            // unscaled size, then multiplied by the limit level's scale. For
                            // example, 30 px at font scale 1.5 gives 20 px, and a level scale of
                            // 1.2 gives 24 px.
                            float limitSize = textView.getTextSize() / context.getResources().getConfiguration().fontScale
                                    * levelScales[fontLimit - 1];
                            VLog.d("FontSizeUtils",
                                    "need limt font size, current sys level=" + sysLevel + ", limit level=" + fontLimit
                                    + ", current size=" + textView.getTextSize() + ", limit size=" + limitSize);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged; the popup is still shown at its unscaled size.
                    androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("resetFontsizeIfneeded error="), "FontSizeUtils");
                }
            }
        }
        // =: 根据锚点上方的剩余空间，决定提示显示在上方还是下方
        // =- 计算锚点上方剩余空间
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Size size = layout.tipsPopup.getContentSize();
        VTipsLayout tipsLayout = layout.tipsPopup.getTipsLayout();
        // Registered before showRelativeTo so the listener is in place for the popup's first
        // layout pass.
        tipsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PopupAlignListener(layout, tipsLayout, view));

        // Example: anchor y 400, status bar 80, anchor height 60 and popup height 150 give 400 -
        // 80 - 120 - 150 = 50, so the gravity is BOTTOM. An offset of 0 or less gives TOP.
        int offset = location[1] // 当前view的y轴坐标
                - CommonUiUtils.getStatusBarHeight(layout.getContext()) // 减去状态栏高度
                - view.getMeasuredHeight() * 2 // 减去2个控件的高度
                - size.getHeight(); // 减去提示布局高度
        layout.tipsPopup.setGravity(offset > 0 ? Gravity.BOTTOM : Gravity.TOP);
        layout.tipsPopup.showRelativeTo(view);
        // Recorded so onConfigurationChanged can tell whether this value changed since the popup
        // was shown.
        layout.lastDarkMode = CommonUiUtils.isSupportedLayout();
    }

    public void setTipsNeedShow(boolean needShow) {
        tipsNeedShow = needShow;
    }

    /**
     * Defaults to true, so tips show on click unless turned off.
     */
    private boolean tipsNeedShow = true;

    public void setTipText(CharSequence tipText) {
        this.tipText = tipText;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // =: 忽略外部设置的点击监听，点击事件统一经由clickListener处理。
    }

    /**
     * Pass -1 to get the language-based default again, or 0 to turn capping off.
     */
    public void setFontLimit(int fontLimit) {
        this.fontLimit = fontLimit;
    }

    public void setTipMaxWidth(int tipMaxWidth) {
        this.tipMaxWidth = tipMaxWidth;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // =: 状态与上次显示时不一致，重置提示。
        if (lastDarkMode != CommonUiUtils.isSupportedLayout()) {
            if (tipsPopup != null && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
            tipsPopup = null;
        }
        // =: 配置变化时，重新显示正在显示的提示
        if (tipsPopup != null && tipsPopup.isShowing()) {
            if (tipsPopup != null && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
            // 延迟后重新显示弹窗
            postDelayed(new PromptRelayoutTask(this), 50);
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be a TextView, or this cast throws; child 1 can be any view.
        promptText = (TextView) getChildAt(0);
        contentView = getChildAt(1);
    }

    public interface OnPromptClickListener {
        void onPromptClick();
    }
}
