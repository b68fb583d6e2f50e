/*
 * Accessibility delegate that describes a ButtonHolder's button to assistive services using the
 * button's current label text.
 */
package ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.blank.R;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

final class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
	final ButtonHolder holder;

	ButtonAccessibilityDelegate(ButtonHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		if (holder.button != null) {
			TextView buttonTextView = holder.button.getButtonTextView();
			if (buttonTextView != null) {
				CharSequence text = buttonTextView.getText();
				if (!TextUtils.isEmpty(text)) {
					info.setText(text);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)  info.setStateDescription(text);
				}

				// Content description, role and click action are set even when the label is empty;
				// text and state description need non-empty text, and state description also needs
				// API 30 or later.
				info.setContentDescription(text);
				// gson holds a Context here because ButtonHolder's constructor passes its Context
				// to the base, which stores it there.
				info.setRoleDescription(((Context) holder.gson).getText(R.string.torviria_blank_button_roledescription));
				info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
			}
		}
	}
}
