package com.alamkanak.weekview;

import android.graphics.RectF;

import java.util.Calendar;

/**
 * The week view of this module. Weeks are drawn by com.alamkanak.calendar.CalendarWeekView now;
 * what is still in use here are its two listener interfaces.
 */
public class WeekView {

    public interface EventClickListener {
        /**
         * @param eventRect where the clicked event is drawn
         */
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        /**
         * @param time the time at the clicked empty spot
         */
        void onEmptyViewClicked(Calendar time);
    }
}
