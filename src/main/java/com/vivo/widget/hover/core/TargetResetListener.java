/*
 * Clears the helper's checkedOutTarget when the hover view's animation ends, so that target can be
 * entered again.
 */
package com.vivo.widget.hover.core;

import com.vivo.widget.hover.base.AbsHoverView;

final class TargetResetListener implements AbsHoverView.AnimatorListener {

    final MultiShadowHelper helper;

    TargetResetListener(MultiShadowHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd() {
        helper.checkedOutTarget = null;
    }
}
