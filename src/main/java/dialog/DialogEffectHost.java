/*
 * Builds a vertical-only scroll indicator for a content container and exposes it through effect.
 */
package dialog;

import android.view.ViewGroup;

import scrollbar.ScrollIndicator;
import scrollbar.ScrollIndicatorBuilder;

public class DialogEffectHost {
    public ScrollIndicator effect = null;

    public DialogEffectHost(ViewGroup contentContainer) {
        // Any failure while building or configuring leaves effect null. The builder gets its
        // defaults first and then the host callbacks; the built indicator has horizontal and popup
        // parts off and scrolling on.
        try {
            ScrollIndicatorBuilder builder = new ScrollIndicatorBuilder(contentContainer);
            builder.useDefaults();
            builder.setHost(new OverlayScrollHost.ScrollViewCallbacks(contentContainer));
            ScrollIndicator vOverScrollEffect = builder.build();
            vOverScrollEffect.setHorizontalEnabled(false);
            vOverScrollEffect.setScrollEnabled(true);
            vOverScrollEffect.setPopupEnabled(false);

            effect = vOverScrollEffect;
        } catch (Throwable e) {
        }
    }
}
