package ui.widget;

import com.airbnb.lottie.g_2;
import com.airbnb.lottie.j_2;
import com.airbnb.lottie.r_2;

final class CompositionCallback implements r_2 {
	final j_2 drawable;

	CompositionCallback(j_2 lottieDrawable) {
		drawable = lottieDrawable;
	}

	/**
	 * Hands the loaded composition to the drawable given at construction.
	 */
	@Override
	public final void a(g_2 composition) {
		drawable.D(composition);
	}
}
