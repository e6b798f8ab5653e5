/*
 * Top-level widget that holds the week pager at full size and passes its callbacks to an outside
 * listener. It registers itself as the pager's listener, so the outside listener can be set or
 * replaced at any time after construction.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarWeekView extends FrameLayout implements CalendarListener {

    private CalendarWeekViewPager calendarWeekViewPager;

    public CalendarWeekView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarWeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarWeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private CalendarListener calendarListener;

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private void init(Context context) {
        calendarWeekViewPager = new CalendarWeekViewPager(context);
        calendarWeekViewPager.setCalendarListener(this);
        addView(calendarWeekViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public List<WeekViewEvent> onWeekChange(Calendar startDay, Calendar endDay) {
        // With no outside listener the pages get an empty list and show no events.
        if (calendarListener != null) {
            return calendarListener.onWeekChange(startDay, endDay);
        }

        return new ArrayList<>();
    }

    @Override
    public void onEventClick(WeekViewEvent weekViewEvent) {
        // Taps on cards are dropped while no outside listener is set.
        if (calendarListener != null) {
            calendarListener.onEventClick(weekViewEvent);
        }
    }

    /**
     * Reloads every created page through the listener, for example after the event data changes.
     */
    public void refresh() {
        calendarWeekViewPager.refresh();
    }
}
