/*
 * Stand-in for the vendor UI library's androidx.appcompat.widget.VToolbarInternal (the bar inside
 * com.torviria.widget.toolbar.VToolbar), which no registry serves: a horizontal bar with a navigation
 * button and a title.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.toolbar.R;

import responsive.ResponsiveState;

public class VToolbarInternal extends LinearLayout {
    /** The merged ROM version the bar's colours follow. */
    public float u0;
    /** The responsive state of the window the bar was last laid out for; null before. */
    public ResponsiveState w0;

    private final TextView navigationView;
    private final TextView titleView;

    /** Told when a menu item of the bar is clicked. */
    public interface c_2 {
        boolean onMenuItemClick(MenuItem item);
    }

    public VToolbarInternal(Context context) {
        this(context, null);
    }

    public VToolbarInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
        u0 = VRomVersionUtils.getMergedRomVersion(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(VPixelUtils.dp2Px(56));
        int padding = VPixelUtils.dp2Px(12);
        setPaddingRelative(padding, 0, padding, 0);

        navigationView = new TextView(context);
        navigationView.setText(R.string.torviria_vtoolbar_navigation_back);
        navigationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        navigationView.setGravity(Gravity.CENTER);
        navigationView.setMinWidth(VPixelUtils.dp2Px(48));
        navigationView.setMinHeight(VPixelUtils.dp2Px(48));
        navigationView.setClickable(true);
        navigationView.setVisibility(GONE);
        addView(navigationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        VTextWeightUtils.setTextWeight70(titleView);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        titleParams.setMarginStart(VPixelUtils.dp2Px(8));
        addView(titleView, titleParams);
    }

    /** Lays the bar out again after a deferred change of its content. */
    public static void a(VToolbarInternal toolbar) {
        toolbar.requestLayout();
        toolbar.invalidate();
    }

    public TextView getNavigationView() {
        return navigationView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
