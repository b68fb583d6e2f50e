/*
 * Listener that installs a loaded Lottie composition into the drawable it was given, so the
 * drawable can exist and be handed out before loading finishes.
 */
package ui.widget;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;

final class CompositionCallback implements OnCompositionLoadedListener {
	final LottieDrawable drawable;

	CompositionCallback(LottieDrawable lottieDrawable) {
		drawable = lottieDrawable;
	}

	@Override
	public final void onCompositionLoaded(LottieComposition composition) {
		drawable.setComposition(composition);
	}
}
