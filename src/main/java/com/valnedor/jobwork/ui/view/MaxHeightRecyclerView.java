/*
 * A RecyclerView that caps its measured height at a limit read from XML attributes. The limit is
 * either a fixed maxHeight or a maxHeightScale fraction of ResourceUtils.height().
 */
package com.valnedor.jobwork.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    /**
     * Built from code, the view reads no attributes, so the cap stays 0 and its height is
     * unlimited.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // A positive scale overrides the fixed value, so 0.5 with a height of 1920 gives a cap of
        // 960. Non-positive results such as match_parent or wrap_content leave no cap.
        mMaxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);
        float scale = ta.getFloat(R.styleable.MaxHeightRecyclerView_maxHeightScale, 0);
        if (scale > 0) mMaxHeight = (int) (ResourceUtils.height() * scale);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list be shorter than the cap, but it replaces the parent's own height
        // limit with the cap.
        if (mMaxHeight > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
