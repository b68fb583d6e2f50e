/*
 * Scroll listener that keeps a LinearLayout and, on each scroll change, casts it to
 * NestedScrollRefreshLoadMoreLayout. The cast throws ClassCastException if the layout is not that
 * type.
 */
package ui.scroll;

import android.view.View;
import android.widget.LinearLayout;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class RefreshScrollListener implements View.OnScrollChangeListener {
    public final LinearLayout layout;
    public RefreshScrollListener(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        NestedScrollRefreshLoadMoreLayout nestedRefreshLayout = (NestedScrollRefreshLoadMoreLayout) this.layout;
        int value = NestedScrollRefreshLoadMoreLayout.f0;
        nestedRefreshLayout.getClass();
    }
}
