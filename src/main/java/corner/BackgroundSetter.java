/*
 * Applies a background drawable to a view as a Runnable, so the change can be queued with
 * View.post; for a RecyclerView the drawable is ignored and each attached child is invalidated
 * instead.
 */
package corner;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class BackgroundSetter implements Runnable {

    final View view;
    final Drawable background;

    BackgroundSetter(View view, Drawable background){
        this.view = view;
        this.background = background;
    }

    @Override
    public final void run() {
        // A RecyclerView keeps its background; only its children are redrawn
        if(view instanceof RecyclerView){
            final RecyclerView.LayoutManager lm = ((RecyclerView) view).getLayoutManager();
            // A RecyclerView without a layout manager is left untouched.
            if(lm != null){
                int count = lm.getChildCount();
                for(int i = 0; i < count; i++){
                    View child = lm.getChildAt(i);
                    if(child != null) {
                        child.invalidate();
                    }
                }
            }
        }
        else{
            view.setBackground(background);
        }
    }
}
