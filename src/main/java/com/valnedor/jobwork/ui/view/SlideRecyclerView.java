/*
 * Two touch handlers share one gesture through these fields. onInterceptTouchEvent records the
 * touched row, its menu width and the down point on each down, and once a move qualifies it takes
 * over the gesture. From then on onTouchEvent scrolls that row and, on up or cancel, hands the
 * settle to the Scroller, whose steps computeScroll applies frame by frame. mIsSlide stays true
 * from the qualifying move until release, and the velocity tracker lives only for the length of
 * one gesture.
 */
package com.valnedor.jobwork.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List whose rows slide left to reveal their menu (the delete button). A row is a ViewGroup whose
 * last child (the menu) is laid out past its right edge; a horizontal drag scrolls the row by up
 * to the menu's width, and on release it opens or closes by the fling or by how far it is open.
 * Touching another row, or a change of the data, closes the open row.
 */
public class SlideRecyclerView extends RecyclerView {
    /**
     * Release speed in pixels per second, since the tracker is read in units of 1000 ms; a faster
     * fling decides open or closed whatever the row's offset.
     */
    private static final int SNAP_VELOCITY = 600;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private ViewGroup mFlingView;
    private int mMenuWidth;
    /**
     * mFirstX and mFirstY hold the down point, against which total travel is measured for the
     * slop; mLastX is the previous move's x, so each move scrolls the row only by its own step.
     */
    private float mFirstX, mFirstY, mLastX;
    /**
     * Set by startsSlide and cleared on release; while true, onTouchEvent handles the gesture
     * instead of the list.
     */
    private boolean mIsSlide;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // A full change or a removal snaps the open row shut, because the recycled row view
            // would otherwise keep its scroll offset under new data.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    closeMenu();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    closeMenu();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down during the settle animation jumps the row to the animation's end, so the
                // new gesture starts from a resting offset.
                if (!mScroller.isFinished() && mFlingView != null) {
                    mScroller.abortAnimation();
                    mFlingView.scrollTo(mScroller.getFinalX(), 0);
                }
                mFirstX = mLastX = x;
                mFirstY = y;
                View row = findChildViewUnder(x, y);
                // Touching another row, or empty space where row is null, closes the previous row
                // at once.
                if (mFlingView != null && mFlingView != row) {
                    closeMenu();
                }
                // A row that is not a ViewGroup becomes null and so gets menu width 0, which keeps
                // it from sliding.
                mFlingView = row instanceof ViewGroup ? (ViewGroup) row : null;
                mMenuWidth = menuWidth(mFlingView);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSlide(e)) {
                    // Returning true takes the rest of the gesture away from the row; later events
                    // go to onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackVelocity(e);
        // When no row takes the touch, the moves come here without onInterceptTouchEvent.
        if (!mIsSlide && (e.getActionMasked() != MotionEvent.ACTION_MOVE || !startsSlide(e))) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                releaseVelocity();
            }
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A leftward move (x falling) raises scrollX and reveals the menu. Example:
                // scrollX 40, mLastX 300, x 280 gives 60, which a 50 px menu clamps to 50.
                int scrollX = (int) (mFlingView.getScrollX() + mLastX - x);
                mFlingView.scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                boolean open;
                // A negative velocity is a leftward fling and opens. Example with a 200 px menu:
                // -800 opens even at offset 10; at -300 the offset decides, and 120 ≥ 100 opens.
                if (velocityX < -SNAP_VELOCITY) {
                    open = true;
                } else if (velocityX > SNAP_VELOCITY) {
                    open = false;
                } else {
                    open = mFlingView.getScrollX() >= mMenuWidth / 2;
                }
                int start = mFlingView.getScrollX();
                // The distance is the target minus the start; opening from 120 on a 200 px menu
                // scrolls 80, closing scrolls -120.
                mScroller.startScroll(start, 0, (open ? mMenuWidth : 0) - start, 0);
                // Redrawing starts the computeScroll loop that moves the row.
                invalidate();
                mIsSlide = false;
                releaseVelocity();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation ends, which stops the redraw loop.
        if (mFlingView != null && mScroller.computeScrollOffset()) {
            mFlingView.scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * A move mostly sideways past the touch slop, on a row that has a menu, starts sliding it.
     */
    private boolean startsSlide(MotionEvent e) {
        float dx = e.getX() - mFirstX;
        float dy = e.getY() - mFirstY;
        // Needs a row with a menu, horizontal travel beyond the slop and more sideways than
        // vertical. mLastX is reset so the first scroll step does not jump by the slop distance.
        if (mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mIsSlide = true;
            mLastX = e.getX();
        }
        return mIsSlide;
    }

    private void closeMenu() {
        if (mFlingView != null) {
            mScroller.abortAnimation();
            mFlingView.scrollTo(0, 0);
        }
    }

    private int menuWidth(ViewGroup row) {
        if (row == null || row.getChildCount() < 2) {
            return 0;
        }
        // The menu sits past the row's right edge, so its width is how far the last child
        // overhangs; a 1080 px row whose last child ends at 1320 gives 240.
        return Math.max(0, row.getChildAt(row.getChildCount() - 1).getRight() - row.getWidth());
    }

    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            // The tracker is obtained on first use and recycled on up or cancel.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
