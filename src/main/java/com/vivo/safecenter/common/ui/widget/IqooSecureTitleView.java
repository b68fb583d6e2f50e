/*
 * Builds a screen title bar by inflating a layout that holds an inner title view, then forwards
 * the public calls to that view; the outer FrameLayout only supplies the minimum height and
 * vertical centring. The inner class extends the base title view. Its constructor sets a
 * transparent background, marks the centre text as an accessibility heading, gives both side
 * buttons a press animation through LeftButtonTouchListener and RightButtonTouchListener, and
 * hides the divider. Side-button text colour is chosen from stateFlag at the moment the text is
 * set, so setStateFlag must come before setLeftButtonText or setRightButtonText to affect them.
 * Some base members are reached through reflection, and their errors are logged rather than
 * thrown.
 */
package com.vivo.safecenter.common.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.common.BbkTitleView;
import com.vivo.safecenter.R;

import java.lang.reflect.Field;

import ui.compat.NightModeCompat;
import app.reflect.ReflectHelper;
import android.text.style.ForegroundColorSpan;
import vivo.util.VLog;

public class IqooSecureTitleView extends FrameLayout {
    /**
     * Found by id in the inflated layout, and every forwarding method below dereferences it, so
     * the layout must contain dialog_title_view of this inner type.
     */
    IqooSecureTitleViewInner titleView;

