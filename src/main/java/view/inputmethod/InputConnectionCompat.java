/*
 * Wraps an InputConnection so rich content commits go first to a listener, falling back to the
 * wrapped connection only when the listener returns false.
 */
package view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionCompat {
	public static InputConnection wrap(InputConnection ic, EditorInfo editorInfo, OnCommitContentListener listener) {
		// editorInfo is only checked, not otherwise used; listener must be non-null because every
		// commitContent call invokes it.
		if (editorInfo == null) {
			throw new IllegalArgumentException("editorInfo must be non-null");
		} else {
			return new InputConnectionWrapper(ic, false) {
				@Override
				public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
					return listener.onCommitContent(InputContentInfoCompat.wrap(inputContentInfo), flags, opts) ? true : super.commitContent(inputContentInfo, flags, opts);
				}
			};
		}
	}

	public interface OnCommitContentListener {
		boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
	}
}
