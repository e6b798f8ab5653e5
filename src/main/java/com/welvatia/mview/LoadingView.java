/*
 * Stacks a spinner above a grey label, both centred. The label starts empty and shows text only
 * after setLoadingText is called.
 */
package com.welvatia.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中：转圈加文字
 */
public class LoadingView extends LinearLayout {
    private final TextView mTextView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A ProgressBar in its default style is the indeterminate spinner.
        addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFF999999);
        addView(mTextView);
    }

    public void setLoadingText(String text) {
        mTextView.setText(text);
    }
}
