package highlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Marks the settings row that a settings-search hit opened: once the row is laid out, its
 * background flashes in the theme's highlight colour twice and then gets its own background back.
 */
public class SettingsHighlighter {
    private static final long FLASH_DURATION = 500L;
    private final int highlightColor;

    public SettingsHighlighter(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
        highlightColor = array.getColor(0, Color.argb(0x33, 0, 0, 0));
        array.recycle();
    }

    public void highlight(final View view) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                final Drawable background = view.getBackground();
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, highlightColor);
                animator.setDuration(FLASH_DURATION);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(3);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackground(background);
                    }
                });
                animator.start();
            }
        });
    }
}
