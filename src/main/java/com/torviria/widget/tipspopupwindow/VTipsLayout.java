/*
 * Lays out a single bubble content view (child 0) plus an arrow strip, and draws the arrow on top.
 * onMeasure adds arrowHeight to the child's size along the arrow's axis. onLayout moves the child
 * off that strip for top and left gravities. dispatchDraw then paints the triangle after the
 * children, using the tip from getArrowTopPoint; the same tip, gravity and arrow sizes are read by
 * the outline provider. Setters store a value and request layout, and the color setters also push
 * both colors into the background drawable set on the child.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.view.DualColorRoundRectDrawable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

/**
 * TipsLayout代表气泡布局容器，包含一个气泡内容区域和一个箭头区域
 */
public class VTipsLayout extends ViewGroup {
    private static final String TAG = "VTipsLayout";

    /**
     * Stroke width of 1dp; the inner arrow is pulled in by this much to leave a rim of
     * strokeColor.
     */
    private static final int strokeWidth = VResUtils.dp2Px(1);
    /**
     * Distance from the content's left or right edge to the tip, used for gravities that combine
     * TOP or BOTTOM with LEFT or RIGHT.
     */
    private static final int arrowEdgeOffset = VResUtils.dp2Px(28);

    private int backgroundColor;
    private int strokeColor;

    /**
     * Added to tip x for top and bottom gravities, and to tip y for LEFT and RIGHT, inside
     * getArrowTopPoint.
     */
    private float arrowOffset = 0;  // 箭头偏移 arrowOffset 为箭头垂直与arrowGravity 方向的偏移量的修正值
    private float radius;   // 气泡圆角半径

    /**
     * A single drawable placed on child 0; updateContentBackground recolors it and setRadius sets
     * its radius.
     */
    private DualColorRoundRectDrawable backgroundDrawable = null;

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    /**
     * Both paths are reused across draws and reset at the start of each dispatchDraw.
     */
    private Path arrowPath = new Path();
    private Path innerPath = new Path();

    private int arrowGravity;
    private int arrowWidth;
    private int arrowHeight;

    private View tipsContent = null; // 气泡内容区域view

    /**
     * Either 0 or 2 pixels, set on each draw; it moves the arrow base only for LEFT and RIGHT.
     */
    private int arrowShift = 0; // draw箭头绘制时的位偏移量

    public VTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public VTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The arrow starts at TOP with sizes taken from resources; strokeColor keeps its int default
     * of 0 until setStrokeColor is called.
     */
    private void init() {
        backgroundColor = getContext().getResources().getColor(R.color.torviria_vtipspopupwindow_background_color_rom13_5);
        backgroundDrawable = new DualColorRoundRectDrawable(backgroundColor, strokeColor);
        arrowGravity = Gravity.TOP;
        arrowWidth = (int)getContext().getResources().getDimension(R.dimen.torviria_vtipspopupwindow_arrow_width_rom13_5);
        arrowHeight = (int)getContext().getResources().getDimension(R.dimen.torviria_vtipspopupwindow_arrow_height_rom13_5);
    }

    /**
     * Re-reads child 0 each time, so before a child is added nothing happens; the color setters
     * call this so the content background follows them.
     */
    public final void updateContentBackground() {
        tipsContent = getChildAt(0);
        VLogUtils.d(TAG, "VTipsLayout mTipsContent: "+tipsContent);
        if (tipsContent != null) {
            if(null != backgroundDrawable) {
                backgroundDrawable.setColors(backgroundColor, strokeColor);
                VReflectionUtils.setNightMode(tipsContent,0);
                tipsContent.setBackground(backgroundDrawable);
            }
        }
    }

