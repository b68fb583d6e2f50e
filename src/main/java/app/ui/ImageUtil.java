/*
 * Builds square icon bitmaps by fitting an app drawable into a frame drawable and clipping it with
 * a mask bitmap. On Android Q and later, a platform icon renderer found by reflection is tried
 * first. createIconBitmap falls back to createNightIcon, which lazily loads the mask and measures
 * the opaque bounds and corner radius of mask, frame and icon through detectRadius and
 * findEdgePoint. It then either enlarges the icon to fill the frame or hands it to composeIcon to
 * be fitted and masked. The singleton's Canvas, saved-bounds Rect, mask bitmap and measured rects
 * are shared across calls, so createNightIcon holds the instance lock while it uses them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.ReflectUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class ImageUtil {
    
    /**
     * Used by drawableToBitmap for drawables reporting PixelFormat.OPAQUE, which need no alpha
     * channel.
     */
    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;
    /**
     * Created lazily by getInstance; the Context of the first call is the one whose resources
     * supply the frame.
     */
    private static ImageUtil instance;
    
    /**
     * Frame drawn behind each icon; its intrinsic size fixes iconWidth and iconHeight, the size of
     * every bitmap createNightIcon returns.
     */
    private Drawable frameDrawable;
    
    private int iconWidth = 0;
    private int iconHeight = 0;
    
    /**
     * Corner radius detected from the mask bitmap; -1 until the first createNightIcon call and
     * whenever detection fails. drawBorder rounds its stroke with it.
     */
    private int maskCornerRadius;
    /**
     * Corner radius detected from the frame; createNightIcon's fill path requires it to equal
     * maskCornerRadius.
     */
    private int bgCornerRadius = -1;
    
    /**
     * Reused for drawing the masked icon; createNightIcon uses it while holding the instance lock,
     * including through composeIcon.
     */
    private Canvas canvas;
    /**
     * Scratch rect that holds a drawable's bounds while it is drawn at temporary bounds, so the
     * caller's bounds can be put back afterwards.
     */
    private Rect savedBounds;
    
    /**
     * Decoded on the first createNightIcon call; while it is null, that call also measures the
     * mask and the frame.
     */
    private Bitmap maskBitmap = null;
    /**
     * Opaque bounds of the mask bitmap, filled in place by detectRadius; composeIcon fits each
     * icon's shape into it.
     */
    private Rect targetRect = new Rect();
    /**
     * Opaque bounds of the frame rendered at its intrinsic size; the fill path scales icons so
     * they cover it.
     */
    private Rect bgRect = new Rect();
    
    /**
     * Loads the frame drawable from the given context's resources and takes iconWidth and
     * iconHeight from its intrinsic size. The reflective feature check only logs its result; any
     * exception from the lookup, the call or the cast is caught and logged, leaving the flag
     * false.
     */
    @SuppressLint("ObsoleteSdkInt")
    private ImageUtil(Context context) {
        boolean isSupportNightMode = false;
        this.maskCornerRadius = -1;
        this.canvas = new Canvas();
        this.savedBounds = new Rect();
        if (this.frameDrawable == null) {
            this.frameDrawable = context.getResources().getDrawable(R.drawable.common_icon_bg_for_rom4_0);
        }
        this.iconWidth = this.frameDrawable.getIntrinsicWidth();
        this.iconHeight = this.frameDrawable.getIntrinsicHeight();
        int configFlag = config.AppConfig.flag;
        try {
            Class featureClass = Class.forName("android.util.FtFeature");
            isSupportNightMode = (Boolean) featureClass.getMethod("isFeatureSupport", String.class)
                    .invoke(featureClass, "vivo.software.nightmode");
        } catch (Exception e) {
            VLog.e("NightModeUtils", "isSupportNightMode exception-->" + e.getMessage());
        }
        VLog.i("NightModeUtils", "isSupportNightMode: " + isSupportNightMode);
        VLog.i("ImageUtil", "ImageUtil: false");
    }
    
    /**
     * Strokes a 1 dp rounded rectangle around the given box, with corners of maskCornerRadius.
     * Each edge moves inward by half the stroke width so the whole stroke lies inside the box: at
     * 1 dp = 3 px, halfStroke is 1.5 and a 0..100 box is stroked on 1.5..98.5.
     */
    private void drawBorder(Context context, Canvas canvas, float left, float top, float right,
            float bottom) {
        Paint paint = new Paint();
        paint.setColor(-1184275);
        paint.setStyle(Paint.Style.STROKE);
        float halfStroke = LocaleUtils.dpToPx(context, 1.0f) / 2.0f;
        paint.setStrokeWidth(2.0f * halfStroke);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(halfStroke + left, halfStroke + top, right - halfStroke,
                bottom - halfStroke, this.maskCornerRadius, this.maskCornerRadius, paint);
    }
    
    /**
     * Renders the drawable at its intrinsic size into a new bitmap, using 500 px for any side that
     * reports a non-positive size, as drawables without an intrinsic size do. The drawable is left
     * with bounds (0, 0, width, height); the drawing code in this class sets and restores bounds
     * itself.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 500;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 500;
        }
        // Non-opaque drawables keep an alpha channel, which detectRadius needs to tell the shape
        // from its transparent margin.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                (drawable.getOpacity() == PixelFormat.OPAQUE) ? DEFAULT_CONFIG : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }
    
    // Scans from (x, y) in the directions given by the side codes (1001 left, 1002 right,
    // 1003 top, 1004 bottom) and returns the first pixel whose alpha is at least 0x80.
    private static int[] findEdgePoint(int x, int y, int outerCoord,
            int innerCoord, boolean isHorizontal,
            int[] pixels, int imageWidth, int imageHeight) {
        // The result stays {0, 0} when no pixel passes the test.
        int[] point = new int[2];
        int outerLimit;
        int innerLimit = imageHeight;
        int xForward;
        int yForward;
        // The side codes choose directions and stopping limits. With xForward set, columns
        // increase up to imageWidth; otherwise they decrease down to 0. With yForward set, rows
        // increase up to imageHeight; otherwise they decrease down to 0. Left plus bottom, for
        // instance, scans columns rightward and rows upward.
        if (outerCoord == 1001 && innerCoord == 1003) {
            outerLimit = imageWidth;
            yForward = 1;
            xForward = 1;
        } else if (outerCoord == 1001 && innerCoord == 1004) {
            outerLimit = imageWidth;
            xForward = 1;
            yForward = 0;
            innerLimit = 0;
        } else if (outerCoord == 1002 && innerCoord == 1003) {
            yForward = 1;
            xForward = 0;
            outerLimit = 0;
        } else {
            yForward = 0;
            xForward = 0;
            innerLimit = 0;
            outerLimit = 0;
        }
        boolean found = false;
        // Horizontal scans go column by column with rows inside, so the first hit lies in the
        // nearest opaque column, the shape's left or right edge. Vertical scans go row by row with
        // columns inside, so the first hit lies in the nearest opaque row, the top or bottom edge.
        if (isHorizontal) {
            if (xForward != 0) {
                for (int column = x; column < outerLimit; column++) {
                    if (yForward != 0) {
                        for (int row = y; row < innerLimit; row++) {
                            // An ARGB int is negative exactly when the top bit of its alpha byte
                            // is set, which is how the alpha test is made.
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    } else {
                        for (int row = y; row >= innerLimit; row--) {
                            if (pixels[(column) + (row) * (imageWidth)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    }
                    // Leaves the outer loop too once the inner one has a hit, so the first pixel
                    // found is kept.
                    if (found) {
                        break;
                    }
                }
            } else {
                for (int column = x; column >= outerLimit; column--) {
                    if (yForward != 0) {
                        for (int row = y; row < innerLimit; row++) {
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    } else {
                        int row = y;
                        while (row >= innerLimit) {
                            if (pixels[(column) + (row) * (imageWidth)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                            row--;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
        } else {
            if (yForward != 0) {
                for (int row = y; row < innerLimit; row++) {
                    if (xForward != 0) {
                        for (int column = x; column < outerLimit; column++) {
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    } else {
                        for (int column = x; column >= outerLimit; column--) {
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            } else {
                int row = y;
                while (row >= innerLimit) {
                    if (xForward != 0) {
                        for (int column = x; column < outerLimit; column++) {
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    } else {
                        for (int column = x; column >= outerLimit; column--) {
                            if (pixels[(column) + (imageWidth) * (row)] < 0) {
                                point[0] = column;
                                point[1] = row;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                    row--;
                }
            }
        }
        return point;
    }
    
    /**
     * Holds the [x, y] point found for each corner, with every value starting at -1. The Start
     * points are the raw scan results, the Rector points are the ones the radius is computed from,
     * and detectRadius makes them the same arrays. topL is the leftmost point of the top opaque
     * row and leftT the topmost point of the left opaque column; the other names follow the same
     * side-then-end pattern.
     */
    static final class CornerInfo {
        int radius = -1;
        
        Rect bounds = new Rect(-1, -1, -1, -1);
        
        int[] topLRector = new int[]{-1, -1};
        
        int[] topRRector = new int[]{-1, -1};
        
        int[] leftTRector = new int[]{-1, -1};
        
        int[] leftBRector = new int[]{-1, -1};
        
        int[] bottomLRector = new int[]{-1, -1};
        
        int[] bottomRRector = new int[]{-1, -1};
        
        int[] rightTRector = new int[]{-1, -1};
        
        int[] rightBRector = new int[]{-1, -1};
        
        int[] topLStart = new int[]{-1, -1};
        
        int[] topRStart = new int[]{-1, -1};
        
        int[] leftTStart = new int[]{-1, -1};
        
        int[] leftBStart = new int[]{-1, -1};
        
        int[] bottomLStart = new int[]{-1, -1};
        
        int[] bottomRStart = new int[]{-1, -1};
        
        int[] rightTStart = new int[]{-1, -1};
        
        int[] rightBStart = new int[]{-1, -1};
        
        /**
         * Prints only the Rector points.
         */
        @Override
        public String toString() {
            return "topLRector = [" + this.topLRector[0] + "," + this.topLRector[1] + "] ,\n topRRector = ["
                    + this.topRRector[0] + "," + this.topRRector[1] + "] ,\n leftTRector = [" + this.leftTRector[0] + ","
                    + this.leftTRector[1] + "] ,\n leftBRector = [" + this.leftBRector[0] + ","
                    + this.leftBRector[1] + "] ,\n bottomLRector = [" + this.bottomLRector[0] + "," + this.bottomLRector[1]
                    + "] ,\n bottomRRector = [" + this.bottomRRector[0] + ","
                    + this.bottomRRector[1] + "] ,\n rightTRector = [" + this.rightTRector[0] + ","
                    + this.rightTRector[1] + "] ,\n rightBRector = [" + this.rightBRector[0] + ","
                    + this.rightBRector[1] + "].";
        }
    }
    
    /**
     * Double-checked lazy creation; the context is used only by the call that constructs the
     * instance, and later calls ignore theirs.
     */
    public static ImageUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil(context);
                }
            }
        }
        return instance;
    }
    
    // Estimates the corner radius of the opaque shape in the bitmap and stores its bounds in outBounds;
    // returns -1 when the four corners don't agree.
    private static int detectRadius(Bitmap bitmap, Rect outBounds) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Copies all pixels into one row-major array, indexed as x + width·y by findEdgePoint.
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        int edgePixelThreshold = -1;
        CornerInfo cornerInfo = new CornerInfo();
        for (int i = 0; i < 1; i++) {
            if (i == 0) {
                // For a rounded shape of radius r whose box starts at (0, 0), the top row begins
                // at (r, 0) and the left column at (0, r). The gap between such a point pair on
                // each axis therefore approximates r.
                cornerInfo.topLStart = findEdgePoint(0, 0, 1001,
                        1003, false, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.topRStart = findEdgePoint(bitmapWidth - 1, 0, 1002, 1003, false,
                        pixels, bitmapWidth, bitmapHeight);
                cornerInfo.leftTStart = findEdgePoint(0, 0, 1001, 1003, true, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.leftBStart = findEdgePoint(0, bitmapHeight - 1, 1001, 1004, true, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.rightTStart = findEdgePoint(bitmapWidth - 1, 0, 1002, 1003, true,
                        pixels, bitmapWidth, bitmapHeight);
                cornerInfo.rightBStart = findEdgePoint(bitmapWidth - 1, bitmapHeight - 1, 1002, 1004, true,
                        pixels, bitmapWidth, bitmapHeight);
                cornerInfo.bottomLStart = findEdgePoint(0, bitmapHeight - 1, 1001, 1004, false, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.bottomRStart = findEdgePoint(bitmapWidth - 1, bitmapHeight - 1, 1002, 1004, false,
                        pixels, bitmapWidth, bitmapHeight);
                // Bounds are inclusive pixel indices: right and bottom are the last opaque column
                // and row, so outBounds.width() is one less than the pixel span. outBounds is filled even when -1
                // is returned, and a fully transparent bitmap gives an empty rect.
                outBounds.left = Math.min(cornerInfo.leftTStart[0], cornerInfo.leftBStart[0]);
                outBounds.top = Math.min(cornerInfo.topLStart[1], cornerInfo.topRStart[1]);
                outBounds.right = Math.max(cornerInfo.rightTStart[0], cornerInfo.rightBStart[0]);
                outBounds.bottom = Math.max(cornerInfo.bottomLStart[1], cornerInfo.bottomRStart[1]);
                cornerInfo.bounds = new Rect(outBounds);
                cornerInfo.topLRector = cornerInfo.topLStart;
                cornerInfo.topRRector = cornerInfo.topRStart;
                cornerInfo.leftTRector = cornerInfo.leftTStart;
                cornerInfo.leftBRector = cornerInfo.leftBStart;
                cornerInfo.rightTRector = cornerInfo.rightTStart;
                cornerInfo.rightBRector = cornerInfo.rightBStart;
                cornerInfo.bottomLRector = cornerInfo.bottomLStart;
                cornerInfo.bottomRRector = cornerInfo.bottomRStart;
            } else {
                cornerInfo.topLRector = findEdgePoint(0, cornerInfo.topLRector[1] + 1, 1001,
                        1003, false, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.topRRector = findEdgePoint(bitmapWidth - 1, cornerInfo.topRRector[1] + 1, 1002, 1003,
                        false, pixels, bitmapWidth, bitmapHeight);
                cornerInfo.leftTRector = findEdgePoint(cornerInfo.leftTRector[0] + 1, 0, 1001, 1003,
                        true, pixels, bitmapWidth, bitmapHeight);
                cornerInfo.leftBRector = findEdgePoint(cornerInfo.leftBRector[0] + 1, bitmapHeight - 1, 1001, 1004, true,
                        pixels, bitmapWidth, bitmapHeight);
                cornerInfo.rightTRector = findEdgePoint(cornerInfo.rightTRector[0] - 1, 0, 1002, 1003,
                        true, pixels, bitmapWidth, bitmapHeight);
                cornerInfo.rightBRector = findEdgePoint(cornerInfo.rightBRector[0] - 1, bitmapHeight - 1, 1002, 1004, true,
                        pixels, bitmapWidth, bitmapHeight);
                cornerInfo.bottomLRector = findEdgePoint(0, cornerInfo.bottomLRector[1] - 1, 1001, 1004, false, pixels,
                        bitmapWidth, bitmapHeight);
                cornerInfo.bottomRRector = findEdgePoint(bitmapWidth - 1, cornerInfo.bottomRRector[1] - 1, 1002, 1004, false,
                        pixels, bitmapWidth, bitmapHeight);
            }
            // For the top-left corner, width is the x gap and height the y gap between topL and
            // leftT. A corner counts only if its two gaps differ by at most 6 px, so the curve is
            // roughly circular. Top corners then take the larger gap and bottom corners the mean:
            // gaps 12 and 9 give 12 at the top and (12 + 9) / 2 = 10 at the bottom.
            int width = Math.abs(cornerInfo.topLRector[0] - cornerInfo.leftTRector[0]);
            int height = Math.abs(cornerInfo.leftTRector[1] - cornerInfo.topLRector[1]);
            int tlRadius = Math.abs(width - height) <= 6 ? Math.max(width, height) : -1;
            int trRadius = Math.abs(Math.abs(cornerInfo.rightTRector[0] - cornerInfo.topRRector[0]) - Math.abs(cornerInfo.rightTRector[1] - cornerInfo.topRRector[1])) <= 6 ? Math.max(Math.abs(cornerInfo.rightTRector[0] - cornerInfo.topRRector[0]), Math.abs(cornerInfo.rightTRector[1] - cornerInfo.topRRector[1])) : -1;
            int blRadius = Math.abs(Math.abs(cornerInfo.bottomLRector[1] - cornerInfo.leftBRector[1]) - Math.abs(cornerInfo.bottomLRector[0] - cornerInfo.leftBRector[0])) <= 6 ? (Math.abs(cornerInfo.bottomLRector[1] - cornerInfo.leftBRector[1]) + Math.abs(cornerInfo.bottomLRector[0] - cornerInfo.leftBRector[0])) / 2 : -1;
            int brRadius = Math.abs(Math.abs(cornerInfo.rightBRector[0] - cornerInfo.bottomRRector[0]) - Math.abs(cornerInfo.bottomRRector[1] - cornerInfo.rightBRector[1])) <= 6 ? (Math.abs(cornerInfo.rightBRector[0] - cornerInfo.bottomRRector[0]) + Math.abs(cornerInfo.bottomRRector[1] - cornerInfo.rightBRector[1])) / 2 : -1;
            // A -1 from any corner leaves radius at -1. With tl 12, tr 11, bl 10 and br 10, all
            // pairs are within 2 and the largest, 12, is used. With tr 6 instead, in a 100 px box,
            // tr and tl differ by 6, but all radii are under 30 px, so the mean (12+6+10+10)/4 = 9
            // is used. A radius at or above 30% of the box gives -1.
            if (blRadius >= 0 && tlRadius >= 0 && brRadius >= 0 && trRadius >= 0) {
                if (Math.abs(blRadius - tlRadius) <= 2 && Math.abs(brRadius - trRadius) <= 2 && Math.abs(blRadius - brRadius) <= 2 && Math.abs(blRadius - trRadius) <= 2 && Math.abs(brRadius - tlRadius) <= 2 && Math.abs(trRadius - tlRadius) <= 2) {
                    cornerInfo.radius = Math.max(brRadius, Math.max(blRadius, tlRadius));
                    cornerInfo.radius = Math.max(cornerInfo.radius, trRadius);
                } else if ((((float) blRadius) < ((float) cornerInfo.bounds.height()) * 0.3f) && (((double) tlRadius) < cornerInfo.bounds.height() * 0.3) && (((float) brRadius) < ((float) cornerInfo.bounds.width()) * 0.3f) && (((float) trRadius) < ((float) cornerInfo.bounds.width()) * 0.3f)) {
                    cornerInfo.radius = (blRadius + tlRadius + brRadius + trRadius) / 4;
                } else {
                    cornerInfo.radius = -1;
                }
            }
            edgePixelThreshold = cornerInfo.radius;
            if (edgePixelThreshold >= 0) {
                break;
            }
        }
        return edgePixelThreshold;
    }
    
    /**
     * Fit path: scales the icon so its shape's opaque bounds fit inside targetRect and centers it
     * there. It keeps only the pixels under the mask, then lays the result over the frame in a new
     * iconWidth × iconHeight bitmap. It uses the shared canvas and savedBounds.
     */
    final Bitmap composeIcon(Context context, Drawable drawable, Bitmap iconBitmap, Rect shapeBounds, Bitmap srcBitmap, Drawable frame, boolean isDelete) {
        Bitmap maskedIcon = Bitmap.createBitmap(this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(maskedIcon);
        // Taking the minimum of the two axis ratios keeps the whole shape inside targetRect: a
        // 40×20 shape in an 80×80 target gets scale 2, filling the width.
        float scale = Math.min((this.targetRect.height() * 1.0f) / shapeBounds.height(), (this.targetRect.width() * 1.0f) / shapeBounds.width());
        float borderInset = LocaleUtils.dpToPx(context, 1.0f) / scale;
        // Puts the shape's center on targetRect's center. With targetRect (10,10,90,90) and shapeBounds
        // (0,0,40,40), scale = 2 and left = 50 − 20·2 = 10, so a 40 px bitmap spans 10..90.
        float left = ((this.targetRect.width() / 2) + this.targetRect.left) - ((shapeBounds.width() / 2) + shapeBounds.left) * scale;
        float top = ((this.targetRect.height() / 2) + this.targetRect.top) - ((shapeBounds.height() / 2) + shapeBounds.top) * scale;
        // The whole bitmap, margins included, is scaled, so the drawable's bounds extend past the
        // shape.
        float scaledWidth = scale * iconBitmap.getWidth();
        float scaledHeight = scale * iconBitmap.getHeight();
        // Shrinks the drawn icon by borderInset on each side, leaving room for the border drawn later.
        if (isDelete) {
            left += borderInset;
            top += borderInset;
            scaledWidth -= 2.0f * borderInset;
            scaledHeight -= 2.0f * borderInset;
        }
        // The caller's drawable bounds are saved and restored after drawing, so the same drawable
        // can be drawn elsewhere unchanged.
        this.savedBounds.set(drawable.getBounds());
        drawable.setBounds((int) left, (int) top, (int) (left + scaledWidth), (int) (top + scaledHeight));
        drawable.draw(canvas);
        drawable.setBounds(this.savedBounds);
        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the drawn icon only where the mask is opaque and scales its alpha by the
        // mask's. The mask is drawn unscaled at the origin, so its opaque area coincides with
        // targetRect, which was measured on the same bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(srcBitmap, matrix, paint);
        // Centers the frame in the output. createNightIcon passes frameDrawable, whose intrinsic
        // size set iconWidth and iconHeight, so these offsets are 0 there.
        int frameLeft = (this.iconWidth - frame.getIntrinsicWidth()) / 2;
        int frameTop = (this.iconHeight - frame.getIntrinsicHeight()) / 2;
        Canvas frameCanvas = new Canvas();
        Bitmap result = Bitmap.createBitmap(this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888);
        frameCanvas.setBitmap(result);
        this.savedBounds.set(frame.getBounds());
        frame.setBounds(frameLeft, frameTop, frame.getIntrinsicWidth() + frameLeft, frame.getIntrinsicHeight() + frameTop);
        frame.draw(frameCanvas);
        frame.setBounds(this.savedBounds);
        // The masked icon goes on top of the frame, with the same offset as the frame.
        frameCanvas.drawBitmap(maskedIcon, frameLeft, frameTop, (Paint) null);
        if (isDelete) {
            drawBorder(context, frameCanvas, frameLeft, frameTop, frame.getIntrinsicWidth() + frameLeft, frame.getIntrinsicHeight() + frameTop);
        }
        // maskedIcon has been drawn into result and is no longer needed.
        maskedIcon.recycle();
        // Detaches the result from the local canvas before returning it.
        frameCanvas.setBitmap(null);
        return result;
    }
    
    /**
     * Builds the icon without the platform renderer. Under the instance lock it measures the mask
     * and frame once and limits the icon's size. It takes the fill path when mask, frame and icon
     * all have measurable, modest rounded corners, and composeIcon otherwise.
     */
    public final Bitmap createNightIcon(Drawable drawable, Context context, boolean withBorder) {
        int radius;
        Bitmap result;
        float radiusF;
        synchronized (this) {
            Drawable frame = this.frameDrawable;
            // Only the first call gets here; detectRadius fills targetRect and bgRect in place
            // while returning the two radii.
            if (this.maskBitmap == null) {
                this.maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_mask);
                this.maskCornerRadius = detectRadius(this.maskBitmap, this.targetRect);
                this.bgCornerRadius = detectRadius(drawableToBitmap(frame), this.bgRect);
            }
            Rect shapeBounds = new Rect();
            Bitmap iconBitmap = drawableToBitmap(drawable);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Icons above 500 px on their longer side are scaled down to 500 px there: 1000×600
            // becomes 500×300 at scale 0.5.
            if (intrinsicWidth > 500 || intrinsicHeight > 500) {
                Matrix matrix = new Matrix();
                float scale = 500.0f / (intrinsicWidth > intrinsicHeight ? intrinsicWidth : intrinsicHeight);
                matrix.postScale(scale, scale);
                iconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
            }
            // The fill path needs mask and frame radii that were detected, are under a third of
            // their rect's sides and are equal, and mask and frame rects of the same size. Any
            // failed test sends the icon to composeIcon.
            if (this.maskBitmap == null || this.maskCornerRadius < 0 || this.maskCornerRadius >= this.targetRect.height() / 3 || this.maskCornerRadius >= this.targetRect.width() / 3 || this.bgCornerRadius < 0 || this.bgCornerRadius >= this.bgRect.width() / 3 || this.bgCornerRadius >= this.bgRect.height() / 3 || this.maskCornerRadius != this.bgCornerRadius || this.targetRect.height() != this.bgRect.height() || this.targetRect.width() != this.bgRect.width()) {
                // Called only to fill shapeBounds; the radius is ignored.
                detectRadius(iconBitmap, shapeBounds);
                result = composeIcon(context, drawable, iconBitmap, shapeBounds, this.maskBitmap, frame, withBorder);
            } else {
                radius = detectRadius(iconBitmap, shapeBounds);
                // An icon whose own radius wasn't found, or is at least 30% of a shape side, is
                // fitted and masked rather than filled.
                if (radius < 0 || ((float) radius) >= shapeBounds.height() * 0.3f || ((float) radius) >= shapeBounds.width() * 0.3f) {
                    result = composeIcon(context, drawable, iconBitmap, shapeBounds, this.maskBitmap, frame, withBorder);
                } else {
                    Bitmap maskedIcon = Bitmap.createBitmap(this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = this.canvas;
                    canvas.setBitmap(maskedIcon);
                    // Radii from a quarter up to 30% of a shape side also go to composeIcon; only
                    // smaller rounding is filled.
                    if (radius >= shapeBounds.height() / 4 || radius >= shapeBounds.width() / 4) {
                        result = composeIcon(context, drawable, iconBitmap, shapeBounds, this.maskBitmap, frame, withBorder);
                    } else {
                        // Taking the maximum of the ratios makes the shape cover bgRect on both
                        // axes, overflowing on the other axis.
                        float fillScale = Math.max((this.bgRect.height() * 1.0f) / shapeBounds.height(), (this.bgRect.width() * 1.0f) / shapeBounds.width());
                        float scaledRadius = radius * fillScale;
                        float width = shapeBounds.width() * fillScale;
                        float height = fillScale * shapeBounds.height();
                        int bgRadius = this.bgCornerRadius;
                        // Enlarges further so the icon's rounded corners fall outside the frame's
                        // and are cut away. The growth is twice the radius excess when the scaled
                        // radius is larger, else 10%. With bgRect 80×80 at radius 10 and shapeBounds
                        // 40×40 at radius 8, fillScale = 2, scaledRadius = 16, growth = 12 and radiusF = 92/80 = 1.15.
                        if (scaledRadius > bgRadius) {
                            float growth = (scaledRadius - bgRadius) * 2.0f;
                            radiusF = Math.max(((this.bgRect.width() + growth) * 1.0f) / width, ((this.bgRect.height() + growth) * 1.0f) / height);
                        } else {
                            radiusF = Math.max((this.bgRect.height() * 1.1f) / height, (this.bgRect.width() * 1.1f) / width);
                        }
                        // totalScale applies to the whole bitmap, so drawWidth and drawHeight
                        // include the transparent margins around the shape.
                        float totalScale = fillScale * radiusF;
                        float drawWidth = iconBitmap.getWidth() * totalScale;
                        float drawHeight = totalScale * iconBitmap.getHeight();
                        // shiftX recenters a shape whose side margins differ. With a 100 px bitmap
                        // and bounds left 10 and right 80, the margins taken here are 10 and 100 −
                        // 80 = 20, so the icon moves right by (20 − 10)·totalScale/2. shiftY's
                        // test adds 1 because bottom is the last opaque row, so the symmetric case
                        // is top + 1 = height − bottom.
                        float shiftX = shapeBounds.left == iconBitmap.getWidth() - shapeBounds.right ? 0.0f : (((iconBitmap.getWidth() - shapeBounds.right) - shapeBounds.left) * totalScale) / 2.0f;
                        float shiftY = (shapeBounds.top + 1 == iconBitmap.getHeight() - shapeBounds.bottom) ? 0.0f : (((iconBitmap.getHeight() - shapeBounds.bottom) - shapeBounds.top) * totalScale) / 2.0f;
                        float drawLeft = ((this.iconWidth - drawWidth) / 2.0f) + shiftX;
                        float drawTop = ((this.iconHeight - drawHeight) / 2.0f) + shiftY;
                        // The ratio of frame bounds to mask bounds; this path requires equal
                        // sizes, so it is 1 and the mask is simply centered.
                        float maskScaleX = (1.0f * this.bgRect.width()) / this.targetRect.width();
                        float maskScaleY = (1.0f * this.bgRect.height()) / this.targetRect.height();
                        float maskLeft = (this.iconWidth - (this.maskBitmap.getWidth() * maskScaleX)) / 2.0f;
                        float maskTop = (this.iconHeight - (this.maskBitmap.getHeight() * maskScaleY)) / 2.0f;
                        this.savedBounds.set(drawable.getBounds());
                        drawable.setBounds((int) drawLeft, (int) drawTop, (int) (drawLeft + drawWidth), (int) (drawTop + drawHeight));
                        drawable.draw(canvas);
                        drawable.setBounds(this.savedBounds);
                        Matrix maskMatrix = new Matrix();
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        maskMatrix.postScale(maskScaleX, maskScaleY);
                        maskMatrix.postTranslate(maskLeft, maskTop);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        // Clips the enlarged icon with the centered mask, trimming its overflow
                        // and its own rounded corners.
                        canvas.drawBitmap(this.maskBitmap, maskMatrix, paint);
                        Bitmap output = Bitmap.createBitmap(this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888);
                        Canvas frameCanvas = new Canvas();
                        frameCanvas.setBitmap(output);
                        this.savedBounds.set(frame.getBounds());
                        // The frame covers the whole output, and the masked icon is drawn over it
                        // with no offset.
                        frame.setBounds(0, 0, this.iconWidth + 0, this.iconHeight);
                        frame.draw(frameCanvas);
                        frame.setBounds(this.savedBounds);
                        frameCanvas.drawBitmap(maskedIcon, 0.0f, 0.0f, (Paint) null);
                        if (withBorder) {
                            drawBorder(context, frameCanvas, 0.0f, 0.0f, frame.getIntrinsicWidth() + 0, frame.getIntrinsicHeight() + 0);
                        }
                        // Detaches the shared canvas and frees the working icon bitmap; output now
                        // holds the pixels.
                        canvas.setBitmap(null);
                        iconBitmap.recycle();
                        result = output;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Set once both reflective lookups finish without throwing. It is volatile, so a thread that
     * sees it true also sees the cached manager and method.
     */
    private volatile boolean initialized;
    
    /**
     * Renderer instance obtained by reflection; a null value sends every call to createNightIcon.
     */
    private Object redrawManager;
    
    /**
     * Reflective handle to the renderer's createIconBitmap taking a Context, a Drawable, two
     * Strings and a boolean.
     */
    private Method createIconBitmapMethod;
    
    /**
     * On Android Q and later, asks the reflectively found renderer to draw the icon, passing the
     * package name and null for the second string. A null result or any exception falls back to
     * createNightIcon, which is the only path on earlier versions. Every path uses the application
     * context.
     */
    public final Bitmap createIconBitmap(Drawable drawable, String packageName, boolean withBorder) {
        Bitmap bitmapIcon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // If a lookup throws, initialized stays false and both lookups are tried again on
                // the next call.
                if (!this.initialized) {
                    Class iconRedrawClass = ReflectUtils.classForName("com.vivo.content.IconRedrawManger");
                    this.redrawManager = ReflectUtils.invokeMethod((Object) null,
                            ReflectUtils.getPublicMethod(iconRedrawClass, "getInstance", Context.class), SafeCenterApp.getInstance());
                    this.createIconBitmapMethod = ReflectUtils.getPublicMethod(iconRedrawClass, "createIconBitmap", Context.class, Drawable.class,
                            String.class, String.class, Boolean.TYPE);
                    this.initialized = true;
                }
                Object manager = this.redrawManager;
                Method method = this.createIconBitmapMethod;
                if (manager == null || method == null) {
                    bitmapIcon = null;
                } else {
                    bitmapIcon = (Bitmap) ReflectUtils.invokeMethod(manager, method, SafeCenterApp.getInstance(), drawable, packageName,
                            null, withBorder);
                }
                if (bitmapIcon == null) {
                    bitmapIcon = createNightIcon(drawable, SafeCenterApp.getInstance(), withBorder);
                }
            } catch (Exception e) {
                VLog.e("ImageUtil", "createIconBitmap failed", e);
                bitmapIcon = createNightIcon(drawable, SafeCenterApp.getInstance(), withBorder);
            }
        } else {
            bitmapIcon = createNightIcon(drawable, SafeCenterApp.getInstance(), withBorder);
        }
        return bitmapIcon;
    }
}
