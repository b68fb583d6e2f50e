/*
 * A horizontal, vertically centred row that hosts toolbar menu items. Each create method wraps
 * either a supplied view or a titled item view in a new ToolbarMenuItem, gives it the toolbar
 * passed to the four-argument constructor, and inserts its view so the children stay sorted by
 * order. Clicks on items that use this row as their listener are resolved back to their
 * ToolbarMenuItem and forwarded to the one listener set through setOnMenuItemClickListener.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemView;

import app.menu.ToolbarMenuItem;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    /**
     * This is the single receiver of forwarded item clicks; while it is null, onClick drops every
     * click.
     */
    private VToolbarInternal.c_2 menuItemClickListener;
    private VToolbarInternal toolbar;

    public VActionMenuViewInternal(Context context, AttributeSet attrs) {
        // Delegates with defStyle -1 and no toolbar, so items created through this instance get a
        // null toolbar.
        this(context, attrs, -1, null);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyle, VToolbarInternal toolbarInternal) {
        super(context, attrs, defStyle, -1);
        this.toolbar = toolbarInternal;
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void insertMenuItemView(View menuItemView, int order,
                                    LinearLayout.LayoutParams layoutParams) {
        // Insert after the last child whose order is not greater than the new one, else at the start
        int targetIndex = 0;
        // The scan runs from the end and relies on the children already being sorted. For orders
        // [1, 3, 5] and a new order of 3, the 5 is skipped, the 3 matches at index 1 and the view
        // goes to index 2, so equal orders keep their insertion order.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View neighborView = getChildAt(index);
            // A missing child stops the scan and leaves targetIndex at 0.
            if (neighborView == null) {
                break;
            }
            ToolbarMenuItem neighborMenuItem = VToolbarUtils.getMenuItemImpl(neighborView);
            if (neighborMenuItem.getOrder() <= order) {
                targetIndex = index + 1;
                break;
            }
        }
        addView(menuItemView, targetIndex, layoutParams);
    }

    public final ToolbarMenuItem createMenuItem(View view, int groupId, int order) {
        ToolbarMenuItem menuItemImpl = new ToolbarMenuItem(getContext());
        menuItemImpl.bindActionView(groupId, order, view, null);
        menuItemImpl.setToolbarInternal(toolbar);
        menuItemImpl.centerTitle();
        // A listener the caller already installed takes precedence, so such a view never reports
        // through onClick here.
        if (!view.hasOnClickListeners()) {
            menuItemImpl.setClickListener(this);
        }
        VViewUtils.setClickAnimByTouchListener(view);
        insertMenuItemView(view, order, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return menuItemImpl;
    }

    public final ToolbarMenuItem createMenuItemWithTitle(CharSequence title, int group, int order) {
        ToolbarMenuItem menuItemImpl = new ToolbarMenuItem(getContext());
        menuItemImpl.initMenuItemView(group, order, title, toolbar);
        menuItemImpl.setToolbarInternal(toolbar);
        menuItemImpl.centerTitle();
        menuItemImpl.setClickListener(this);
        VViewUtils.setClickAnimByTouchListener(menuItemImpl.getMenuItemView());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        insertMenuItemView(menuItemImpl.getMenuItemView(), order, layoutParams);
        return menuItemImpl;
    }

    @Override
    public final void onClick(View view) {
        ToolbarMenuItem menuItem = VToolbarUtils.getMenuItemImpl(view);
        if (menuItemClickListener != null && menuItem != null) {
            menuItemClickListener.onMenuItemClick(menuItem);
        }
    }

    /**
     * Only VMenuItemView children that follow the system color are recolored; wrapped custom views
     * and items that opted out keep their current tint.
     */
    public void setMenuTextColorStateList_SystemColor(int value) {
        ColorStateList generateStateListColorsByColor = VViewUtils.generateStateListColorsByColor(value);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VMenuItemView) {
                VMenuItemView vMenuItemView = (VMenuItemView) childAt;
                if (vMenuItemView.isFollowSystemColor()) {
                    VViewUtils.setTextColor(vMenuItemView, generateStateListColorsByColor);
                }
            }
        }
    }

    public void setOnMenuItemClickListener(VToolbarInternal.c_2 listener) {
        this.menuItemClickListener = listener;
    }
}
