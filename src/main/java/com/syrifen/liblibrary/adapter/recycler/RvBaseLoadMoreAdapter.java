/*
 * Adds scroll-triggered paging to RvBaseAdapter: while the adapter is attached to a RecyclerView,
 * a scroll listener calls the registered LoadMoreListener once the list reaches its end. The
 * isLoading and canLoadMore flags gate that call so it fires once per load, and only
 * setLoading(false) clears the loading gate. The two footer views are inflated once and swapped in
 * and out through the base class's addHeaderFooter and removeFooter.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.syrifen.liblibrary.R;

public abstract class RvBaseLoadMoreAdapter<D> extends RvBaseAdapter<D> {

    /**
     * When false, reaching the end never calls loadMore.
     */
    private boolean canLoadMore = true;

    /**
     * True from the moment loadMore is requested until someone calls setLoading(false), so
     * repeated scroll events at the bottom can't start overlapping loads.
     */
    private boolean isLoading;
    /**
     * Inflated with a null parent so the base adapter can attach them later as footers; the same
     * instances are reused each time.
     */
    private final View mFooterView;
    private final View mFooterNoView;

    public RvBaseLoadMoreAdapter(Context context, OnItemClickListener<D> onItemClickListener) {
        super(context, onItemClickListener);
        mFooterView = View.inflate(context, R.layout.view_footer, null);
        mFooterNoView = View.inflate(context, R.layout.view_footer_no, null);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Kept so onDetachedFromRecyclerView removes exactly the listener instance that was added.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end is detected either when the last position is visible while idle, or when
                // canScrollVertically(1) is false, which also covers a list too short to scroll.
                if (loadMoreListener != null) {
                    //获取是否还能继续向下滑动
                    boolean canScrollDown = recyclerView.canScrollVertically(1);
                    //如果处于底部并能加载则出发加载进度
                    if ((isVisBottom(recyclerView) || !canScrollDown) && canLoadMore && !isLoading) {
                        // The flag is set before calling loadMore, so a listener that finishes
                        // synchronously and calls setLoading(false) is not overwritten afterwards.
                        setLoading(true);
                        loadMoreListener.loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    /**
     * True only if the layout manager has children, the last visible position equals itemCount - 1
     * and scrolling is idle; e.g. 20 items, last visible 19, idle gives true. Other layout
     * managers keep position 0, which only matches a one-item list.
     */
    private boolean isVisBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span and the largest is used, e.g. {17,
            // 19, 18} gives 19.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastPositions.length > 0) {
                lastVisibleItemPosition = getMaxIndex(lastPositions);
            }
        } else {
            lastVisibleItemPosition = 0;
        }
        int visiableCout = layoutManager.getChildCount();
        int totalCout = layoutManager.getItemCount();
        int state = recyclerView.getScrollState();
        return visiableCout > 0 && lastVisibleItemPosition == totalCout - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Reads positions[0] unguarded; the caller checks the length first.
     */
    private int getMaxIndex(int[] positions) {
        int index = positions[0];
        for (int position : positions) {
            if (position > index) {
                index = position;
            }
        }
        return index;
    }


    /**
     * Removing the other footer before adding the loading one keeps at most one of them attached;
     * clearing only removes the loading footer.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            removeFooter(mFooterNoView);
            addHeaderFooter(null, mFooterView);
        } else {
            removeFooter(mFooterView);
        }
    }

    /**
     * Leaves isLoading and canLoadMore unchanged, so whether further loads fire still depends on
     * those flags.
     */
    public void showNowData() {
        removeFooter(mFooterView);
        addHeaderFooter(null, mFooterNoView);
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
