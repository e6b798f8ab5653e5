// Small working replacement for PagerGridLayoutManager (com.gcssloop.widget, not served), with only
// the members the app calls: items in pages of rows x columns, filled row by row, the pages side by
// side (HORIZONTAL) or one under another (VERTICAL). Each cell is the page's size divided by the
// rows and columns; a height left to the content is rows x the first item's height. The page
// listener is told of the page count when it changes and of the page the list comes to rest on.
// PagerGridSnapHelper makes a fling or a drag end on a page.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class carries only the members shown here; the library's PagerGridLayoutManager also has
 * page moves such as prePage, nextPage and scrollToPage, which are not here.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private final int mOnePageSize;
    /** How far the pages are scrolled, in pixels. */
    private int mOffsetX, mOffsetY;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
        mOnePageSize = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        mPageCount = -1;
        mPageIndex = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    private int cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
    }

    private int cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
    }

    private int pageCount() {
        return (getItemCount() + mOnePageSize - 1) / mOnePageSize;
    }

    /** Scroll distance from one page to the next. */
    int pageStep() {
        return mOrientation == HORIZONTAL ? getWidth() : getHeight();
    }

    int offset() {
        return mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
    }

    int pageOf(int position) {
        return position / mOnePageSize;
    }

    int firstPositionOfPage(int page) {
        return Math.max(0, Math.min(page, pageCount() - 1)) * mOnePageSize;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View first = recycler.getViewForPosition(0);
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            first.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int content = mRows * first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, content) : content;
            recycler.recycleView(first);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        int maxOffset = Math.max(0, (pageCount() - 1) * pageStep());
        mOffsetX = Math.min(mOffsetX, mOrientation == HORIZONTAL ? maxOffset : 0);
        mOffsetY = Math.min(mOffsetY, mOrientation == VERTICAL ? maxOffset : 0);
        fill(recycler);
        int pageCount = pageCount();
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
        updatePageIndex();
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cellWidth = cellWidth();
        int cellHeight = cellHeight();
        int first = firstPositionOfPage(offset() / Math.max(1, pageStep()));
        int last = cellWidth <= 0 || cellHeight <= 0 ? 0 : Math.min(getItemCount(), first + 2 * mOnePageSize);
        for (int i = first; i < last; i++) {
            int page = pageOf(i);
            int inPage = i % mOnePageSize;
            int left = getPaddingLeft() + inPage % mColumns * cellWidth - mOffsetX;
            int top = getPaddingTop() + inPage / mColumns * cellHeight - mOffsetY;
            if (mOrientation == HORIZONTAL) {
                left += page * getWidth();
            } else {
                top += page * getHeight();
            }
            if (left >= getWidth() || left + cellWidth <= 0 || top >= getHeight() || top + cellHeight <= 0) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mOffsetX + dx, Math.max(0, (pageCount() - 1) * getWidth())));
        int consumed = target - mOffsetX;
        mOffsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mOffsetY + dy, Math.max(0, (pageCount() - 1) * getHeight())));
        int consumed = target - mOffsetY;
        mOffsetY = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePageIndex();
        }
    }

    /**
     * The page is reported only after a layout and when scrolling comes to rest; the library's
     * manager can also report page changes while a scroll is still under way.
     */
    private void updatePageIndex() {
        int page = pageCount() == 0 ? 0 : Math.round(offset() / (float) Math.max(1, pageStep()));
        if (page != mPageIndex) {
            mPageIndex = page;
            if (mPageListener != null) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int distance = firstPositionOfPage(pageOf(position)) / mOnePageSize * pageStep() - offset();
        if (mOrientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = Integer.signum(pageOf(targetPosition) * pageStep() - offset());
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
