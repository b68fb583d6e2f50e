/*
 * Wraps a platform InputContentInfo behind a small interface with one implementation. The getters
 * cast back to that implementation to read the content URI, description and link URI, while
 * permission requests and unwrapping go through the interface.
 */
package view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
	private final InputContentInfoImpl impl;

	private InputContentInfoCompat(InputContentInfoApi25 impl) {
		this.impl = impl;
	}

	public static InputContentInfoCompat wrap(Object inputContentInfo) {
		// Null in gives null out; a non-null object that is not an InputContentInfo throws
		// ClassCastException in the implementation's constructor.
		return inputContentInfo == null ? null : new InputContentInfoCompat(new InputContentInfoApi25(inputContentInfo));
	}

	public final Uri getContentUri() {
		return ((InputContentInfoApi25) impl).info.getContentUri();
	}

	public final ClipDescription getDescription() {
		return ((InputContentInfoApi25) impl).info.getDescription();
	}

	public final Uri getLinkUri() {
		return ((InputContentInfoApi25) impl).info.getLinkUri();
	}


	public final void requestPermission() {
		impl.requestPermission();
	}

	public final Object getInputContentInfo() {
		// Returns the same platform object that was wrapped.
		return impl.getUnwrapped();
	}

	private static final class InputContentInfoApi25 implements InputContentInfoImpl {
		final InputContentInfo info;

		InputContentInfoApi25(Object inputContentInfo) {
			this.info = (InputContentInfo) inputContentInfo;
		}

		@Override
		public final Object getUnwrapped() {
			return this.info;
		}

		@Override
		public final void requestPermission() {
			this.info.requestPermission();
		}
	}

	private interface InputContentInfoImpl {
		Object getUnwrapped();

		void requestPermission();
	}
}
