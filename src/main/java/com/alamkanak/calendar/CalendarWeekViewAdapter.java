/*
 * Backs an endless week pager with only three page slots: slot 1 holds the week pageIndex weeks
 * from the current one, slot 0 the week before it and slot 2 the week after. Each setData method
 * takes this week's Sunday and shifts it by pageIndex to find its slot's week. When the pager
 * settles on an edge slot, the contents are rotated between slots, pageIndex moves, and only the
 * slot left holding stale content is reloaded. A subclass supplies the page view, which must be a
 * CalendarWeekPageView because every setData method casts to one.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public abstract class CalendarWeekViewAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Wrappers are created lazily by instantiateItem and kept for as long as the adapter lives;
     * destroyItem only detaches their containers.
     */
    private InfinitePageView[] pageViews;
    private int pageIndex;

    public CalendarWeekViewAdapter(Context context) {
        this.mContext = context;
        pageViews = new InfinitePageView[3];
        pageIndex = 0;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager's object for a page is the wrapper, while the view added to the pager is the
        // wrapper's container.
        return view == ((InfinitePageView) object).getContainer();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        InfinitePageView pageView = pageViews[position];
        // Content is built and loaded only the first time a slot is instantiated; later calls
        // reattach the same container.
        if (pageView == null) {
            pageView = new InfinitePageView(mContext);
            pageView.setContent(createPageView(collection, position));
            pageViews[position] = pageView;

            if (position == 0) {
                setData0();
            } else if (position == 1) {
                setData1();
            } else if (position == 2) {
                setData2();
            }
        }

        collection.addView(pageView.getContainer());
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView(((InfinitePageView) view).getContainer());
    }

    public void left() {
        // Only moves the counter; the caller reloads the slot that is affected.
        pageIndex--;
    }

    public void right() {
        pageIndex++;
    }

    public void setData0() {
        CalendarWeekPageView view0 = (CalendarWeekPageView) getView(0);
        if (view0 != null) {
            Calendar calendar = get7DayOnWeek();
            // Slot 0 ends one week before pageIndex's week. With pageIndex 0 and this week ending
            // on Sunday the 14th, slot 0 ends on the 7th, slot 1 on the 14th and slot 2 on the
            // 21st. Day values past a month's end roll over.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + (pageIndex - 1) * 7);
            Log.d("setData0", "day ==> " + calendar.get(Calendar.DAY_OF_MONTH) + "   day week ==> " + calendar.get(Calendar.DAY_OF_WEEK));
            view0.setData(calendar);
        }
    }

    public void setData1() {
        CalendarWeekPageView view1 = (CalendarWeekPageView) getView(1);
        if (view1 != null) {
            Calendar calendar = get7DayOnWeek();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + (pageIndex) * 7);
            view1.setData(calendar);
        }
    }

    public void setData2() {
        CalendarWeekPageView view2 = (CalendarWeekPageView) getView(2);
        if (view2 != null) {
            Calendar calendar = get7DayOnWeek();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + (pageIndex + 1) * 7);
            view2.setData(calendar);
        }
    }

    public View getView(int position) {
        if (pageViews[position] == null) {
            return null;
        }

        return pageViews[position].getContent();
    }

    // Returns the Sunday that ends the current (Monday-first) week.
    private Calendar get7DayOnWeek() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Monday (2) adds 6 to reach Sunday, Saturday (7) adds 1, and Sunday adds 0. The time of
        // day stays as it is now.
        int offset = day == Calendar.SUNDAY ? 0 : 8 - day;
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + offset);
        return cal;
    }


    public abstract View createPageView(ViewGroup container, int position);


    /**
     * A page not created yet is skipped: it takes its data when it is created.
     */
    public void refresh() {
        for (int i = 0; i < pageViews.length; i++) {
            CalendarWeekPageView view = (CalendarWeekPageView) getView(i);
            if (view != null) view.refresh();
        }
    }


    // Rotates the page contents one slot towards the start, moving the first to the end.
    protected void shiftPagesForward() {
        // Each container is emptied before its content is added elsewhere, because a view can have
        // only one parent. Afterwards slot 1 holds what slot 2 held, and slot 2 holds the stale
        // former slot 0 view, which must be reloaded. All three slots must already exist.
        pageViews[0].clearContent();
        View temView = pageViews[0].getContent();
        pageViews[1].clearContent();
        pageViews[0].setContent(pageViews[1].getContent());
        pageViews[2].clearContent();
        pageViews[1].setContent(pageViews[2].getContent());
        pageViews[2].setContent(temView);
    }

    // Rotates the page contents one slot towards the end, moving the last to the start.
    protected void shiftPagesBackward() {
        // Mirror of shiftPagesForward: slot 1 takes slot 0's content, and slot 0 ends up with the
        // stale former slot 2 view.
        pageViews[2].clearContent();
        View temView = pageViews[2].getContent();
        pageViews[1].clearContent();
        pageViews[2].setContent(pageViews[1].getContent());
        pageViews[0].clearContent();
        pageViews[1].setContent(pageViews[0].getContent());
        pageViews[0].setContent(temView);
    }
}
