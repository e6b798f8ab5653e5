package com.alamkanak.weekview;

import java.util.List;

/**
 * Loads a month of events for the week view.
 */
public class MonthLoader {

    public interface MonthChangeListener {
        /**
         * @param newMonth zero-based like Calendar.MONTH, as the listeners compare it
         * @return the events of that month
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
