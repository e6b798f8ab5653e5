// Part of the small working replacement for PagerGridLayoutManager (see there): makes a fling or a
// drag of a PagerGridLayoutManager list end on a whole page, the next one in the fling's direction.
package com.gcssloop.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int distance = manager.pageOf(manager.getPosition(targetView)) * manager.pageStep() - manager.offset();
        return manager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = Math.round(manager.offset() / (float) Math.max(1, manager.pageStep()));
        return manager.findViewByPosition(manager.firstPositionOfPage(page));
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page = manager.offset() / Math.max(1, manager.pageStep());
        if (velocity > 0) {
            page++;
        }
        return manager.firstPositionOfPage(page);
    }
}
