/*
 * Shows one centred grey line from the error string resource. The click listener is set on the
 * whole layout rather than on the text, so a tap anywhere in the view reaches it.
 */
package com.welvatia.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.R;

/**
 * 加载失败：点击整块区域重试
 */
public class ErrorView extends LinearLayout {
    private final TextView mTextView;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setText(R.string.welvatia_error_text);
        mTextView.setTextColor(0xFF999999);
        addView(mTextView);
    }

    /**
     * Replaces any earlier listener, since a view keeps only one click listener.
     */
    public void setListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setErreTxtColor(int color) {
        mTextView.setTextColor(color);
    }
}