    // 绘制箭头区域
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // Children draw first, so the arrow ends up over the content's background.
        super.dispatchDraw(canvas);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        VLogUtils.d(TAG, "drawArrow mGravity:"+arrowGravity+" mArrowWidth: "+arrowWidth +" mArrowHeight:"+arrowHeight+" mArrowTopOffset:"+arrowOffset);

        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);

        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);


        arrowPath.reset();
        innerPath.reset();

        View tipsContentView = getChildAt(0);
        if (tipsContentView != null) {
            int tipsContentWidth = tipsContentView.getMeasuredWidth();
            int tipsContentHeight = tipsContentView.getMeasuredHeight();
            // Short bubbles get a 2 px shift: with radius 12 and arrowHeight 8 the limit is 32, so
            // a canvas 30 high gives arrowShift 2.
            if(canvas.getHeight() < radius * 2 + arrowHeight){
                arrowShift = 2;
            }else{
                arrowShift = 0;
            }

            PointF arrowTopPt = getArrowTopPoint();
            switch (arrowGravity) {
                case Gravity.TOP:
                case Gravity.TOP | Gravity.LEFT:
                case Gravity.TOP | Gravity.RIGHT:{
                    //arrow fill
                    arrowPath.moveTo(arrowTopPt.x - arrowWidth / 2f, arrowHeight + strokeWidth);
                    arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                    arrowPath.lineTo(arrowTopPt.x + arrowWidth / 2f, arrowHeight + strokeWidth);

                    // 内层箭头向内收缩一个边框宽度
                    innerPath.moveTo(arrowTopPt.x - arrowWidth / 2f + strokeWidth, arrowHeight + strokeWidth);
                    innerPath.lineTo(arrowTopPt.x, arrowTopPt.y + strokeWidth);
                    innerPath.lineTo(arrowTopPt.x + arrowWidth / 2f - strokeWidth, arrowHeight + strokeWidth);
                    break;
                }
                case Gravity.BOTTOM:
                case Gravity.BOTTOM | Gravity.LEFT:
                case Gravity.BOTTOM | Gravity.RIGHT: {
                    //arrow fill
                    arrowPath.moveTo(arrowTopPt.x - arrowWidth / 2f, tipsContentHeight - strokeWidth);
                    // The bottom tip is drawn 3 px above the measured bottom, and the inner tip a
                    // further strokeWidth up.
                    arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y-3f);
                    arrowPath.lineTo(arrowTopPt.x + arrowWidth / 2f, tipsContentHeight - strokeWidth);

                    float innerMun = strokeWidth;
                    innerPath.moveTo(arrowTopPt.x - arrowWidth / 2f + innerMun, tipsContentHeight - strokeWidth);
                    innerPath.lineTo(arrowTopPt.x, arrowTopPt.y-3f-innerMun);
                    innerPath.lineTo(arrowTopPt.x + arrowWidth / 2f-innerMun, tipsContentHeight - strokeWidth);
                    break;
                }
                case Gravity.LEFT:{
                    //arrow fill
                    arrowPath.moveTo(arrowHeight+arrowShift + strokeWidth, arrowTopPt.y-arrowWidth/2f);
                    arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                    arrowPath.lineTo(arrowHeight+arrowShift + strokeWidth, arrowTopPt.y + arrowWidth / 2f);

                    innerPath.moveTo(arrowHeight+arrowShift + strokeWidth, arrowTopPt.y - arrowWidth / 2f + strokeWidth);
                    innerPath.lineTo(arrowTopPt.x + strokeWidth, arrowTopPt.y);
                    innerPath.lineTo(arrowHeight+arrowShift + strokeWidth, arrowTopPt.y + arrowWidth / 2f - strokeWidth);
                    break;
                }
                case Gravity.RIGHT: {
                    //arrow fill
                    arrowPath.moveTo(tipsContentWidth-arrowShift-strokeWidth, arrowTopPt.y-arrowWidth/2f);
                    arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                    arrowPath.lineTo(tipsContentWidth-arrowShift-strokeWidth, arrowTopPt.y + arrowWidth / 2f);

                    innerPath.moveTo(tipsContentWidth-arrowShift-strokeWidth, arrowTopPt.y - arrowWidth / 2f+strokeWidth);
                    innerPath.lineTo(arrowTopPt.x - strokeWidth, arrowTopPt.y);
                    innerPath.lineTo(tipsContentWidth-arrowShift-strokeWidth, arrowTopPt.y + arrowWidth / 2f-strokeWidth);
                    break;
                }
            }
            // strokePaint keeps Paint's default FILL style, so the second call fills the whole
            // outer triangle with strokeColor. The inner fill then covers all of it except a band
            // about strokeWidth wide along the two slanted sides.
            canvas.drawPath(arrowPath, fillPaint);
            canvas.drawPath(arrowPath, strokePaint);
            canvas.drawPath(innerPath, fillPaint);
            VLogUtils.i("myDraw", "drawArrow is run! ");
        }
    }

    /**
     * 设置箭头位置
     *
     * @param gravity 箭头方向，请传入：{@link Gravity#TOP}、{@link Gravity#LEFT}、{@link Gravity#RIGHT} 、{@link Gravity#BOTTOM} 及其组合
     */
    public void setArrowGravity(int gravity) {
        this.arrowGravity = gravity;
        requestLayout();
    }

    public int getArrowGravity() {
        return arrowGravity;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Tip position in this layout's coordinates, taken from child 0's measured size, so it is only
     * meaningful after measure. Example: TOP | RIGHT with content 200 wide and arrowEdgeOffset 84
     * px gives x 116, and an arrowOffset of -10 then moves it to 106. With no child the tip is (0,
     * 0) plus the offset.
     */
    public PointF getArrowTopPoint() {
        PointF arrowTopPt = new PointF(0, 0);
        View tipsContentView = getChildAt(0);
        if (tipsContentView != null) {
            int tipsContentWidth = tipsContentView.getMeasuredWidth();
            int tipsContentHeight = tipsContentView.getMeasuredHeight();
            switch (arrowGravity) {
                case Gravity.TOP:
                    arrowTopPt.x = (float)tipsContentWidth / 2;
                    arrowTopPt.y = 0;
                    break;
                case Gravity.TOP | Gravity.LEFT:
                    arrowTopPt.x = arrowEdgeOffset;
                    arrowTopPt.y = 0;
                    break;
                case Gravity.TOP | Gravity.RIGHT:
                    arrowTopPt.x = tipsContentWidth - arrowEdgeOffset;
                    arrowTopPt.y = 0;
                    break;
                case Gravity.RIGHT:
                    // RIGHT and bottom gravities use this layout's measured size, which includes
                    // arrowHeight, so the tip lands on the outer edge.
                    arrowTopPt.x = getMeasuredWidth();
                    arrowTopPt.y = (float)tipsContentHeight / 2;
                    break;
                case Gravity.LEFT:
                    arrowTopPt.x = 0f;
                    arrowTopPt.y = (float)tipsContentHeight / 2;
                    break;
                case Gravity.BOTTOM:
                    arrowTopPt.x = (float)tipsContentWidth / 2;
                    arrowTopPt.y = getMeasuredHeight();
                    break;
                case Gravity.BOTTOM | Gravity.RIGHT:
                    arrowTopPt.x = tipsContentWidth - arrowEdgeOffset;
                    arrowTopPt.y = getMeasuredHeight();
                    break;
                case Gravity.BOTTOM | Gravity.LEFT:
                    arrowTopPt.x = arrowEdgeOffset;
                    arrowTopPt.y = getMeasuredHeight();
                    break;
            }
        }
        // A gravity not listed here gets no offset and stays at (0, 0).
        switch (arrowGravity) {
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT: {
                arrowTopPt.x += arrowOffset;
                break;
            }

            case Gravity.LEFT:
            case Gravity.RIGHT: {
                arrowTopPt.y += arrowOffset;
                break;
            }

        }
        return arrowTopPt;
    }

    /**
     * 设置箭头宽度
     *
     * @param width 箭头宽度（像素值）
     */
    public void setArrowWidth(int width) {
        this.arrowWidth = width;
        requestLayout();
    }
    public int getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Does not call the superclass, so the view's own background is unchanged; the color goes to
     * the arrow fill and to the child's drawable.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateContentBackground();
        requestLayout();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updateContentBackground();
        requestLayout();
    }

    /**
     * Measures child 0 again and returns its measured size, or null when there is no child.
     */
    public Size getContentSize() {
        tipsContent = getChildAt(0);
        if (tipsContent != null) {
            tipsContent.measure(tipsContent.getMeasuredWidth(), tipsContent.getMeasuredHeight());
            return new Size(tipsContent.getMeasuredWidth(), tipsContent.getMeasuredHeight());
        }
        return null;
    }

    /**
     * 设置箭头高度
     *
     * @param height 箭头高度（像素值）
     */
    public void setArrowHeight(int height) {
        this.arrowHeight = height;
        requestLayout();
    }

    /**
     * 设置箭头沿弧长方向移动的位移， 0为垂直对齐，负为向左或向上移动，正，向右或向下移动
     * @param valueInPx 移动的位移
     */
    public void setArrowOffset(float valueInPx) {
        this.arrowOffset = valueInPx;
        requestLayout();
    }

    /**
     * 设置气泡圆角半径
     *
     * @param radius 半径（像素值）
     */
    public void setRadius(float radius) {
        // Unlike the other setters this requests no layout; radius also feeds the arrowShift test
        // in dispatchDraw.
        this.radius = radius;
        backgroundDrawable.setRadius(radius);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only child 0 is placed; any further children are never laid out.
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        VLogUtils.d(TAG, "onLayout mGravity:"+arrowGravity);
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = left + child.getMeasuredWidth();
        final int bottom = top + child.getMeasuredHeight();
        switch (arrowGravity) {
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
                // 向下偏移 mArrowHeight 一份
                child.layout(left, top + arrowHeight, right, bottom + arrowHeight);
                break;
            case Gravity.LEFT:
                // 向右偏移 mArrowHeight 一份
                child.layout(left + arrowHeight, top, right + arrowHeight, bottom);
                break;
            // BOTTOM and RIGHT gravities keep the child at the padding origin, which leaves the
            // arrow strip that onMeasure added after it.
            default:
                child.layout(left, top, right, bottom);
                break;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View tipsContent = getChildAt(0);
        if (tipsContent == null) {
            setMeasuredDimension(0, 0);
        } else {
            // 测量 Content 布局
            measureChild(tipsContent, widthMeasureSpec, heightMeasureSpec);
            final int width = tipsContent.getMeasuredWidth();
            final int height = tipsContent.getMeasuredHeight();
            // Carries the child's too-small state into this view's measured size.
            int state = View.combineMeasuredStates(0, tipsContent.getMeasuredState());
            int measuredWidth = getPaddingLeft() + getPaddingRight() + width;
            int measuredHeight = getPaddingTop() + getPaddingBottom() + height;

            // 关联 TipsLayout 的大小 和 mArrowHeight
            switch (arrowGravity) {
                // Example: a child of 200 x 80 with no padding and arrowHeight 24 gives 224 x 80
                // for LEFT, and 200 x 104 for TOP; other gravities add nothing.
                case Gravity.RIGHT:
                case Gravity.LEFT:
                    measuredWidth += arrowHeight;
                    break;
                case Gravity.TOP:
                case Gravity.TOP | Gravity.LEFT:
                case Gravity.TOP | Gravity.RIGHT:
                case Gravity.BOTTOM:
                case Gravity.BOTTOM | Gravity.LEFT:
                case Gravity.BOTTOM | Gravity.RIGHT:
                    measuredHeight += arrowHeight;
                    break;
            }
            // resolveSizeAndState uses the parent's size for EXACTLY and keeps the total for
            // UNSPECIFIED. For AT_MOST it caps the total at the parent's size and flags it as too
            // small when it exceeds that size.
            setMeasuredDimension(
                    resolveSizeAndState(measuredWidth, widthMeasureSpec, state),
                    resolveSizeAndState(measuredHeight, heightMeasureSpec, state)
            );
        }

    }

}
