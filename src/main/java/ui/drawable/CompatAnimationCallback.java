/*
 * Compat animation callback that overrides nothing, so it reacts to no events.
 */
package ui.drawable;

import com.torviria.widget.drawable.animated.Animatable2Compat;

final class CompatAnimationCallback extends Animatable2Compat.AnimationCallback {
}
