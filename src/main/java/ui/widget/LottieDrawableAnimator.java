package ui.widget;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

public final class LottieDrawableAnimator extends DrawableAnimator {
	public LottieDrawableAnimator(Context context, String path) {
		// The base gets null, and the field is set after the load request, so start2 and stop2
		// take the LottieDrawable branch unless the field is reassigned.
		super(null);
		final LottieDrawable drawable = new LottieDrawable();

		LottieCompositionFactory.fromAsset(context, path);
		LottieComposition.Factory.fromAssetFileName(context, path, new CompositionCallback(drawable));

		this.drawable = drawable;
	}

	@Override
	public final void start2() {
		if (drawable instanceof LottieDrawable) {
			((LottieDrawable) drawable).start();
		} else {
			super.start2();
		}
	}

	@Override
	public final void stop2() {
		if (drawable instanceof LottieDrawable) {
			((LottieDrawable) drawable).stop();
		} else {
			super.stop2();
		}
	}
}
