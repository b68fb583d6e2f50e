package anim.spring;

/**
 * Implements the {@link AnimationListener} callbacks other than onUpdate as no-ops.
 */
public abstract class NoOpAnimationListener implements AnimationListener {
    // See: {@link AnimationListener#onStart()}
    @Override
    public final void onStart() {
    }

    // See: {@link AnimationListener#onEnd()}
    @Override
    public final void onEnd() {
    }

    // See: {@link AnimationListener#onCancel()}
    @Override
    public final void onCancel() {
    }
}
