/*
 * Stores the text around an editor's selection in an EditorInfo for input methods. From API 30 the
 * platform method does it. Before that, the text is copied into the extras Bundle under the
 * androidx key names, cut to at most 2048 chars around the selection, and withheld for
 * password-type inputs or out-of-range selections.
 */
package view.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.util.Objects;

public final class EditorInfoCompat {
	private static void putSurroundingText(EditorInfo editorInfo, CharSequence text, int cursorBeforeChars, int cursorAfterChars) {
		if (editorInfo.extras == null) {
			editorInfo.extras = new Bundle();
		}

		CharSequence content = null;
		if (text != null) content = new SpannableStringBuilder(text);

		editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", content);
		editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", cursorBeforeChars);
		editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", cursorAfterChars);
	}

	public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Api30Helper.setSurroundingSubText(editorInfo, text);
			return;
		} else {
			Objects.requireNonNull(text);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Api30Helper.setSurroundingSubText(editorInfo, text);
				return;
			}

			int initialSelStart = editorInfo.initialSelStart;
			int initialSelEnd = editorInfo.initialSelEnd;
			// The selection ends are ordered first, so a backwards selection still works.
			int selStart = initialSelStart > initialSelEnd ? initialSelEnd : initialSelStart;
			int selEnd = initialSelStart > initialSelEnd ? initialSelStart : initialSelEnd;
			int textLength = text.length();
			if (selStart >= 0 && selEnd <= textLength) {
				int inputType = editorInfo.inputType & 4095;
				// Password fields expose no surrounding text
				if (inputType == 129 || inputType == 225 || inputType == 18) {
					putSurroundingText(editorInfo, null, 0, 0);
					return;
				}

				if (textLength <= 2048) {
					putSurroundingText(editorInfo, text, selStart, selEnd);
				} else {
					// Trim to 2048 chars around the selection; a selection over 1024 chars is dropped
					int needExceeded = selEnd - selStart;
					int keptSelection = needExceeded > 1024 ? 0 : needExceeded;
					int before = 2048 - keptSelection;
					int after = Math.min(text.length() - selEnd, before - Math.min(selStart, (int) (before * 0.8)));
					before = Math.min(selStart, before - after);

					int trimHead = selStart - before;
					// Cuts never split a surrogate pair: a leading low surrogate or a trailing
					// high surrogate is dropped.
					if (Character.isLowSurrogate(text.charAt(trimHead))) {
						++trimHead;
						--before;
					}

					if (Character.isHighSurrogate(text.charAt(selEnd + after - 1))) --after;

					int finalLength = before + keptSelection + after;
					// When the selection was dropped, the text before and after it is joined and
					// the selection collapses to offset before.
					CharSequence newContent = keptSelection != needExceeded ? TextUtils.concat(text.subSequence(trimHead, trimHead + before), text.subSequence(selEnd, selEnd + after)) : text.subSequence(trimHead, trimHead + finalLength);

					putSurroundingText(editorInfo, newContent, 0 + before, 0 + before + keptSelection);
				}
			} else {
				putSurroundingText(editorInfo, null, 0, 0);
				return;
			}
			return;
		}
	}

	private static final class Api30Helper {
		static void setSurroundingSubText(EditorInfo editorInfo, CharSequence text) {
			// Offset 0 states that the given text starts at the beginning of the editor content.
			editorInfo.setInitialSurroundingSubText(text, 0);
		}
	}
}
