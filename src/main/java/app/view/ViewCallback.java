package app.view;

import android.view.View;

/**
 * Told when a view tree is ready for use and when it is released.
 */
public interface ViewCallback {
    void onViewReady(View rootView);

    void onRelease();
}
