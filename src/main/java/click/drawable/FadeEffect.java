/*
 * Animates the alpha of a rectangle that covers the owner's bounds. fadeIn runs from 0 to the
 * owner's press alpha over 60 ms, and fadeOut runs back to 0 over 300 ms. The animators write
 * alpha through alphaProperty, which invalidates the owner, and the owner's draw calls draw to
 * paint the current value. When a fade-out ends, the listener sets finished so the owner drops the
 * effect from its pending list.
 */
package click.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;

public final class FadeEffect extends ClickEffect {
    private static final PathInterpolator fadeInInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private static final PathInterpolator fadeOutInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private static final OpacityProperty<FadeEffect> alphaProperty = new OpacityProperty<FadeEffect>() {
        @Override
        public Integer get(Object object) {
            return ((FadeEffect) object).alpha;
        }
    };
    int alpha = 0;
    private ArrayList<Animator> animators = new ArrayList();
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        public final void onAnimationEnd(Animator animator) {
            FadeEffect.this.finished = true;
            FadeEffect.this.removeFinishedAnimators();
        }
    };

    public FadeEffect(final ClickSelectorDrawable owner) {
        super(owner);
    }

    private void removeFinishedAnimators() {
        if (!this.animators.isEmpty()) {
            // Iterates backward so that removing an entry does not skip the one after it.
            for (int i = this.animators.size() - 1; i >= 0; i--) {
                if (!this.animators.get(i).isRunning()) {
                    this.animators.remove(i);
                }
            }
        }
    }

    public final void draw(Canvas canvas, Paint p) {
        removeFinishedAnimators();
        p.setAlpha(alpha);
        canvas.drawRect(owner.getBounds(), p);
    }

    public final void reset() {
        // end(), unlike cancel(), applies each animator's final value, so alpha jumps to its
        // target.
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).end();
        }
        animators.clear();
    }

    public final void fadeIn() {
        // The press time is recorded so fadeOut can hold the overlay visible.
        startTime = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();
        ObjectAnimator animator = ObjectAnimator.ofInt(this, alphaProperty, new int[] {0, this.owner.getPressAlpha()});

        animator.setDuration(60);

        animator.setInterpolator(fadeInInterpolator);
        animator.start();
        animators.add(animator);
    }

    public final void fadeOut() {
        final ObjectAnimator animator = ObjectAnimator.ofInt(this, alphaProperty,
                new int[] {this.owner.getPressAlpha(), 0});
        animator.setDuration(300);
        animator.setInterpolator(fadeOutInterpolator);
        animator.addListener(animatorListener);
        long delta = AnimationUtils.currentAnimationTimeMillis() - startTime;
        long startDelay;

        // The overlay stays visible at least 100 ms after fadeIn. For example, releasing 40 ms
        // after the press gives a 60 ms delay, while 0 ms or 100 ms or more gives no delay.
        if (delta > 0 && delta < 100) {
            startDelay = 100L - delta;
        } else {
            startDelay = 0;
        }
        animator.setStartDelay(startDelay);
        animator.start();
        animators.add(animator);
    }
}