    public IqooSecureTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.title_view_height));
        // Inflated with attachToRoot false so that the layout params below are used when adding
        // it: full width, wrapped height and vertically centred.
        View view = LayoutInflater.from(context).inflate(R.layout.iqoo_secure_title_dialog, this, false);
        titleView = (IqooSecureTitleViewInner) view.findViewById(R.id.dialog_title_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(view, lp);
        ((Boolean) ReflectHelper.onClass("com.vivo.safecenter.common.ui.utils.AccessibilityUtil").call("isOpenTalkback").get()).booleanValue();
    }

    public TextView getCenterView() {
        return ((BbkTitleView) titleView).getCenterView();
    }

    public Button getLeftButton() {
        return ((BbkTitleView) titleView).getLeftButton();
    }

    public Button getRightButton() {
        return ((BbkTitleView) titleView).getRightButton();
    }

    public void setCenterText(CharSequence centerText) {
        titleView.setCenterText(centerText);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        ((BbkTitleView) titleView).setLeftButtonClickListener(listener);
    }

    public void setLeftButtonEnable(boolean isEnabled) {
        ((BbkTitleView) titleView).setLeftButtonEnable(isEnabled);
    }

    public void setLeftButtonText(CharSequence leftButtonText) {
        titleView.setLeftButtonText(leftButtonText);
    }

    /**
     * Called by name through reflection; if the inner view lacks the method or the call fails, the
     * error is logged and nothing is thrown to the caller.
     */
    public void setMainTitleViewCenter(boolean isCenter) {
        try {
            ReflectHelper.on(titleView)
                    .call("setMainTitleViewCenter", isCenter);
        } catch (Exception e) {
            VLog.e("IqooSecureTitleView", "setMainTitleViewCenter ERROR:", e);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        ((BbkTitleView) titleView).setOnTitleClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        ((BbkTitleView) titleView).setRightButtonClickListener(listener);
    }

    public void setRightButtonEnable(boolean isEnabled) {
        ((BbkTitleView) titleView).setRightButtonEnable(isEnabled);
    }

    public void setRightButtonText(CharSequence rightButtonText) {
        titleView.setRightButtonText(rightButtonText);
    }

    /**
     * Only records the flag; button colours change on the next side-button text call.
     */
    public void setStateFlag(int stateFlag) {
        titleView.setStateFlag(stateFlag);
    }

    public static class IqooSecureTitleViewInner extends BbkTitleView {
        /**
         * Read by setLeftButtonText and setRightButtonText: 1 selects text_color_blue, and any
         * other value, including the initial 0, selects text_color_blue_selected.
         */
        private int stateFlag;

        public IqooSecureTitleViewInner(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.stateFlag = 0;
            View centerView = ((BbkTitleView) this).getCenterView();
            if (centerView != null) {
                // Lets accessibility services announce the centre text as a heading.
                centerView.setAccessibilityHeading(true);
            }
            ((View) this).setBackgroundColor(Color.TRANSPARENT);
            ((View) this).setMinimumHeight(((View) this).getResources().getDimensionPixelOffset(R.dimen.title_view_height));
            ((RelativeLayout) this).setGravity(15);
            Button leftButton = ((BbkTitleView) this).getLeftButton();
            if (leftButton != null) {
                leftButton.setBackgroundResource(R.drawable.button_back);
                // The two animator sets are built once per button here, and the listener reuses
                // them for every touch.
                AnimatorSet shrinkAnimator = createShrinkAnimator(leftButton);
                AnimatorSet growAnimator = createGrowAnimator(leftButton);
                LeftButtonTouchListener leftButtonTouchListener = new LeftButtonTouchListener(shrinkAnimator, growAnimator);
                leftButton.setOnTouchListener(leftButtonTouchListener);
                // Both side buttons are forced into night mode at construction; setLeftButtonText
                // and setRightButtonText later call disableNightMode on the same buttons.
                NightModeCompat.forceNightMode(leftButton);
            }
            Button rightButton = ((BbkTitleView) this).getRightButton();
            if (rightButton != null) {
                rightButton.setTextColor(((View) this).getResources().getColorStateList(R.color.pref_enabled_text));
                AnimatorSet shrinkAnimator2 = createShrinkAnimator(rightButton);
                AnimatorSet growAnimator2 = createGrowAnimator(rightButton);
                RightButtonTouchListener rightButtonTouchListener = new RightButtonTouchListener(shrinkAnimator2, growAnimator2);
                rightButton.setOnTouchListener(rightButtonTouchListener);
                NightModeCompat.forceNightMode(rightButton);
            }
            // Goes through the final override below, which swallows any error from the base call
            // so construction still finishes.
            showDivider(false);
        }

        /**
         * Release effect: scale and alpha rise together from 0.9 to 1.0 over 250 ms on the same
         * curve; it always starts from 0.9, whatever value an interrupted shrink had reached.
         */
        @SuppressLint({"ObsoleteSdkInt"})
        public static AnimatorSet createGrowAnimator(final Button button) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Lets alpha changes draw the button directly rather than through an offscreen layer.
            button.forceHasOverlappingRendering(false);
            PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
            ValueAnimator duration = ValueAnimator.ofFloat(0.9f, 1.0f);
            duration.addUpdateListener(valueAnimator -> {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                button.setScaleX(floatValue);
                button.setScaleY(floatValue);
            });
            duration.setDuration(250L);
            duration.setInterpolator(pathInterpolator);
            ValueAnimator duration2 = ValueAnimator.ofFloat(0.9f, 1.0f);
            duration2.addUpdateListener(valueAnimator2 -> button.setAlpha(((Float) valueAnimator2.getAnimatedValue()).floatValue()));
            duration2.setDuration(250L);
            duration2.setInterpolator(pathInterpolator);
            animatorSet.playTogether(duration, duration2);
            return animatorSet;
        }

        /**
         * Press effect that mirrors createGrowAnimator: scale and alpha fall from 1.0 to 0.9 over
         * 200 ms, so a held button stays at 90 percent size and opacity until it is released.
         */
        @SuppressLint({"ObsoleteSdkInt"})
        public static AnimatorSet createShrinkAnimator(final Button button) {
            AnimatorSet animatorSet = new AnimatorSet();
            button.forceHasOverlappingRendering(false);
            PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
            ValueAnimator duration = ValueAnimator.ofFloat(1.0f, 0.9f);
            duration.addUpdateListener(valueAnimator -> {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                button.setScaleX(floatValue);
                button.setScaleY(floatValue);
            });
            duration.setDuration(200L);
            duration.setInterpolator(pathInterpolator);
            ValueAnimator duration2 = ValueAnimator.ofFloat(1.0f, 0.9f);
            duration2.addUpdateListener(valueAnimator2 -> button.setAlpha(((Float) valueAnimator2.getAnimatedValue()).floatValue()));
            duration2.setDuration(200L);
            duration2.setInterpolator(pathInterpolator);
            animatorSet.playTogether(duration, duration2);
            return animatorSet;
        }

        public ImageView getAiVirusView() {
            return null;
        }

        /**
         * Reads the private mRightIconFirst field of the direct superclass of the runtime class;
         * when that field is absent or cannot be read, it logs the error and returns null.
         */
        public TextView getRightFirstIcon() {
            TextView icon = null;
            try {
                Field mRightIconFirst = this.getClass().getSuperclass().getDeclaredField("mRightIconFirst");
                mRightIconFirst.setAccessible(true);
                icon = (TextView) mRightIconFirst.get(this);
            } catch (IllegalAccessException | NoSuchFieldException e) {
                VLog.e("IqooSecureTitleView", "", e);
            }
            return icon;
        }

        /**
         * Re-applies the back background after the base setup, so the left button keeps it
         * whichever way it was created.
         */
        @Override
        public final void initLeftButton(CharSequence text, int iconId, View.OnClickListener listener) {
            super.initLeftButton(text, iconId, listener);
            Button leftButton = ((BbkTitleView) this).getLeftButton();
            if (leftButton != null) {
                leftButton.setBackgroundResource(R.drawable.button_back);
            }
        }

        public void setAiVirusView(Drawable drawable) {
            throw new NullPointerException();
        }

        @Override
        @SuppressLint("WrongConstant")
        public void setCenterText(CharSequence centerText) {
            super.setCenterText(centerText);
            TextView centerView = ((BbkTitleView) this).getCenterView();
            // Allows up to two lines with high-quality breaking and full hyphenation, and copies
            // the text into the content description for screen readers.
            centerView.setSingleLine(false);
            centerView.setMaxLines(2);
            centerView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            centerView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
            centerView.setContentDescription(centerText);
        }

        /**
         * Sets the centre text directly, bypassing setCenterText, with one foreground colour span
         * over the whole text; line settings stay as setCenterText last left them, if it ran.
         */
        public void setCenterTextRepeat(CharSequence charSequence) {
            SpannableString spanValue = new SpannableString(charSequence);
            spanValue.setSpan(new ForegroundColorSpan(((View) this).getResources().getColor(R.color.content_title_text_384)), 0, spanValue.length(), 33);
            getCenterView().setText(spanValue);
            getCenterView().setContentDescription(spanValue);
        }

        @Override
        public void setLeftButtonText(CharSequence leftButtonContent) {
            super.setLeftButtonText(leftButtonContent);
            TextView leftButton = getLeftButton();
            if (leftButton != null) {
                // The colour comes from stateFlag at the moment the text is set; afterwards night
                // mode is turned off for this button.
                if (stateFlag == 1) {
                    leftButton.setTextColor(getContext().getColorStateList(R.color.text_color_blue));
                } else {
                    leftButton.setTextColor(getContext().getColorStateList(R.color.text_color_blue_selected));
                }
                NightModeCompat.disableNightMode(leftButton);
            }
        }

        @Override
        public void setRightButtonText(CharSequence rightButtonText) {
            // Same colour choice as setLeftButtonText, applied to the right button; it replaces
            // the pref_enabled_text list set in the constructor.
            super.setRightButtonText(rightButtonText);
            TextView rightButton = getRightButton();
            if (rightButton != null) {
                if (stateFlag == 1) {
                    rightButton.setTextColor(getContext().getColorStateList(R.color.text_color_blue));
                } else {
                    rightButton.setTextColor(getContext().getColorStateList(R.color.text_color_blue_selected));
                }
                NightModeCompat.disableNightMode(rightButton);
            }
        }

        public void setStateFlag(int flag) {
            stateFlag = flag;
        }

        @Override
        public final void showDivider(boolean isVisible) {
            try {
                super.showDivider(isVisible);
            } catch (Throwable th) {
            }
        }
    }
}
