package scrollbar;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * A vertical scroll thumb drawn in the host's overlay at the right edge. It follows the host's
 * scroll offset, and while scrolling is enabled the thumb can be dragged to scroll the host.
 */
public final class ScrollIndicator {
    /**
     * What the indicator needs from the scrolling view.
     */
    public interface Host {
        CharSequence getPopupText();

        ViewGroupOverlay getOverlay();

        void addOnTouchEventListener(EventFilter<MotionEvent> filter);

        int getVerticalScrollOffset();

        void addOnScrollChangedListener(Runnable runnable);

        int getVerticalScrollExtent();

        int getHorizontalScrollOffset();

        int getHorizontalScrollExtent();

        void scrollVerticallyBy(int dy);

        int getVerticalScrollRange();

        int getHorizontalScrollRange();
    }

    private final ViewGroup view;
    private final Host host;
    private final int thumbWidth;
    private final int minThumbLength;
    private final GradientDrawable thumb = new GradientDrawable();
    private boolean horizontalEnabled = true;
    private boolean scrollEnabled = true;
    private boolean popupEnabled = true;
    private boolean started;
    private boolean dragging;
    private float dragOffset;

    ScrollIndicator(ViewGroup view, Host host, int thumbWidth, int minThumbLength, int color) {
        this.view = view;
        this.host = host;
        this.thumbWidth = thumbWidth;
        this.minThumbLength = minThumbLength;
        thumb.setColor(color);
        thumb.setCornerRadius(thumbWidth / 2f);
    }

    /** Only a vertical thumb is drawn; a horizontal one is never shown. */
    public void setHorizontalEnabled(boolean enabled) {
        horizontalEnabled = enabled;
    }

    public boolean isHorizontalEnabled() {
        return horizontalEnabled;
    }

    /** Whether dragging the thumb scrolls the host. */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
        if (!enabled) {
            dragging = false;
        }
    }

    /** The indicator draws no popup; the flag is kept for hosts that ask. */
    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled && host.getPopupText() != null;
    }

    /** Puts the thumb into the overlay and follows the host's scrolling and touches. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        host.getOverlay().add(thumb);
        host.addOnScrollChangedListener(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
        host.addOnTouchEventListener(new EventFilter<MotionEvent>() {
            @Override
            public boolean filter(MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        update();
    }

    /** Scrolls the host to progress (0 top, 1 bottom). */
    public void setScrollProgress(float progress) {
        int scrollable = host.getVerticalScrollRange() - host.getVerticalScrollExtent();
        if (scrollable <= 0) {
            return;
        }
        float clamped = Math.max(0f, Math.min(1f, progress));
        host.scrollVerticallyBy(Math.round(clamped * scrollable) - host.getVerticalScrollOffset());
        update();
    }

    /** Drags the thumb; true while a drag that began on the thumb is going on. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled || !started) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                update();
                if (thumb.isVisible() && event.getX() + view.getScrollX() >= thumb.getBounds().left - thumbWidth
                        && event.getY() + view.getScrollY() >= thumb.getBounds().top
                        && event.getY() + view.getScrollY() <= thumb.getBounds().bottom) {
                    dragging = true;
                    dragOffset = event.getY() + view.getScrollY() - thumb.getBounds().top;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int track = view.getHeight() - thumb.getBounds().height();
                    if (track > 0) {
                        setScrollProgress((event.getY() - dragOffset) / track);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    /** Scrolls the host vertically to y; x is ignored, as the host scrolls only vertically. */
    public void scrollTo(int x, int y) {
        host.scrollVerticallyBy(y - host.getVerticalScrollOffset());
        update();
    }

    private void update() {
        int range = host.getVerticalScrollRange();
        int extent = host.getVerticalScrollExtent();
        int height = view.getHeight();
        if (range <= extent || height <= 0) {
            thumb.setVisible(false, false);
            thumb.setBounds(0, 0, 0, 0);
            return;
        }
        int length = Math.max(minThumbLength, (int) ((long) height * extent / range));
        int top = (int) ((long) (height - length) * host.getVerticalScrollOffset() / (range - extent));
        // The overlay draws in content coordinates, so the thumb follows the view's scroll.
        int right = view.getWidth() + view.getScrollX();
        top += view.getScrollY();
        thumb.setBounds(right - thumbWidth, top, right, top + length);
        thumb.setVisible(true, false);
        view.invalidate();
    }
}
