/*
 * Stand-in for the ROM framework's com.vivo.common.BbkTitleView, which no registry serves: a title bar
 * (RelativeLayout) with a left button, a centred title, a right button and a bottom divider.
 */
package com.vivo.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BbkTitleView extends RelativeLayout {
    private final Button mLeftButton;
    private final Button mRightButton;
    private final TextView mCenterView;
    /** First icon slot on the right side; absent (null) in this bar. */
    private TextView mRightIconFirst;
    private final View mDivider;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbkTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLeftButton = new Button(context);
        mLeftButton.setId(View.generateViewId());
        mLeftButton.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftButton, leftParams);

        mRightButton = new Button(context);
        mRightButton.setId(View.generateViewId());
        mRightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightButton, rightParams);

        mCenterView = new TextView(context);
        mCenterView.setGravity(Gravity.CENTER);
        mCenterView.setSingleLine(true);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        centerParams.addRule(END_OF, mLeftButton.getId());
        centerParams.addRule(START_OF, mRightButton.getId());
        addView(mCenterView, centerParams);

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.argb(0x1f, 0, 0, 0));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivider, dividerParams);
    }

    public TextView getCenterView() {
        return mCenterView;
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void setCenterText(CharSequence text) {
        mCenterView.setText(text);
    }

    /** Shows the left button with {@code text} (or icon {@code iconId} when non-zero) and listener. */
    public void initLeftButton(CharSequence text, int iconId, View.OnClickListener listener) {
        if (iconId != 0) {
            mLeftButton.setBackgroundResource(iconId);
        }
        setLeftButtonText(text);
        setLeftButtonClickListener(listener);
    }

    public void setLeftButtonText(CharSequence text) {
        mLeftButton.setText(text);
        mLeftButton.setVisibility(VISIBLE);
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftButtonEnable(boolean enabled) {
        mLeftButton.setEnabled(enabled);
    }

    public void setRightButtonEnable(boolean enabled) {
        mRightButton.setEnabled(enabled);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mCenterView.setOnClickListener(listener);
    }

    public void showDivider(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }
}
