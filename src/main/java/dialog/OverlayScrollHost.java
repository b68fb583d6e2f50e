/*
 * Wraps the indicator built by DialogEffectHost in a null-guarded facade and supplies the host
 * callbacks that the indicator reads scroll metrics from. The constructor copies the inherited
 * effect into controller, and each public method forwards to it and does nothing when building
 * failed. ScrollViewCallbacks answers metric queries from a VCustomScrollView and reports zero for
 * any other container.
 */
package dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.torviria.widget.dialog.VCustomScrollView;

import scrollbar.EventFilter;
import scrollbar.ScrollIndicator;

public final class OverlayScrollHost extends DialogEffectHost {
    private ScrollIndicator controller;

    public OverlayScrollHost(ViewGroup contentContainer) {
        super(contentContainer);
        try {
            // effect has already been set by the superclass constructor at this point, and
            // controller has no initializer, so this assignment is not overwritten afterwards.
            controller = effect;
        } catch (Throwable e) {
        }
    }

    public final Object getController() {
        return controller;
    }

    public final void start() {
        ScrollIndicator c = controller;
        if (c != null) {
            c.start();
        }
    }

    public final void setScrollProgress(float progress) {
        ScrollIndicator c = controller;
        if (c != null) {
            c.setScrollProgress(progress);
        }
    }

    /**
     * Returns the indicator's answer on whether it consumed the event, or false when no indicator
     * exists, which reads as not consumed.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        ScrollIndicator c = controller;
        if (c != null) {
            return c.onTouchEvent(event);
        }
        return false;
    }

    public final void scrollTo(int scrollX, int scrollY) {
        ScrollIndicator c = controller;
        if (c != null) {
            c.scrollTo(scrollX, scrollY);
        }
    }

    public final void setScrollEnabled(boolean enabled) {
        ScrollIndicator c = controller;
        if (c != null) {
            c.setScrollEnabled(enabled);
        }
    }

    /**
     * Adapts a plain ViewGroup to ScrollIndicator.Host. Popup text is null, matching the popup
     * that DialogEffectHost disables, and both listener registrations are ignored, so the
     * indicator gets no touch or scroll-change callbacks from here.
     */
    static final class ScrollViewCallbacks implements ScrollIndicator.Host {
        private final ViewGroup host;

        public ScrollViewCallbacks(ViewGroup host) {
            this.host = host;
        }

        @Override
        public final CharSequence getPopupText() {
            return null;
        }

        @Override
        public final ViewGroupOverlay getOverlay() {
            return host.getOverlay();
        }

        @Override
        public final void addOnTouchEventListener(EventFilter<MotionEvent> filter) {
        }

        @Override
        public final int getVerticalScrollOffset() {
            ViewGroup viewGroup = this.host;
            // Only a VCustomScrollView exposes these metrics; any other container reports 0 for
            // offset, extent and range, so a plain LinearLayout gives range 0 on both axes.
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getVerticalScrollOffset() : 0;
        }

        @Override
        public final void addOnScrollChangedListener(Runnable runnable) {
        }

        @Override
        public final int getVerticalScrollExtent() {
            ViewGroup viewGroup = this.host;
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getVerticalScrollExtent() : 0;
        }

        @Override
        public final int getHorizontalScrollOffset() {
            ViewGroup viewGroup = this.host;
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getHorizontalScrollOffset() : 0;
        }

        @Override
        public final int getHorizontalScrollExtent() {
            ViewGroup viewGroup = this.host;
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getHorizontalScrollExtent() : 0;
        }

        @Override
        public final void scrollVerticallyBy(int i) {
            // Scrolls the host itself by i pixels vertically with no horizontal change; this works
            // for any ViewGroup, unlike the metric getters.
            host.scrollBy(0, i);
        }

        @Override
        public final int getVerticalScrollRange() {
            ViewGroup viewGroup = this.host;
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getVerticalScrollRange() : 0;
        }

        @Override
        public final int getHorizontalScrollRange() {
            ViewGroup viewGroup = this.host;
            return (viewGroup instanceof VCustomScrollView) ? ((VCustomScrollView) viewGroup).getHorizontalScrollRange() : 0;
        }
    }
}
