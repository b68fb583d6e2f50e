/*
 * Shows a closable text bubble in a PopupWindow, with an arrow that points at an anchor view. The
 * usual order is showText, then setGravity and showRelativeTo. showText inflates the text and
 * close button into the container. showRelativeTo sizes the title from the room around the anchor,
 * shifts the bubble and counter-shifts the arrow, then calls showAsDropDown, which registers a
 * WindowAttachListener. Once the window attaches, that listener takes the window root as
 * parentView, applies the arrow outline and light-source shadow, and starts the scale-in
 * animation. dismiss plays the reverse animation, and the pendingShow and dismissing flags make
 * overlapping show and dismiss calls return early.
 */
package app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.tipspopupwindow.R;
import com.torviria.widget.tipspopupwindow.VTipsContainer;
import com.torviria.widget.tipspopupwindow.VTipsLayout;

import java.lang.reflect.Method;

/**
 * 气泡指示弹窗，支持文字内容，可以动态设置方向
 */

public final class TipsPopupWindow extends PopupWindow {

    private Context context;
    /**
     * The popup's window root, which is the parent of container; WindowAttachListener sets it on
     * attach, and it is what gets faded, scaled, outlined and shadowed.
     */
    View parentView;
    /**
     * 用于存储并展示弹窗中各视图元素的内部控制类 {@link ViewHolder}
     */
    ViewHolder contentHelper;

    /**
     * Content view of the popup; tipsLayout draws the bubble and arrow, and its content area
     * receives the views that showText inflates.
     */
    VTipsContainer container = null;
    VTipsLayout tipsLayout = null;
    /**
     * 决定了 popupWindow 中的气泡箭头显示的方向:
     * <ul>
     * <li>{@link Gravity#TOP} - 箭头指示在上，显示在视图下方</li>
     * <li>{@link Gravity#BOTTOM} - 箭头指示在下，显示在视图上方</li>
     * <li>{@link Gravity#LEFT} - 箭头指示在左，显示在视图右侧</li>
     * <li>{@link Gravity#RIGHT} - 箭头指示在右，显示在视图左侧</li>
     * </ul>
     * 默认值为 {@link Gravity#TOP}
     */
    int gravity = Gravity.TOP;

    private RelativeLayout contentContainer = null;

    /**
     * For the corner gravities, the distance from the bubble's left or right edge to the arrow
     * tip; it is used both to place the tip and to line the tip up over the anchor's center.
     */
    private static final int arrowMargin = VResUtils.dp2Px(28);
    /**
     * 在视图中动态更新箭头偏移量
     */
    private int arrowOffset;
    /**
     * 弹窗最大宽度
     */
    private int maxPopupWidth;

    /**
     * Kept so that onWindowDetached can unregister the same instance that the last show call
     * added.
     */
    ViewTreeObserver.OnWindowAttachListener windowAttachCallback = null;

    /**
     * Set by a show call and cleared when dismiss starts its animation; a second show is blocked
     * while the window is attaching or animating in.
     */
    boolean pendingShow=false;
    /**
     * True from the start of an animated dismiss until removeFloatWindow; shows and repeated
     * dismisses are blocked meanwhile.
     */
    boolean dismissing=false;

    /**
     * Both flags are passed to the container in showText; followSystemRadius also gates the system
     * corner level in applyRoundedOutline.
     */
    private boolean followSystemColor = true;
    private boolean followSystemRadius = true;

    /**
     * Stays -1 until content is set; showText sets 1, and WindowAttachListener requires 1 before
     * it hides the window root and applies the outline.
     */
    int tipType=-1;
    /**
     * Maximum title width from the constructor; -1 keeps the inflated text view's own limit.
     */
    private int maxTextWidth = -1;

    /**
     * Selects the lower of the two elevations that lightSourceListener applies.
     */
    private boolean isFlipDisplay = false;


