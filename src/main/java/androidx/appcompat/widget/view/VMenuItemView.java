/*
 * A Button that shows one toolbar menu item as text or as a size-capped icon. The constructor
 * reads the minimum width, paddings and text color resource from styled attributes. When a
 * VToolbarInternal is given, it also derives the default text tint from it. setItemData must be
 * called before the view is measured or gets a configuration change, because both read the item's
 * title and icon. Every text or icon change reapplies the styled start and end paddings, which
 * undoes the centring padding that onMeasure adds for icon-only items.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.appcompat.widget.VToolbarInternal;

import app.menu.ToolbarMenuItem;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

public class VMenuItemView extends Button {

    private Context context;

    private VToolbar vToolbar;

    private VToolbarInternal toolbarInternal;

    private boolean applyGlobalTheme;
    /**
     * The color resource id passed to the tint computation; it defaults to the toolbar menu text
     * color when the attribute is absent.
     */
    private int textColorRes;

    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged can detect a
     * switch between day and night.
     */
    private int uiMode;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();

    private ToolbarMenuItem itemData;
    private int minWidth;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    /**
     * The largest allowed icon edge in pixels, converted from 32sp in the constructor.
     */
    private int iconSize;
    private ColorStateList defaultTextTint;

    public VMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vActionButtonStyle, null);
    }

    /**
     * toolbarInternal may be null; the text tint is then not computed here.
     */
    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, VToolbarInternal toolbarInternal) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        this.toolbarInternal = toolbarInternal;

        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        uiMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        final TypedArray a = this.context.obtainStyledAttributes(
                attrs, R.styleable.VActionMenuItemView, defStyleAttr, 0);
        minWidth = a.getDimensionPixelSize(
                R.styleable.VActionMenuItemView_android_minWidth, 0);
        textColorRes = a.getResourceId(R.styleable.VActionMenuItemView_android_textColor, R.color.torviria_vtoolbar_menu_text_color_rom13_5);
        paddingStart = a.getDimensionPixelSize(
                R.styleable.VActionMenuItemView_android_paddingStart, 0);
        paddingEnd = a.getDimensionPixelSize(
                R.styleable.VActionMenuItemView_android_paddingEnd, 0);

        a.recycle();

        iconSize = VResUtils.sp2Px(this.context, 32.0F);

        VTextWeightUtils.setTextWeight75(this);

        setSaveEnabled(false);

        boolean isDisplayMax = VFontSizeLimitUtils.isMaxDisplay(this.context, 6);
        VFontSizeLimitUtils.resetFontsizeIfneeded(this.context, this, isDisplayMax ? 5 : 6);

        if (toolbarInternal != null) {
            defaultTextTint = VViewUtils.generateStateListColorsByColor(VToolbarUtils.romMergeTextColorValue_VToolBarMenuItem(context, toolbarInternal.u0, applyGlobalTheme, toolbarInternal.w0, textColorRes));
            VViewUtils.setTextColor(this, defaultTextTint);

            VLogUtils.i("VMenuItemView", "ensureFinishedInflate: responsiveState = " + toolbarInternal.w0);
        }
    }

    /**
     * Walks three levels up the parent chain and caches the toolbar once it is found; a null
     * result is not cached, so later calls look again after the view is attached.
     */
    private VToolbar getVToolBar() {
        if (vToolbar != null) {
            return vToolbar;
        }
        if (getParent() != null && getParent().getParent() != null && getParent().getParent().getParent() instanceof VToolbar) {
            return vToolbar = (VToolbar) getParent().getParent().getParent();
        }
        return null;
    }

    public final boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public ColorStateList getDefaultMenuTextTint() {
        return defaultTextTint;
    }

    public ToolbarMenuItem getItemData() {
        return itemData;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CharSequence title = itemData.getTitle();
        // Text shows only for a non-empty title with no icon, so an item that has both displays
        // just the icon.
        final boolean textVisible = !TextUtils.isEmpty(title) & itemData.getIcon() == null;
        setText(textVisible ? title : null);

        CharSequence contentDescription = itemData.getContentDescription();
        // An explicit content description wins. Otherwise icon-only items announce their title,
        // and items with visible text clear it because the text itself is read.
        if (!TextUtils.isEmpty(contentDescription)) {
            setContentDescription(contentDescription);
        } else {
            setContentDescription(!textVisible ? itemData.getTitle() : null);
        }

        boolean nightModeFollow;
        if (getVToolBar() != null) {
            nightModeFollow = getVToolBar().isNightModeFollowwConfigurationChange();
        } else {
            nightModeFollow = true;
        }
        if (nightModeFollow) {
            int uiModeNow = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
            // The tint is rebuilt only on an actual switch between day and night, and only when a
            // VToolbarInternal is known and system color following is on.
            if (uiMode != uiModeNow) {
                uiMode = uiModeNow;
                if (followSystemColor && toolbarInternal != null) {
                    defaultTextTint = VViewUtils.generateStateListColorsByColor(VToolbarUtils.romMergeTextColorValue_VToolBarMenuItem(context, toolbarInternal.u0, applyGlobalTheme, toolbarInternal.w0, textColorRes));
                    VViewUtils.setTextColor(this, defaultTextTint);
                }
            }
        }

        VLogUtils.i("VMenuItemView", "onConfigurationChanged: " + getText());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike onConfigurationChanged, visibility here ignores the icon, so the centring below
        // applies only to items with an empty title.
        final boolean textVisible = !TextUtils.isEmpty(itemData.getTitle());

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);
        final int textStartIconWidth = getMeasuredWidth();
        final int desiredWidth;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST caps the minimum at the available size. With minWidth 48 px, an AT_MOST spec of
        // 40 px and a first measure of 30 px, desiredWidth is 40 and the view is measured again at
        // exactly 40; UNSPECIFIED uses 48.
        if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(specSize, minWidth);
        } else {
            desiredWidth = minWidth;
        }

        if (widthMode != MeasureSpec.EXACTLY && minWidth > 0 && textStartIconWidth < desiredWidth) {
            // Remeasure at exactly the minimum width.
            super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }

        if (!textVisible && itemData.getIcon() != null) {
            // Centres the icon with equal start and end padding: a 48 px width and 24 px icon
            // bounds give 12 px on each side. It depends on the bounds set by setIcon.
            int padding = (getMeasuredWidth() - itemData.getIcon().getBounds().width()) / 2;
            VToolbarUtils.setPaddingRelative(this, padding, getPaddingTop(), padding, getPaddingBottom());
        }

    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            //设置缩放后的Bounds
            int drawableWidth = icon.getIntrinsicWidth();
            int drawableHeight = icon.getIntrinsicHeight();

            //这里固定最长为32sp，最宽为32sp
            int maxWidthHeight = iconSize;
            // Scaling keeps the aspect ratio: with iconSize at 96 px, a 192x96 icon becomes 96x48
            // and then passes the height check unchanged.
            if (drawableWidth > maxWidthHeight) {
                drawableWidth = maxWidthHeight;
                drawableHeight *= (maxWidthHeight / (float) icon.getIntrinsicWidth());
            }
            // This runs after the width step so that a tall icon is also caught; a 48x192 icon
            // becomes 24x96.
            if (drawableHeight > maxWidthHeight) {
                drawableWidth *= (maxWidthHeight / (float) drawableHeight);
                drawableHeight = maxWidthHeight;
            }
            // Explicit bounds are needed because setCompoundDrawables draws with the drawable's
            // current bounds, unlike the variants that use intrinsic size.
            icon.setBounds(0, 0, drawableWidth, drawableHeight);
        }

        setCompoundDrawables(icon, null, null, null);
        // Restores the styled paddings, replacing any centring padding from an earlier measure.
        VToolbarUtils.setPaddingRelative(this, paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
    }

    public void setItemData(ToolbarMenuItem itemData) {
        this.itemData = itemData;
    }

    /**
     * The flag is read at the next night-mode change and by the parent row's recoloring; setting
     * it does not recolor right away.
     */
    public void setMenuTextColorFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        VToolbarUtils.setPaddingRelative(this, paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
    }

    public void setVToolbarInternal(VToolbarInternal toolbarInternal) {
        this.toolbarInternal = toolbarInternal;
    }
}
