/*
 * Callback from the week pages that supplies the events for a week's time range and receives taps
 * on event cards.
 */
package com.alamkanak.calendar;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;
import java.util.List;

public interface CalendarListener {
    List<WeekViewEvent> onWeekChange(Calendar startDay, Calendar endDay);

    void onEventClick(WeekViewEvent weekViewEvent);
}
