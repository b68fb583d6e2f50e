/*
 * One-shot global-layout listener that runs after the tips popup has been laid out, then removes
 * itself. It measures the horizontal distance between the popup's center and the anchor view's
 * center on screen. It then sets the negated distance as the arrow offset on the popup currently
 * held by the prompt layout, so the arrow lines up with the anchor.
 */
package com.vivo.safecenter.antipeep.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torviria.widget.tipspopupwindow.VTipsLayout;

import app.view.TipsPopupWindow;

final class PopupAlignListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View tipsLayout;
    final View anchorView;
    final XPromptLayout promptLayout;

    PopupAlignListener(XPromptLayout promptLayout, VTipsLayout tipsLayout, View anchorView) {
        this.promptLayout = promptLayout;
        this.tipsLayout = tipsLayout;
        this.anchorView = anchorView;
    }

    @Override
    public final void onGlobalLayout() {
        // =: 移除监听
        tipsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // =: 重新计算
        TipsPopupWindow popupWindow = promptLayout.tipsPopup;
        // The popup is read from promptLayout when the callback runs, which is the popup created
        // by the showTips call that registered this listener.
        popupWindow.setArrowOffset(calculateXOffsetToAlign(tipsLayout, anchorView));
    }

    private int calculateXOffsetToAlign(View tips, View anchor) {
        int[] location = new int[2];
        tips.getLocationOnScreen(location);
        int tipsLeft = location[0];
        anchor.getLocationOnScreen(location);
        int anchorLeft = location[0];
        // =: tips窗口的中心点x轴坐标
        int popupCenterX = tipsLeft + tips.getWidth() / 2;
        // =: 锚点中心点x轴坐标
        int anchorCenterX = anchorLeft + anchor.getWidth() / 2;
        // Example: tips left 100 and width 200 give center 200; anchor left 250 and width 60 give
        // center 280; the result is 80. The value is positive when the anchor lies to the right of
        // the popup center.
        return -(popupCenterX - anchorCenterX);
    }
}
