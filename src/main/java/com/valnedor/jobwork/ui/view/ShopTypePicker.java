/*
 * A WheelPicker of String items with no behavior of its own. The shorter constructors pass a null
 * attribute set and a zero style, so every path reaches the base constructor.
 */
package com.valnedor.jobwork.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

public class ShopTypePicker extends WheelPicker<String> {

    public ShopTypePicker(Context context) {
        this(context, null);
    }

    public ShopTypePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopTypePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
