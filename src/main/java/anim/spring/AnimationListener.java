/*
 * Declares start, update, end and cancel callbacks for a SpringAnimator.
 */
package anim.spring;

public interface AnimationListener {
    void onStart();
    void onUpdate(SpringAnimator animator);
    void onEnd();
    void onCancel();
}
