// Small working replacement for WheelPicker (com.ycuwq.datepicker, not served), with only the members
// the app calls: a vertical wheel of items, the one in the centre selected. A drag or a fling turns
// it and it settles on an item; the change listener is told of the centre item when the wheel comes
// to rest on another one, or when setCurrentPosition moves it to another one.
package com.ycuwq.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker<T> extends View {
    /** Items shown at once, the selected one in the middle. */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final int mMinFling, mMaxFling;
    private final int mItemHeight;
    private List<T> mDataList = new ArrayList<>();
    private int mCurrentPosition;
    /** How far the wheel is turned, in pixels: item i is in the centre at i * mItemHeight. */
    private int mOffset;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private OnWheelChangeListener<T> mOnWheelChangeListener;

    /**
     * The attribute set only reaches View here, and the 16sp text, the grey and dark text colours,
     * the divider colour and the five visible rows are all fixed in code. The library reads its
     * look from XML attributes instead, such as text sizes and colours, how many rows show and
     * cyclic scrolling.
     */
    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFling = configuration.getScaledMinimumFlingVelocity();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mItemHeight = (int) (mTextPaint.getTextSize() * 2.5f);
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        setCurrentPosition(mCurrentPosition);
        requestLayout();
    }

    /** Out-of-range positions are brought to the nearest end of the list. */
    public void setCurrentPosition(int position) {
        mScroller.forceFinished(true);
        mOffset = Math.max(0, Math.min(position, mDataList.size() - 1)) * mItemHeight;
        settle();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> onWheelChangeListener) {
        mOnWheelChangeListener = onWheelChangeListener;
    }

    private int maxOffset() {
        return Math.max(0, mDataList.size() - 1) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (T item : mDataList) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        canvas.drawLine(0, centreY - mItemHeight / 2f, getWidth(), centreY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centreY + mItemHeight / 2f, getWidth(), centreY + mItemHeight / 2f, mLinePaint);
        int centre = Math.round(mOffset / (float) mItemHeight);
        float textMiddle = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = centre - VISIBLE_ITEMS / 2 - 1; i <= centre + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            float y = centreY + i * mItemHeight - mOffset;
            float distance = Math.min(1f, Math.abs(y - centreY) / (mItemHeight * (VISIBLE_ITEMS / 2 + 1)));
            // The centre item is dark; the others fade out towards the edges.
            mTextPaint.setColor(i == centre ? Color.rgb(0x33, 0x33, 0x33) : Color.argb((int) (255 * (1 - distance)), 0x99, 0x99, 0x99));
            canvas.drawText(String.valueOf(mDataList.get(i)), centreX, y - textMiddle, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, Math.min(maxOffset(), (int) (mOffset + mLastY - event.getY())));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFling) {
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    mScroller.setFinalY(Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight);
                } else {
                    int target = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
                    mScroller.startScroll(0, mOffset, 0, target - mOffset);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                break;
        }
        mLastY = event.getY();
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        int position = Math.max(0, Math.min(mDataList.size() - 1, Math.round(mOffset / (float) mItemHeight)));
        if (position != mCurrentPosition && !mDataList.isEmpty()) {
            mCurrentPosition = position;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelSelected(mDataList.get(position), position);
            }
        }
    }

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }
}
