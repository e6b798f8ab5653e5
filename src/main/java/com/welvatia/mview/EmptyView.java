/*
 * Shows one centred grey line from the app's empty-state string resource; it has no setters, so
 * its text and colour are fixed once built.
 */
package com.welvatia.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.R;

/**
 * 无数据
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText(R.string.welvatia_empty_text);
        textView.setTextColor(0xFF999999);
        addView(textView);
    }
}
