/*
 * Implements MenuItem on top of up to two views: a VMenuItemView that initMenuItemView creates,
 * and an action view that bindActionView or setActionView attaches. Title, icon, tint and content
 * description are kept in fields and pushed to whichever views exist. Enabled state, visibility
 * and alpha are not kept; they are read back from the views, preferring the VMenuItemView. Each
 * init or bind call runs once, assigns order and item id, gives an id-less view the item id and
 * tags the view with this item. Shortcut, submenu, action provider and expand setters change
 * nothing, and their getters return fixed values.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;

public final class ToolbarMenuItem implements MenuItem {
    private int order;
    private Context context;
    private Intent intent;
    private Drawable icon;
    /**
     * -1 means the icon did not come from a resource; setIcon(int) records an id and
     * setIcon(Drawable) resets it to -1 when given null.
     */
    private int iconResId;
    private PorterDuff.Mode iconTintMode;
    private boolean checked;
    private boolean checkable;
    private CharSequence title;
    private CharSequence contentDescription;
    private VMenuItemView menuItemView;
    private View actionView;
    private int itemId;
    /**
     * Set by setTitleColor even before a VMenuItemView exists; initMenuItemView does not copy it
     * onto the view it creates.
     */
    private ColorStateList textColor = null;
    private ColorStateList iconTintList = null;

    public ToolbarMenuItem(Context context) {
        // SRC_IN is the tint mode applyIconTint uses until setIconTintMode changes it.
        this.iconTintMode = PorterDuff.Mode.SRC_IN;
        this.intent = null;
        this.iconResId = -1;
        this.context = context;
    }

    public final boolean collapseActionView() {
        return false;
    }

    public final boolean expandActionView() {
        return false;
    }

    public final ActionProvider getActionProvider() {
        return null;
    }

    public final View getActionView() {
        return this.actionView;
    }

    public final char getAlphabeticShortcut() {
        return (char) 0;
    }

    public final CharSequence getContentDescription() {
        return this.contentDescription;
    }

    /**
     * Every item reports group 1, and no setter changes it.
     */
    public final int getGroupId() {
        return 1;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    @Override // android.view.MenuItem
    public final ColorStateList getIconTintList() {
        return this.iconTintList;
    }

    @Override // android.view.MenuItem
    public final PorterDuff.Mode getIconTintMode() {
        return this.iconTintMode;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    public final char getNumericShortcut() {
        return (char) 0;
    }

    public final int getOrder() {
        return this.order;
    }

    public final SubMenu getSubMenu() {
        return null;
    }

    public final CharSequence getTitle() {
        // Reads the live view text when the VMenuItemView exists, so text changed directly on the
        // view wins over the stored title.
        VMenuItemView vMenuItemView = this.menuItemView;
        return vMenuItemView != null ? vMenuItemView.getText() : this.title;
    }

    public final CharSequence getTitleCondensed() {
        return null;
    }

    public final CharSequence getTooltipText() {
        return null;
    }

    public final boolean hasSubMenu() {
        return false;
    }

    public final boolean isActionViewExpanded() {
        return false;
    }

    public final boolean isCheckable() {
        return this.checkable;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isEnabled() {
        VMenuItemView vMenuItemView = this.menuItemView;
        // Not stored: read from the VMenuItemView if present, otherwise from the action view;
        // isVisible below uses the same view-first lookup.
        return vMenuItemView != null ? VViewUtils.isViewEnableClick(vMenuItemView) : VViewUtils.isViewEnableClick(this.actionView);
    }

    public final boolean isVisible() {
        VMenuItemView vMenuItemView = this.menuItemView;
        return vMenuItemView != null ? VViewUtils.isVisibility(vMenuItemView) : VViewUtils.isVisibility(this.actionView);
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    public final MenuItem setActionView(int layoutResId) {
        // The throwaway LinearLayout only serves as the root for building layout params from the
        // XML. attachToRoot false leaves the view unattached, and setActionView(View) then applies
        // the id rule.
        setActionView(LayoutInflater.from(this.context).inflate(layoutResId, new LinearLayout(this.context), false));
        return this;
    }

    public final MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    public final MenuItem setCheckable(boolean newCheckable) {
        this.checkable = newCheckable;
        return this;
    }

    public final MenuItem setChecked(boolean newChecked) {
        this.checked = newChecked;
        return this;
    }

    public final MenuItem setContentDescription(CharSequence charSequence) {
        applyContentDescription(charSequence);
        return this;
    }

    public final MenuItem setEnabled(boolean enabled) {
        VViewUtils.setEnabled(this.menuItemView, enabled);
        VViewUtils.setEnabled(this.actionView, enabled);
        return this;
    }

    public final MenuItem setIconTintList(ColorStateList colorStateList) {
        this.iconTintList = colorStateList;
        // applyIconTint stores the list again, tints the current icon and pushes it to the view; a
        // drawable set later by setIcon is not tinted by this call.
        applyIconTint(colorStateList, this.iconTintMode);
        return this;
    }

    public final MenuItem setIconTintMode(PorterDuff.Mode mode) {
        this.iconTintMode = mode;
        applyIconTint(this.iconTintList, mode);
        return this;
    }

    @Override // android.view.MenuItem
    public final void setShowAsAction(int actionEnum) {
    }

    public final MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    public final MenuItem setTitleCondensed(CharSequence charSequence) {
        return this;
    }

    public final MenuItem setTooltipText(CharSequence charSequence) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(View view) {
        // -1 is View.NO_ID, so an id from the layout is kept and only a positive item id is
        // copied. Unlike bindActionView, this replaces any earlier action view and sets no tag.
        if (view != null && view.getId() == -1 && this.itemId > 0) {
            view.setId(this.itemId);
        }
        this.actionView = view;
        return this;
    }

    public final float getAlpha() {
        if (this.menuItemView != null) {
            return VViewUtils.getAlpha(this.menuItemView);
        }
        return VViewUtils.getAlpha(this.actionView);
    }

    public final CharSequence getDescriptionText() {
        return this.contentDescription;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final ColorStateList getAppliedIconTintList() {
        return this.iconTintList;
    }

    public final PorterDuff.Mode getAppliedIconTintMode() {
        return this.iconTintMode;
    }

    public final ColorStateList getTextColor() {
        return this.textColor;
    }

    public final VMenuItemView getMenuItemView() {
        return this.menuItemView;
    }

    public final MenuItem setIcon(Drawable drawable) {
        this.icon = drawable;
        // A null drawable resets the resource id to -1; a non-null one keeps the id that
        // setIcon(int) recorded just before.
        this.iconResId = drawable == null ? -1 : this.iconResId;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setIcon(drawable);
        }
        return this;
    }

    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public final MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        return this;
    }

    /**
     * Clicks are wired through setClickListener instead; this listener is not stored.
     */
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        return this;
    }

    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    public final MenuItem setTitle(CharSequence charSequence) {
        this.title = charSequence;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setText(charSequence);
        }
        return this;
    }

    public final MenuItem setVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE; GONE frees the item's space, so its parent must
        // lay out again.
        VViewUtils.setVisibility(this.menuItemView, visible ? 0 : 8);
        VViewUtils.setVisibility(this.actionView, visible ? 0 : 8);
        View view = this.menuItemView;
        // Only one parent is asked to relayout: the VMenuItemView's if it is attached, otherwise
        // the action view's.
        if (view != null && view.getParent() != null) {
            this.menuItemView.getParent().requestLayout();
        } else {
            View currentActionView = this.actionView;
            if (currentActionView != null && currentActionView.getParent() != null) {
                this.actionView.getParent().requestLayout();
            }
        }
        return this;
    }

    public final MenuItem setIcon(int iconRes) {
        // The id is stored before the lookup, and setIcon(Drawable) resets it to -1 if the lookup
        // yields null, leaving getIconResId() at -1.
        this.iconResId = iconRes;
        Drawable vToolbarDrawable;
        Context context = this.context;
        // The lookup runs while holding the lock on ToolbarMenuItem.class, so icon lookups of all
        // items run one at a time.
        synchronized (ToolbarMenuItem.class) {
            vToolbarDrawable = VResUtils.getDrawable(context, iconRes);
        }
        setIcon(vToolbarDrawable);
        return this;
    }

    public final void applyContentDescription(CharSequence charSequence) {
        this.contentDescription = charSequence;
        VViewUtils.setContentDescription(this.menuItemView, charSequence);
        VViewUtils.setContentDescription(this.actionView, charSequence);
    }

    public final void applyIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.iconTintList = colorStateList;
        this.iconTintMode = mode;
        VViewUtils.tintDrawableColor(this.icon, colorStateList, mode);
        // Setting the same icon again pushes the tinted drawable to the VMenuItemView; if the icon
        // is null, this also resets iconResId to -1.
        setIcon(this.icon);
    }

    public final MenuItem setTitle(int titleRes) {
        setTitle(VResUtils.getString(this.context, titleRes));
        return this;
    }

    public final void setAlpha(float alpha) {
        // Clamps to 0..1 before applying: 1.4 becomes 1.0 and -0.3 becomes 0.0.
        float min = Math.min(Math.max(alpha, 0.0f), 1.0f);
        VViewUtils.setViewAlpha(this.menuItemView, min);
        VViewUtils.setViewAlpha(this.actionView, min);
    }

    public final void setClickListener(View.OnClickListener onClickListener) {
        VViewUtils.setOnClickListener(this.menuItemView, onClickListener);
        VViewUtils.setOnClickListener(this.actionView, onClickListener);
    }

    public final void setTitleColor(ColorStateList colorStateList, boolean followSystemColor) {
        // The color is stored even without a view, but followSystemColor only reaches an existing
        // VMenuItemView and is not kept.
        this.textColor = colorStateList;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setTextColor(colorStateList);
            this.menuItemView.setMenuTextColorFollowSystemColor(followSystemColor);
        }
    }

    public final void setToolbarInternal(VToolbarInternal vToolbarInternal) {
        // Has an effect only after initMenuItemView; centerTitle has the same precondition.
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setVToolbarInternal(vToolbarInternal);
        }
    }

    public final void centerTitle() {
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setGravity(Gravity.CENTER);
        }
    }

    public final void bindActionView(int menuItemId, int menuOrder, View view, String menuTitle) {
        // The first bind wins: later calls with other ids, orders or views return here and change
        // nothing.
        if (this.actionView != null) {
            return;
        }
        this.actionView = view;
        this.order = menuOrder;
        this.itemId = menuItemId;
        // If no VMenuItemView exists, setTitle only stores the title for getTitle.
        setTitle(menuTitle);
        // Stores this item on the view under a fixed key, so code holding only the view can
        // recover the item.
        VViewUtils.setTag(view, R.id.torviria_vtoolbar_vmenuItemview_itemdata_rom14_0, this);
        View currentActionView = this.actionView;
        if (currentActionView != null && currentActionView.getId() == -1 && this.itemId > 0) {
            this.actionView.setId(this.itemId);
        }
    }

    public final void initMenuItemView(int menuItemId, int menuOrder, CharSequence charSequence, VToolbarInternal vToolbarInternal) {
        // One-time creation: a second call keeps the first view, id, order and title.
        if (this.menuItemView != null) {
            return;
        }
        // The view is created before setTitle, so the title lands in it; icon, tint, content
        // description and text color set earlier are not copied to it.
        this.menuItemView = new VMenuItemView(this.context, null, R.attr.vActionButtonStyle, vToolbarInternal);
        this.order = menuOrder;
        this.itemId = menuItemId;
        setTitle(charSequence);
        // The item is handed to the view through setItemData and also stored as a tag, as
        // bindActionView does for action views.
        this.menuItemView.setItemData(this);
        VViewUtils.setTag(this.menuItemView, R.id.torviria_vtoolbar_vmenuItemview_itemdata_rom14_0, this);
        View view = this.menuItemView;
        if (view != null && view.getId() == -1 && this.itemId > 0) {
            this.menuItemView.setId(this.itemId);
        }
    }
}
