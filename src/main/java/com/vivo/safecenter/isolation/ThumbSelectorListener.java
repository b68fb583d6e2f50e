package com.vivo.safecenter.isolation;

import com.torviria.widget.components.indexbar.VThumbSelector;

/**
 * Index bar callbacks: a clears needsRefresh; b and c set it and jump to the letter at position.
 */
final class ThumbSelectorListener implements VThumbSelector.b_2 {
    final IsolationAddAppBoxActivity activity;

    ThumbSelectorListener(IsolationAddAppBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // After a, needsRefresh stays false until the next b or c.
        this.activity.needsRefresh = false;
    }

    @Override
    public final void b(int position) {
        this.activity.needsRefresh = true;
        IsolationAddAppBoxActivity.scrollToLetter(this.activity, position);
    }

    @Override
    public final void c(int position) {
        this.activity.needsRefresh = true;
        IsolationAddAppBoxActivity.scrollToLetter(this.activity, position);
    }
}
