/*
 * Links a RecyclerView with a back-to-top view. Clicking the view hides it and jumps the list to
 * position 0. A scroll listener shows the view only when scrolling stops away from the first item,
 * and hides it as soon as the user starts dragging. Linear layout managers, including
 * GridLayoutManager as a subclass, and staggered grids are read. Any other manager always counts
 * as being at the top.
 */
package com.syrifen.liblibrary.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerViewUtils {
    /**
     * 点击回到顶部
     *
     * @param recyclerView 列表控件
     * @param topView      显示的view
     */
    public static void addToTopClick(final RecyclerView recyclerView, final View topView) {
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays 0 for other layout managers, so the view is hidden when scrolling stops.
                int firstPosition = 0;
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    // A staggered grid reports one first position per span, and the smallest one
                    // is used, e.g. spans {4, 2, 3} give 2. Passing null lets the manager allocate
                    // the array.
                    int[] firstPositions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
                    if (firstPositions.length > 0) {
                        firstPosition = geMinIndex(firstPositions);
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//list停止滑动
                    if (firstPosition == 0) {
                        topView.setVisibility(View.GONE);
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    topView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the minimum of a non-empty array; the caller checks the length first.
     */
    private static int geMinIndex(int[] firstPositions) {
        int minPosition = firstPositions[0];
        for (int index : firstPositions) {
            if (index < minPosition) {
                minPosition = index;
            }
        }
        return minPosition;
    }
}
