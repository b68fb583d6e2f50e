package scrollbar;

import android.view.ViewGroup;

/**
 * Builds a {@link ScrollIndicator} for a scrolling view group.
 */
public final class ScrollIndicatorBuilder {
    private final ViewGroup view;
    private ScrollIndicator.Host host;
    private int thumbWidthDp = 4;
    private int minThumbLengthDp = 24;
    private int thumbColor = 0x66000000;

    public ScrollIndicatorBuilder(ViewGroup view) {
        this.view = view;
    }

    /** A 4 dp wide translucent dark thumb, at least 24 dp long. */
    public ScrollIndicatorBuilder useDefaults() {
        thumbWidthDp = 4;
        minThumbLengthDp = 24;
        thumbColor = 0x66000000;
        return this;
    }

    public ScrollIndicatorBuilder setHost(ScrollIndicator.Host host) {
        this.host = host;
        return this;
    }

    /** Throws IllegalStateException when no host was set. */
    public ScrollIndicator build() {
        if (host == null) {
            throw new IllegalStateException("no host");
        }
        float density = view.getResources().getDisplayMetrics().density;
        return new ScrollIndicator(view, host, (int) (thumbWidthDp * density + 0.5f),
                (int) (minThumbLengthDp * density + 0.5f), thumbColor);
    }
}
