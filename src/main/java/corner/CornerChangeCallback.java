/*
 * Rounds the corners of a view's background to a radius picked by level and hands the result to
 * BackgroundSetter through view.post. Gradient shapes, including those inside layers or state
 * lists, are changed in place. A bitmap is redrawn into a new rounded copy that is posted but not
 * stored, so a later level rounds the unclipped original again.
 */
package corner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.skinmanager.corner.CornerSizeCache;

import app.reflect.ReflectHelper;

import vivo.util.VLog;

public final class CornerChangeCallback extends CornerLevelListener{

    public CornerChangeCallback(ViewGroup view, int[] radius){
        super(view, radius);
    }

    @Override
    protected final void applyCorner(int level, View view) {
        // Captured only once, so a drawable posted earlier never becomes the new starting point.
        if(background == null){
            background = view.getBackground();
        }
        Drawable drawable = background;

        final int[] radius = this.radii;
        CornerSizeCache.getInstance();
        // -1 means no radius is configured for this level
        final int newRadius;
        // Example: radii {0, 8, 16} with level 2 gives 16; level 3 or a null array gives -1 and
        // the drawable is posted back unchanged.
        if(radius != null && radius.length > level){
            newRadius = radius[level];
        }
        else{
            newRadius = -1;
        }
        VLog.i("CornerChangeUtils", "changeDrawable: "+ newRadius);
        if(newRadius != -1){
            if(drawable instanceof GradientDrawable){
                CornerSizeCache.getInstance();
                ((GradientDrawable) drawable).setCornerRadius(newRadius);
            }
            else if(drawable instanceof BitmapDrawable){
                CornerSizeCache.getInstance();
                // Clip the bitmap to a rounded rectangle
                Bitmap source = ((BitmapDrawable) drawable).getBitmap();
                final float cornerRadius = newRadius;
                Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(rounded);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The copy has the source's size, so one rect serves as both source and
                // destination below.
                Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                VLog.i("CornerChangeUtils",
                        "getBitmap: width:" + source.getWidth() + "; height:" + source.getHeight());
                RectF rectF = new RectF(rect);
                // Clearing to fully transparent first keeps pixels outside the rounded rectangle
                // transparent after compositing.
                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                // SRC_IN keeps the bitmap only where the rounded rectangle already has alpha,
                // which cuts off the corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, rect, rect, paint);
                drawable = new BitmapDrawable(SafeCenterApp.getInstance().getResources(), rounded);
            }
            else if(drawable instanceof LayerDrawable){
                CornerSizeCache.getInstance();
                LayerDrawable layers = (LayerDrawable) drawable;
                final float cornerRadius = newRadius;
                int layerCount = layers.getNumberOfLayers();
                for(int i = 0; i < layerCount; i++){
                    Drawable layer = layers.getDrawable(i);
                    // Only gradient layers are rounded; other layer types keep their shape.
                    if(layer instanceof GradientDrawable){
                        ((GradientDrawable) layer).setCornerRadius(cornerRadius);
                    }
                }
            }
            else if(drawable instanceof StateListDrawable){
                CornerSizeCache.getInstance();
                final float cornerRadius = newRadius;
                // On Q and below the state list is left as it is and reposted unchanged.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    try{
                        // Any reflection failure is logged, and states rounded before it keep
                        // their new radius.
                        int stateCount = (Integer) ReflectHelper.on(drawable).call("getStateCount").get();
                        for(int i = 0; i < stateCount; i++){
                            Drawable state = (Drawable) ReflectHelper.on(drawable).call("getStateDrawable", i).get();
                            if(state instanceof GradientDrawable){
                                ((GradientDrawable) state).setCornerRadius(cornerRadius);
                            }
                        }
                    }
                    catch(Exception e){
                        VLog.e("CornerChangeUtils", "changeStateListDrawable: ", e);
                    }
                }
            }
        }
        // Posting defers the background change to the view's message queue instead of applying it
        // during this call.
        view.post(new BackgroundSetter(view, drawable));
    }
    
    /**
     * Replaces the drawable the next update starts from.
     */
    public final void setBackground(Drawable drawable){
        this.background = drawable;
    }
}
