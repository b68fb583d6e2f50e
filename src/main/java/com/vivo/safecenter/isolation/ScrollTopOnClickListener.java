/*
 * A click scrolls the add-app list back to its top. It uses a scrollTopBack method found by
 * reflection on the list's class when the estimated distance is short, and a smooth scroll
 * otherwise.
 */
package com.vivo.safecenter.isolation;

import android.view.View;
import android.widget.ListView;

import com.vivo.safecenter.utils.SafeCenterLog;

import java.lang.reflect.Method;

final class ScrollTopOnClickListener implements View.OnClickListener {
    final IsolationAddAppBoxActivity activity;

    ScrollTopOnClickListener(IsolationAddAppBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ListView absListView = this.activity.listView;
        if (absListView != null) {
            Class cast = absListView.getClass();
            View childAt = absListView.getChildAt(0);
            // The estimate assumes equal row heights: rows 120 px high, first visible position 10
            // and a top of -30 give 1230.
            int scrollHeight = childAt == null ? 0 : (childAt.getHeight() * absListView.getFirstVisiblePosition()) - childAt.getTop();
            try {
                // At 15000 or more, smoothScrollToPosition is used directly; below that, the
                // distance plus 5000 is passed.
                if (scrollHeight < 15000) {
                    // Prefer the ROM's own scrollTopBack animation when it is available
                    Method method = cast.getMethod("scrollTopBack", new Class[]{Integer.TYPE});
                    method.invoke(absListView, new Object[]{Integer.valueOf(scrollHeight + 5000)});
                } else {
                    absListView.smoothScrollToPosition(0);
                }
            } catch (Exception e) {
                // If the method is absent or its call throws, this falls back to the smooth
                // scroll.
                absListView.smoothScrollToPosition(0);
                SafeCenterLog.logDebug("AbsListViewUtil", "scrollTopBack:" + e.getMessage());
            }
        }
    }
}
