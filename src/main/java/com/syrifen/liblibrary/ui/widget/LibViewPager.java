/*
 * A ViewPager whose swiping can be switched off and which reapplies its page transformer after
 * every layout. With setScroll(false), touches are neither intercepted nor turned into paging, so
 * child views still receive them. Storing the transformer lets onLayout pass each non-decor page
 * its position relative to the current scroll.
 */
package com.syrifen.liblibrary.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LibViewPager extends ViewPager {

    private boolean isScroll = true;

    public LibViewPager(Context context) {
        super(context);
    }

    public LibViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onTouchEvent(event);
        }
        // Consuming the event while disabled keeps it from reaching parents without moving the
        // pager.
        return true;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    private PageTransformer transformer;

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, @Nullable PageTransformer transformer, int pageLayoutMode) {
        this.transformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, transformer, pageLayoutMode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (transformer != null) {
            final int scrollX = getScrollX();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                if (lp.isDecor) continue;

                // Position in page widths from the current scroll: with a client width of 1080,
                // scrollX of 1080 and a child at left 2160, it is 1.0, one page to the right.
                final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
                transformer.transformPage(child, transformPos);
            }
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

}
