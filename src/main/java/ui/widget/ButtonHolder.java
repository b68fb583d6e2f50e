/*
 * Builds a VButton in one of several size styles, then styles, sizes and labels it. The base
 * constructor calls createView, which stores the button here and returns it as the base's view,
 * and the base also keeps the Context for theme and resource lookups. Every setter returns
 * silently while button is null.
 */
package ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.R;
import com.torviria.widget.button.VButton;

import androidx.core.view.ViewCompat;

public final class ButtonHolder extends CloudBackupManager {
	/**
	 * Assigned from inside the superclass constructor, so it must keep no field initializer: one
	 * would run afterwards and reset it to null.
	 */
	public VButton button;

	public ButtonHolder(Context context, int variant) {
		super(context, variant);
	}

	@Override
	public final View createView(Context context, int variant) {
		// Variant 0 gives S, 1 gives M, 3 gives XL and 4 gives PAD; 2 and any other value give L.
		switch (variant) {
			case 0:
				button = new VButton(context, null, 0, R.style.VButton_S);
				break;

			case 1:
				button = new VButton(context, null, 0, R.style.VButton_M);
				break;

			case 2:
			default:
				button = new VButton(context, null, 0, R.style.VButton_L);
				break;

			case 3:
				button = new VButton(context, null, 0, R.style.VButton_XL);
				break;
			case 4:
				button = new VButton(context, null, 0, R.style.VButton_PAD);
		}
		return button;
	}

	public final void applyTheme(int color, boolean followColor) {
		if (button == null) return;
		button.setFollowFillet(true);
		button.setFollowColor(followColor);
		// Color priority is an explicit non-zero color, else the theme main color, else a fixed
		// resource color; for example, applyTheme(0, false) with no theme color uses the resource
		// color for both text and stroke.
		if (color != 0) {
			button.setTextColor(color);
			button.setStrokeColor(color);
		} else {
			int themeMainColor = VThemeIconUtils.getThemeMainColor((Context) gson);
			if (themeMainColor != 0) {
				button.setTextColor(themeMainColor);
				button.setStrokeColor(themeMainColor);
			} else {
				button.setTextColor(((Context) gson).getResources().getColor(R.color.torviria_button_stroke_color_rom13_0));
				button.setStrokeColor(((Context) gson).getResources().getColor(R.color.torviria_button_stroke_color_rom13_0));
			}
		}
		button.getButtonTextView().setMaxLines(1);
		button.getButtonTextView().setEllipsize(TextUtils.TruncateAt.END);
		ViewCompat.setAccessibilityDelegate(button, new ButtonAccessibilityDelegate(this));
	}

	public final void applyTextStyle() {
		if (button == null) return;
		TextView buttonText = button.getButtonTextView();
		if (buttonText != null) {
			buttonText.setMinLines(1);
			buttonText.setGravity(Gravity.CENTER);
			buttonText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	public final void setButtonMaxWidth(int maxWidth) {
		if (button != null) button.setMaxWidth(maxWidth);
	}

	public final void setButtonMinHeight(int minHeight) {
		if (button != null) button.setMinHeight(minHeight);
	}

	public final void setButtonMinWidth(int minWidth) {
		if (button != null) button.setMinWidth(minWidth);
	}

	public final void setButtonText(String text) {
		if (button != null) button.setText(text);
	}
}
