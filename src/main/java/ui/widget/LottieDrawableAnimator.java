package ui.widget;

import android.content.Context;

import com.airbnb.lottie.g_2;
import com.airbnb.lottie.h_2;
import com.airbnb.lottie.j_2;

public final class LottieDrawableAnimator extends DrawableAnimator {
	public LottieDrawableAnimator(Context context, String path) {
		// The base gets null, and the field is set after the load request, so start2 and stop2
		// take the j_2 branch unless the field is reassigned.
		super(null);
		final j_2 drawable = new j_2();

		h_2.c(context, path);
		g_2.a_2.a(context, path, new CompositionCallback(drawable));

		this.drawable = drawable;
	}

	@Override
	public final void start2() {
		if (drawable instanceof j_2) {
			((j_2) drawable).start();
		} else {
			super.start2();
		}
	}

	@Override
	public final void stop2() {
		if (drawable instanceof j_2) {
			((j_2) drawable).stop();
		} else {
			super.stop2();
		}
	}
}
