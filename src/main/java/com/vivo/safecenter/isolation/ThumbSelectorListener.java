package com.vivo.safecenter.isolation;

import com.torviria.widget.components.indexbar.VThumbSelector;

/**
 * Index bar callbacks: onSlideEnd clears needsRefresh; onSlideMove and onSlideStart set it and jump
 * to the letter at position.
 */
final class ThumbSelectorListener implements VThumbSelector.SlideListener {
    final IsolationAddAppBoxActivity activity;

    ThumbSelectorListener(IsolationAddAppBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSlideEnd() {
        // After onSlideEnd, needsRefresh stays false until the next move or start.
        this.activity.needsRefresh = false;
    }

    @Override
    public final void onSlideMove(int position) {
        this.activity.needsRefresh = true;
        IsolationAddAppBoxActivity.scrollToLetter(this.activity, position);
    }

    @Override
    public final void onSlideStart(int position) {
        this.activity.needsRefresh = true;
        IsolationAddAppBoxActivity.scrollToLetter(this.activity, position);
    }
}
