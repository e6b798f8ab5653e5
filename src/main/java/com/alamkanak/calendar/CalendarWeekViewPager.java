/*
 * Pager that gives endless week scrolling over the three-slot adapter, keeping the middle slot on
 * screen. It records the selected slot, and once scrolling goes idle on an edge slot it rotates
 * the adapter's contents and moves its week counter. It then jumps back to slot 1 without
 * animation and reloads the slot that took stale content. It listens to its own pages and passes
 * their callbacks outward.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarWeekViewPager extends ViewPager implements CalendarListener {

    /**
     * The slot last selected, read when scrolling goes idle.
     */
    private int curSelectPage;
    private CalendarListener calendarListener;

    public CalendarWeekViewPager(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private void init(Context context) {
        listener();
        setAdapter(adapter(context));
        // Starts in the middle so there is a page on each side to swipe to.
        setCurrentItem(1, false);
    }

    public void refresh() {
        CalendarWeekViewAdapter adapter = (CalendarWeekViewAdapter) getAdapter();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private CalendarWeekViewAdapter adapter(Context context) {
        return new CalendarWeekViewAdapter(context) {
            @Override
            public View createPageView(ViewGroup container, int position) {
                CalendarWeekPageView weekPageView = new CalendarWeekPageView(container.getContext());
                weekPageView.setCalendarListener(CalendarWeekViewPager.this);
                return weekPageView;
            }
        };
    }

    private void listener() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curSelectPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Settling on slot 0 (previous week) gives status 1 and slot 2 (next week)
                        // gives 0. Staying on slot 1 keeps -999, which matches no case, so nothing
                        // rotates or reloads.
                        int status = -999;
                        switch (curSelectPage) {
                            case 0:
                                status = 1;
                                break;

                            case 2:
                                status = 0;
                                break;
                        }

                        CalendarWeekViewAdapter adapter = (CalendarWeekViewAdapter) getAdapter();
                        if (adapter == null) {
                            return;
                        }

                        // After a swipe to slot 2, the contents rotate so that the week from slot
                        // 2 now sits in slot 1 and the counter rises by one. The old slot 0 view,
                        // moved to slot 2, is then reloaded one week past the new counter.
                        switch (status) {
                            case 0:
                                adapter.shiftPagesForward();
                                adapter.right();
                                break;

                            case 1:
                                adapter.shiftPagesBackward();
                                adapter.left();
                                break;
                        }

                        // Jumps back to the middle without animation so the rotated contents seem
                        // not to move. The reload below then fills the slot that is now off
                        // screen.
                        setCurrentItem(1, false);

                        switch (status) {
                            case 0:
                                adapter.setData2();
                                break;

                            case 1:
                                adapter.setData0();
                                break;
                        }
                }
            }
        });
    }

    @Override
    public List<WeekViewEvent> onWeekChange(Calendar startDay, Calendar endDay) {
        // With no outside listener the pages get an empty list.
        if (calendarListener != null) {
            return calendarListener.onWeekChange(startDay, endDay);
        }

        return new ArrayList<>();
    }

    @Override
    public void onEventClick(WeekViewEvent weekViewEvent) {
        if (calendarListener != null) {
            calendarListener.onEventClick(weekViewEvent);
        }
    }
}