    /**
     * maxWidth caps the text width in showText, and -1 means no cap. The window animation style is
     * 0 because showing and hiding are animated by the ValueAnimators in startShowAnimation and
     * dismiss.
     */
    public TipsPopupWindow(Context context, int maxWidth){
        VLogUtils.d("vtipspopupwindow_4.1.0.1", "new instance");
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Checked only on API 30 and above; any exception during the display query leaves
                // the flag false.
                if(VDeviceUtils.isFlip() && displayManager.getDisplays(null)[0].getDisplayId() == 1){
                    isFlipDisplay = true;
                }
            }catch (Exception e){
                isFlipDisplay = false;
            }
        }
        container = new VTipsContainer(context,null);
        tipsLayout = container.getVTips();
        contentContainer = container.getVTipsContent();
        tipsLayout.updateContentBackground();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(container);
        setAnimationStyle(0);
        // Caps the bubble width used by showRelativeTo: 438 dp on tablets, 312 dp otherwise.
        maxPopupWidth = VResUtils.dp2Px(VDeviceUtils.isPad() ? 438 : 312);
        maxTextWidth = maxWidth;

    }

    /**
     * applyRoundedOutline adds this listener to the window root, so the shadow is reapplied on
     * every layout change of that view.
     */
    private final View.OnLayoutChangeListener lightSourceListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 反射获取类和方法
            try {
                // The light-source methods are looked up on View by reflection. If either is
                // missing, or a call throws, the catch branch sets a dimension-based elevation and
                // a spot shadow color instead.
                Class<?> clazz = Class.forName("android.view.View");
                Method setLightSourceGeometryMethod = clazz.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlphaMethod = clazz.getMethod("setLightSourceAlpha", float.class, float.class);
                //设置阴影高度
                v.setElevation(isFlipDisplay ? 150f : 208f);
                // 开启权限
                setLightSourceGeometryMethod.setAccessible(true);
                setLightSourceAlphaMethod.setAccessible(true);
                // 动态设置 lightX, lightY, lightZ, lightRadius
                float lightX = 0;
                float lightY = 0;
                float lightZ = 10000;
                float lightRadius = 2650;
                // 调用 setLightSourceGeometry 方法
                setLightSourceGeometryMethod.invoke(v, lightX, lightY, lightZ, lightRadius);
                float ambientShadowAlpha = 0f;
                float spotShadowAlpha = 0.13f;
                setLightSourceAlphaMethod.invoke(v, ambientShadowAlpha, spotShadowAlpha);
                v.invalidate();
            } catch (Exception e) {
                v.setElevation(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
                v.setOutlineSpotShadowColor(Color.parseColor("#64000000"));
                VLogUtils.e("VTipsPopupWindow", "setLightSourceGeometry: ", e);
            }
        }
    };

    /**
     * 计算箭头尖端在弹窗视图中的位置
     */
    static PointF computeArrowPosition(TipsPopupWindow popup, View view) {
        // Starts at the midpoint of the arrow-side edge, or at the point arrowMargin in from the
        // corner, then adds arrowOffset along that edge. Example: TOP|LEFT with arrowMargin 84 px
        // and arrowOffset 200 gives (284, 0). LEFT on a 100 px tall view with offset -10 gives (0,
        // 40).
        PointF point = new PointF(0f, 0f);
        int width = view.getWidth();
        int height = view.getHeight();
        int gravity = popup.gravity;
        switch (gravity) {
            case Gravity.LEFT:
                point.x = 0f;
                point.y = height / 2f;
                break;
            case Gravity.RIGHT:
                point.x = width;
                point.y = height / 2f;
                break;
            case Gravity.TOP:
                point.x = width / 2f;
                point.y = 0f;
                break;
            case Gravity.TOP | Gravity.LEFT:
                point.x = arrowMargin;
                point.y = 0f;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                point.x = width - arrowMargin;
                point.y = 0f;
                break;
            case Gravity.BOTTOM:
                point.x = width / 2f;
                point.y = height;
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                point.x = arrowMargin;
                point.y = height;
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                point.x = width - arrowMargin;
                point.y = height;
                break;
        }
        // Side arrows move vertically and top or bottom arrows move horizontally; any other
        // gravity value gets no offset.
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            point.y += (float) popup.arrowOffset;
        } else if (gravity == Gravity.TOP || gravity == (Gravity.TOP | Gravity.LEFT)
                || gravity == (Gravity.TOP | Gravity.RIGHT) || gravity == Gravity.BOTTOM
                || gravity == (Gravity.BOTTOM | Gravity.LEFT) || gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
            point.x += (float) popup.arrowOffset;
        }
        return point;
    }

    /**
     * 为弹窗视图设置光源阴影及带箭头的圆角轮廓
     */
    static void applyRoundedOutline(TipsPopupWindow popup, View view) {
        // The light-source shadow is attached here, so it first runs on the window root's next
        // layout change.
        view.addOnLayoutChangeListener(popup.lightSourceListener);
        int radius = VResUtils.dp2Px(12);
        // With followSystemRadius on and ROM version 14 or above, the radius follows the system
        // fillet level: 0 gives 4 dp, 2 gives 17 dp, 3 gives 24 dp, and any other level gives 12
        // dp, the same as the default.
        if (popup.followSystemRadius && VRomVersionUtils.getMergedRomVersion(popup.context) >= 14.0f) {
            // 跟随系统圆角等级
            int filletLevel = VThemeIconUtils.getSystemFilletLevel();
            switch (filletLevel) {
                case 0:
                    radius = VResUtils.dp2Px(4);
                    break;
                case 2:
                    radius = VResUtils.dp2Px(17);
                    break;
                case 3:
                    radius = VResUtils.dp2Px(24);
                    break;
                default:
                    radius = VResUtils.dp2Px(12);
                    break;
            }
        }
        // The radius is captured in the provider here and not read again; clipping to the outline
        // cuts the window root to the bubble-and-arrow shape.
        popup.parentView.setOutlineProvider(new ArrowOutlineProvider(popup, radius));
        popup.parentView.setClipToOutline(true);
    }

    /**
     * 播放弹窗显示动画，系统关闭动画时直接显示
     */
    static void startShowAnimation(TipsPopupWindow popup) {
        // An animator_duration_scale of "0" means system animations are off, so the bubble is made
        // visible and opaque at once. A missing setting is not "0", so the animation still plays.
        boolean systemAnimDisabled = TextUtils.equals("0", Settings.Global.getString(popup.context.getContentResolver(), "animator_duration_scale"));
        if (!systemAnimDisabled) {
            if (popup.parentView != null) {
                popup.dismissing = false;
                // The scale pivot is the arrow tip, so the bubble grows out of its arrow.
                PointF point = popup.tipsLayout.getArrowTopPoint();
                popup.parentView.setPivotX(point.x);
                popup.parentView.setPivotY(point.y);
                // Animates from 0 to 1 over 300 ms on an ease-out curve; ShowUpdateListener
                // receives each frame and ShowAnimatorListener receives the lifecycle events.
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                va.setDuration(300L);
                va.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.3f, 1f));
                va.setRepeatCount(0);
                va.addUpdateListener(new ShowUpdateListener(popup));
                va.addListener(new ShowAnimatorListener(popup));
                va.start();
            }
        } else {
            View layout = popup.tipsLayout;
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            View parent = popup.parentView;
            if (parent != null) {
                parent.setAlpha(1f);
            }
        }
    }

    /**
     * Reads the layout direction from the context's current configuration; a null context counts
     * as left-to-right.
     */
    private static boolean isRtl(Context context){
        if(context == null){
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * showRelativeTo registers this on the anchor. When the anchor leaves its window, the popup is
     * removed without animation, and the listener removes itself, so it fires once per
     * registration.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            dismissImmediately();
        }
    };

    /**
     * Sizes and places the bubble beside anchor according to gravity, then shows it. showText must
     * run first because the title is resized through contentHelper, and the anchor must already be
     * measured.
     */
    public final void showRelativeTo(View anchor) {
        // 获取当前锚点的位置和尺寸
        int[] anchorLocation = new int[2];
        int[] anchorSize = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        anchorSize[0] = anchor.getMeasuredWidth();
        anchorSize[1] = anchor.getMeasuredHeight();
        // The room on each side of the anchor, less a 24 dp margin. The start side runs from the
        // window's left edge to the anchor; the end side runs from the anchor's right edge to the
        // root view's edge, less the right stable inset. Either value can be negative when the
        // anchor is near an edge.
        int startMinWidth = anchorLocation[0] - VResUtils.dp2Px(24); // 增加边距
        int endMinWidth = anchor.getRootView().getMeasuredWidth() - anchorLocation[0] - anchorSize[0] - VResUtils.dp2Px(24); // 增加边距
        if(anchor.getRootWindowInsets() != null){
            endMinWidth -= anchor.getRootWindowInsets().getStableInsetRight();
        }
        int rootViewStableWidth = anchor.getRootView().getMeasuredWidth() - (anchor.getRootWindowInsets().getStableInsetRight() - anchor.getRootWindowInsets().getStableInsetLeft());

        int offsetX = 0;
        int offsetY = 0;
        int currentWidth;
        int contentWidth;
        TextView title;
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                // The widest bubble that fits when centered on the anchor: twice the smaller side
                // room plus the anchor width, capped at maxPopupWidth.
                currentWidth = Math.min(Math.min(startMinWidth, endMinWidth) * 2 + anchorSize[0], maxPopupWidth);
                // The widest bubble the window allows, leaving 48 dp in total; the title may use
                // this width less the width contentHelper reserves, which showText sets to 62 dp.
                contentWidth = Math.min(rootViewStableWidth - VResUtils.dp2Px(48), maxPopupWidth);
                title = contentHelper.getTitle();
                title.setMaxWidth(contentWidth - contentHelper.getStyle());
                // Content that fits while centered needs no shift.
                if(getContentSize().getWidth() <= currentWidth){
                    break;
                }
                // Otherwise the bubble slides toward the roomier side, and the arrow moves back by
                // the same amount so it still points at the anchor. Example: currentWidth 250 and
                // contentWidth 850 give diff 600, so the bubble moves 300 px toward the end and
                // the arrow 300 px toward the start; the else branch mirrors this.
                if(endMinWidth > startMinWidth){
                    int diff = contentWidth-currentWidth;
                    setArrowOffset(-diff/2);
                    offsetX += diff/2;
                }else {
                    int diff = (contentWidth-currentWidth)/2;
                    setArrowOffset(diff);
                    offsetX -= diff;
                }
                break;
            case Gravity.LEFT:
                // A side arrow puts the whole bubble on one side, so its width is that side's room
                // minus the arrow height; RIGHT below uses the start side.
                currentWidth = Math.min(endMinWidth - getArrowHeight(), maxPopupWidth);
                title = contentHelper.getTitle();
                title.setMaxWidth(currentWidth - contentHelper.getStyle());
                break;

            case Gravity.RIGHT:
                currentWidth = Math.min(startMinWidth - getArrowHeight(), maxPopupWidth);
                title = contentHelper.getTitle();
                title.setMaxWidth(currentWidth - contentHelper.getStyle());
                break;
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.LEFT:
                // The tip sits arrowMargin from the bubble's left edge and lands over the anchor's
                // center, so the bubble can reach endMinWidth plus half the anchor plus
                // arrowMargin. If the content is wider, the bubble moves left by the excess and
                // the arrow moves right by the same amount: currentWidth 500 and contentWidth 700
                // give arrowOffset 200 and offsetX -200.
                currentWidth = Math.min(endMinWidth + anchorSize[0] / 2 + arrowMargin, maxPopupWidth);
                contentWidth = Math.min(rootViewStableWidth - VResUtils.dp2Px(48), maxPopupWidth);
                title = contentHelper.getTitle();
                title.setMaxWidth(contentWidth - contentHelper.getStyle());
                if(getContentSize().getWidth() <= currentWidth){
                    break;
                }
                setArrowOffset(contentWidth - currentWidth);
                offsetX += -contentWidth + currentWidth;
                break;
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                // Mirrors the left-corner case: the bubble extends leftward from the tip, and any
                // excess moves the bubble right and the arrow left.
                currentWidth = startMinWidth + anchorSize[0] / 2 + arrowMargin;
                contentWidth = Math.min(rootViewStableWidth - VResUtils.dp2Px(48), maxPopupWidth);
                title = contentHelper.getTitle();
                title.setMaxWidth(contentWidth - contentHelper.getStyle());
                if(getContentSize().getWidth() <= currentWidth){
                    break;
                }
                setArrowOffset(currentWidth - contentWidth);
                offsetX += contentWidth - currentWidth;
                break;

        }
        // Ties the popup's lifetime to the anchor's window attachment.
        anchor.addOnAttachStateChangeListener(attachStateListener);
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        // In a left-to-right layout, the offsets below are measured from the anchor's bottom-left
        // corner, the origin that showAsDropDown uses.
        Size contentSize = getContentSize();
        switch (gravity) {
            // The bubble goes right of the anchor. Moving it up by half of the content height plus
            // the anchor height centers it on the anchor. Example: content 120 and anchor 40 give
            // offsetY -80, so the bubble spans from 80 px above the anchor's bottom to 40 px below
            // it, centered on the anchor's middle.
            case Gravity.LEFT: {
                offsetX += anchorWidth;
                offsetY -= (contentSize.getHeight() + anchorHeight) / 2;
                break;
            }
            case Gravity.RIGHT: {
                offsetY -= (contentSize.getHeight() + anchorHeight) / 2;
                // Moves left past the whole bubble and its arrow, so the arrow tip meets the
                // anchor's left edge.
                offsetX -= getArrowHeight() + contentSize.getWidth();
                break;
            }
            case Gravity.TOP:
                offsetY += 0;
                // The bubble sits directly below the anchor, centered horizontally.
                offsetX -= (contentSize.getWidth() - anchorWidth) / 2;
                break;
            case Gravity.TOP | Gravity.LEFT: {
                offsetY += 0;
                // Corner gravities put the tip, which is arrowMargin in from one bubble edge, over
                // the anchor's center.
                offsetX += anchorWidth / 2 - arrowMargin;
                break;
            }
            case Gravity.TOP | Gravity.RIGHT:{
                offsetY += 0;
                offsetX += -contentSize.getWidth() + anchorWidth / 2 + arrowMargin;
                break;
            }
            case Gravity.BOTTOM: {
                // The BOTTOM variants sit above the anchor, moving up by the bubble height, the
                // anchor height and the arrow height.
                offsetY -= contentSize.getHeight() + anchorHeight + getArrowHeight();
                offsetX -= (contentSize.getWidth() - anchorWidth) / 2;
                break;
            }
            case Gravity.BOTTOM | Gravity.LEFT: {
                offsetX += anchorWidth / 2 - arrowMargin;
                offsetY -= contentSize.getHeight() + anchorHeight + getArrowHeight();
                break;
            }
            case Gravity.BOTTOM | Gravity.RIGHT: {
                offsetX += -contentSize.getWidth() + anchorWidth / 2 + arrowMargin;
                offsetY -= contentSize.getHeight() + anchorHeight + getArrowHeight();
                break;
            }
        }
        if (isRtl(context)) {
            offsetX -= anchorWidth;
        }
        // On tablets the window width is set to the measured bubble instead of WRAP_CONTENT, plus
        // the arrow height for side arrows.
        if(VDeviceUtils.isPad()) {
            if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
                setWidth(contentSize.getWidth() + getArrowHeight());
            } else {
                setWidth(contentSize.getWidth());
            }
        }
        // The three-argument overload reaches the four-argument override below, which applies the
        // show guards and registers the attach listener.
        showAsDropDown(anchor, offsetX, offsetY);
    }


    /**
     * 设置气泡最右边 Content 的内容
     *
     * @param text 要设置的 Content 文本内容
     */
    public final void showText(CharSequence text) {
        // Marks the content as the text type; WindowAttachListener and the background choice below
        // both depend on this value.
        tipType=1;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each call inflates a fresh layout and replaces the previous content, so calling again
        // changes the text.
        View root = inflater.inflate(context.getResources().getLayout(R.layout.torviria_tipspopupwindow_text_rom14_0), null, false);

        TextView textView = root.findViewById(R.id.tips_text);
        if(maxTextWidth != -1) {
            textView.setMaxWidth(maxTextWidth);
        }
        VTextWeightUtils.setTextWeight60(textView);
        textView.setTextColor(context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));

        ImageButton imgButton = root.findViewById(R.id.tips_img);
        // The image button closes the bubble through DismissClickListener.
        imgButton.setOnClickListener(new DismissClickListener(this));
        imgButton.setImageDrawable(context.getDrawable(R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0));

        contentHelper = new ViewHolder();
        contentHelper.setIcon(imgButton);
        contentHelper.setTitle(textView);
        // Width reserved beside the title; showRelativeTo subtracts it from the bubble width to
        // get the title's maximum width.
        contentHelper.setStyle(VResUtils.dp2Px(62));

        textView.setText(text);
        VViewUtils.setClickAnimByTouchListener(imgButton);
        //添加监听回调给title控件，根据换行的行数调整图标的对齐方式
        if (contentHelper != null) {
            // After each layout, the icon's alignment follows the title's line count.
            contentHelper.getTitle().addOnLayoutChangeListener(new LineCountGravityListener(this));
        }
        setFocusable(true);
        contentContainer.removeAllViews();
        contentContainer.addView(root);
        container.setTipType(tipType);
        container.setViewWrap(contentHelper);
        if (tipType == 0) {
            container.setFollowSystemColor(followSystemColor);
            ColorDrawable outColorDrawable = new ColorDrawable(0);
            setBackgroundDrawable(outColorDrawable);
            setElevation(0);
        } else if (tipType == 1) {
            container.setFollowSystemColor(followSystemColor);
            // Below API 34 the window background is a drawable that paints nothing; from API 34 it
            // is a plain color drawable, and WindowAttachListener also applies the arrow outline
            // there. Both branches set the elevation from the same dimension.
            ColorDrawable outColorDrawable = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? new ClearBackgroundDrawable(context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_shadow_color_rom_14_0)) : new ColorDrawable((context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0)));
            setBackgroundDrawable(outColorDrawable);
            setElevation(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
        }
        container.setFollowSystemRadius(followSystemRadius);
    }


    /**
     * 用于显示 PopupWindow 的方法
     *
     * @param view    参考锚点
     * @param xoff    x偏移量
     * @param yoff    y偏移量
     * @param gravity 显示位置
     */
    @Override
    public final void showAsDropDown(final View view, int xoff, int yoff, int gravity) {
        // Returns early while the popup is showing, waiting for its window to attach, or animating
        // out, and when there is no bubble layout.
        if (isShowing() || pendingShow || dismissing || tipsLayout == null) return;
        pendingShow = true;
        // The show animation is started by the window's attach callback, not by this call.
        windowAttachCallback = new WindowAttachListener(this);
        container.getViewTreeObserver().addOnWindowAttachListener(windowAttachCallback);
        super.showAsDropDown(view, xoff, yoff, gravity);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing() || pendingShow || dismissing || tipsLayout == null) return;
        pendingShow = true;
        windowAttachCallback = new WindowAttachListener(this);
        container.getViewTreeObserver().addOnWindowAttachListener(windowAttachCallback);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 隐藏 PopupWindow
     */
    @Override
    public final void dismiss() {
        // Only a showing popup that is not already animating out can be dismissed.
        if(!isShowing() || dismissing || tipsLayout == null) return;
        dismissing=true;
        // Drops any queued message 0, so the handler cannot start a second dismiss.
        handler.removeMessages(0);
        boolean systemAnimDisabled = TextUtils.equals("0", Settings.Global.getString(context.getContentResolver(), "animator_duration_scale"));
        if( systemAnimDisabled ) {
            // With animations off, the window is removed at once, which also clears dismissing.
            removeFloatWindow();
        } else if (parentView != null) {
            PointF point = tipsLayout.getArrowTopPoint();
            parentView.setPivotX(point.x);
            parentView.setPivotY(point.y);
            // The reverse of the show animation: 300 ms from 1 to 0 around the arrow tip, with
            // HideUpdateListener receiving the frames and HideAnimatorListener the lifecycle
            // events.
            ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
            va.setDuration((long) (300));
            PathInterpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            va.setInterpolator(interpolator);
            va.setRepeatCount(0);
            va.addUpdateListener(new HideUpdateListener(this));
            va.addListener(new HideAnimatorListener(this));
            // Clearing pendingShow here lets a later show go ahead once removeFloatWindow has
            // reset dismissing.
            pendingShow=false;
            va.start();
        }
    }

    /**
     * Removes the window without animation and leaves pendingShow and dismissing unchanged; it
     * runs when the anchor or the popup window detaches.
     */
    public final void dismissImmediately(){
        super.dismiss();
    }

    /**
     * The show animation has ended: the bubble now takes touches and the focus, so back and
     * outside touches reach it.
     */
    final void setModalize() {
        setTouchable(true);
        setFocusable(true);
        update();
    }

    /**
     * The hide animation has ended: the bubble stops taking input before its window goes.
     */
    final void removeModalize() {
        setTouchable(false);
        setFocusable(false);
        update();
    }

    /**
     * The hide animation was cancelled; the window is removed all the same, so input stops too.
     */
    final void cancelModalize() {
        removeModalize();
    }

    /**
     * Ends an animated dismiss(): removes the popup window and clears the dismissing state.
     */
    final void removeFloatWindow() {
        dismissing = false;
        super.dismiss();
    }

    public final VTipsLayout getTipsLayout() {
        return tipsLayout;
    }

    /**
     * 设置 PopupWindow 的气泡显示位置
     *
     * @param gravity 可设置的位置为
     *                See {@link Gravity#TOP}
     *                See {@link Gravity#BOTTOM}
     *                See {@link Gravity#START}
     *                See {@link Gravity#END}
     */
    public final void setGravity(int gravity) {
        // START and END forms are resolved to LEFT or RIGHT using the current layout direction,
        // because computeArrowPosition, ArrowOutlineProvider and showRelativeTo switch only on
        // absolute values. For example, START in a right-to-left layout becomes RIGHT, which puts
        // the bubble left of the anchor. The stored gravity and the layout's arrow gravity are set
        // to the same value.
        switch (gravity) {
            case Gravity.START: {
                if (isRtl(context)) {
                    this.gravity = Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.RIGHT);
                } else {
                    this.gravity = Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.LEFT);
                }
                break;
            }
            case Gravity.END: {
                if (isRtl(context)) {
                    this.gravity = Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.LEFT);
                } else {
                    this.gravity = Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.RIGHT);
                }
                break;
            }
            case Gravity.START | Gravity.TOP: {
                if (isRtl(context)) {
                    this.gravity = Gravity.TOP | Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.TOP | Gravity.RIGHT);
                } else {
                    this.gravity = Gravity.TOP | Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.TOP | Gravity.LEFT);
                }
                break;
            }
            case Gravity.END | Gravity.TOP: {
                if (isRtl(context)) {
                    this.gravity = Gravity.TOP | Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.TOP | Gravity.LEFT);
                } else {
                    this.gravity = Gravity.TOP | Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.TOP | Gravity.RIGHT);
                }
            }
            break;
            case Gravity.START | Gravity.BOTTOM: {
                if (isRtl(context)) {
                    this.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.BOTTOM | Gravity.RIGHT);
                } else {
                    this.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.BOTTOM | Gravity.LEFT);
                }
                break;
            }
            case Gravity.END | Gravity.BOTTOM: {
                if (isRtl(context)) {
                    this.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    tipsLayout.setArrowGravity(Gravity.BOTTOM | Gravity.LEFT);
                } else {
                    this.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    tipsLayout.setArrowGravity(Gravity.BOTTOM | Gravity.RIGHT);
                }
                break;
            }
            //其他方向直接按传入值设置
            default: {
                // TOP, BOTTOM, LEFT, RIGHT and their corner combinations are stored unchanged.
                this.gravity = gravity;
                if (tipsLayout != null) {
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            }
        }
    }

    /**
     * 设置箭头偏移
     *
     * @param offset 箭头偏移
     */
    public final void setArrowOffset(int offset) {
        // Stored for computeArrowPosition, which the outline reads, and passed to the layout, so
        // the drawn arrow and the clip outline shift together; positive values move the arrow
        // right or down.
        arrowOffset = offset;
        if (tipsLayout != null) {
            tipsLayout.setArrowOffset(offset);
        }
    }

    /**
     * 获取箭头宽度
     */
    public final int getArrowWidth() {
        if (tipsLayout != null) {
            return tipsLayout.getArrowWidth();
        }
        return 0;
    }

    /**
     * 获取箭头高度
     */
    public final int getArrowHeight() {
        if (tipsLayout != null) {
            return tipsLayout.getArrowHeight();
        }
        return 0;
    }

    /**
     * 获取气泡总尺寸
     */
    public final Size getContentSize() {
        // Returns a new Size copied from the layout's content size, or null when there is no
        // layout.
        if (tipsLayout != null) {
            Size size= tipsLayout.getContentSize();
            int height = size.getHeight();
            int width = size.getWidth();
            return new Size(width, height);
        }
        return null;
    }

    /**
     * Runs on the main thread: message 0 starts an animated dismiss, and dismiss removes any
     * pending ones first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismiss();
            }
        }
    };
}
