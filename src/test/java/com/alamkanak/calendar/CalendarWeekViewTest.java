/*
 * Builds a CalendarWeekView in an activity with one Wednesday meeting and checks both the week
 * ranges the view asks its listener for and the card it lays out. The listener answers each
 * onWeekChange with the meeting only when its start falls in the asked range, and records clones
 * of the range so the view's later changes to those Calendar objects cannot alter what the test
 * saw. Clicks are recorded too. Idling the main looper after setContentView lets work the view
 * posts run before any test reads it.
 */
package com.alamkanak.calendar;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alamkanak.weekview.R;
import com.alamkanak.weekview.WeekViewEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarWeekViewTest {
    private final List<Calendar[]> weeksAsked = new ArrayList<>();
    private final List<WeekViewEvent> clicked = new ArrayList<>();
    private Calendar monday;
    private WeekViewEvent meeting;
    private Activity activity;

    @Before
    public void showWeek() {
        // this week's Monday 00:00:00, the week the calendar opens on
        monday = Calendar.getInstance();
        int dayWeek = monday.get(Calendar.DAY_OF_WEEK);
        // Calendar.SUNDAY is 1 and MONDAY is 2, so Sunday steps back 6 days and any other day
        // steps by MONDAY minus its number; Thursday (5) steps back 3.
        monday.add(Calendar.DAY_OF_MONTH, dayWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayWeek);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        // Milliseconds are left as they were, which is why comparisons go through seconds().
        monday.set(Calendar.SECOND, 0);

        // Wednesday 9:00 to 10:30
        Calendar start = (Calendar) monday.clone();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 9);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 90);
        meeting = new WeekViewEvent(18, "匹配成功", start, end);
        meeting.setJobName("服务员");
        meeting.setCount(2);
        meeting.setBottomDes("2/3");

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarWeekView calendarWeekView = new CalendarWeekView(activity);
        calendarWeekView.setCalendarListener(new CalendarListener() {
            @Override
            public List<WeekViewEvent> onWeekChange(Calendar startDay, Calendar endDay) {
                weeksAsked.add(new Calendar[]{(Calendar) startDay.clone(), (Calendar) endDay.clone()});
                List<WeekViewEvent> events = new ArrayList<>();
                long at = meeting.getStartTime().getTimeInMillis();
                // Both ends are inclusive, so an event starting exactly at Sunday 23:59:59 would
                // still be returned.
                if (at >= startDay.getTimeInMillis() && at <= endDay.getTimeInMillis()) {
                    events.add(meeting);
                }
                return events;
            }

            @Override
            public void onEventClick(WeekViewEvent weekViewEvent) {
                clicked.add(weekViewEvent);
            }
        });
        activity.setContentView(calendarWeekView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whole seconds leave out the millisecond part that Calendar.getInstance keeps.
     */
    private static long seconds(Calendar calendar) {
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Depth-first search returning the first event card found, or null.
     */
    private static CalendarEventView find(View view) {
        if (view instanceof CalendarEventView) {
            return (CalendarEventView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarEventView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void weekFromOnWeekChangeIsLaidOutByDayAndHour() {
        // the three pages ask for last week, this week and next week, Monday 00:00:00 to Sunday
        // 23:59:59
        assertEquals(3, weeksAsked.size());
        List<Long> starts = new ArrayList<>();
        for (Calendar[] asked : weeksAsked) {
            Calendar sunday = (Calendar) asked[0].clone();
            sunday.add(Calendar.DAY_OF_MONTH, 6);
            sunday.set(Calendar.HOUR_OF_DAY, 23);
            sunday.set(Calendar.MINUTE, 59);
            sunday.set(Calendar.SECOND, 59);
            assertEquals(seconds(sunday), seconds(asked[1]));
            starts.add(seconds(asked[0]));
        }
        // Sorted because the order of the three requests is not asserted.
        Collections.sort(starts);
        for (int i = 0; i < 3; i++) {
            Calendar expected = (Calendar) monday.clone();
            // i = 0 expects the Monday a week before, i = 1 this Monday, i = 2 the Monday after.
            expected.add(Calendar.DAY_OF_MONTH, 7 * (i - 1));
            assertEquals(seconds(expected), (long) starts.get(i));
        }

        CalendarEventView card = find(activity.getWindow().getDecorView());
        assertNotNull(card);
        assertEquals("匹配成功", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        assertEquals("服务员", ((TextView) card.findViewById(R.id.tvMsg)).getText().toString());
        TextView count = card.findViewById(R.id.tvCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2/3", count.getText().toString());

        int hour = activity.getResources().getDimensionPixelSize(R.dimen.canlendar_time_top);
        int label = activity.getResources().getDimensionPixelSize(R.dimen.canlendar_time_height);
        int timeWidth = activity.getResources().getDimensionPixelSize(R.dimen.canlendar_time_width);
        // Seven equal day columns share the screen width left of the time column.
        float dayWidth = (CalendarUtils.width(activity) - timeWidth) / 7f;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
        // 90 minutes is 1.5 hours, so a 60 px hour gives a 90 px card.
        assertEquals(hour * 3 / 2, lp.height);
        // Nine hours down plus half a time label; with a 60 px hour and a 20 px label that is 550.
        assertEquals(9 * hour + label / 2, lp.topMargin);
        // Wednesday is column 2 counting from Monday at 0, truncated to whole pixels.
        assertEquals((int) (2 * dayWidth), lp.leftMargin);
    }

    @Test
    public void clickReportsEventWithTouchPoint() {
        CalendarEventView card = find(activity.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // 12 and 30 are in the card's own coordinates, and the test expects clickPoint to hold
        // exactly these.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 30, 0);
        card.dispatchTouchEvent(down);
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 30, 0));
        // Lets any click handling the view posted run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicked.size());
        assertSame(meeting, clicked.get(0));
        assertEquals(12, meeting.clickPoint.x);
        assertEquals(30, meeting.clickPoint.y);
    }
}
