/*
 * Renders a seven-day header: a month label, and day-of-month numbers in seven slots with today's
 * slot highlighted. setCalendar walks one copy of the given date backwards, filling slot 7 first
 * and slot 1 last, and returns that copy set to the first day. The page uses the returned day as
 * the start of its week range, so the input must be the last day to show.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.weekview.R;

import java.util.Calendar;

public class CalendarWeekDateBarView extends LinearLayout {
    /**
     * The day text views and header containers are paired by number, slot 1 through 7. markIfToday
     * recolours a container and every child in it.
     */
    private TextView tvMoth, tvWeek1Day, tvWeek2Day, tvWeek3Day, tvWeek4Day, tvWeek5Day, tvWeek6Day, tvWeek7Day;
    private ViewGroup flHead1, flHead2, flHead3, flHead4, flHead5, flHead6, flHead7;
    /**
     * Captured once when the view is built, so markIfToday compares against this instant, not the
     * current time.
     */
    private Calendar today;

    public CalendarWeekDateBarView(Context context) {
        this(context, null);
    }

    public CalendarWeekDateBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarWeekDateBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        today = Calendar.getInstance();
        LayoutInflater.from(context).inflate(R.layout.calendar_week_date_bar, this, true);
        tvMoth = (TextView) findViewById(R.id.tvMoth);
        tvWeek1Day = (TextView) findViewById(R.id.tvWeek1Day);
        tvWeek2Day = (TextView) findViewById(R.id.tvWeek2Day);
        tvWeek3Day = (TextView) findViewById(R.id.tvWeek3Day);
        tvWeek4Day = (TextView) findViewById(R.id.tvWeek4Day);
        tvWeek5Day = (TextView) findViewById(R.id.tvWeek5Day);
        tvWeek6Day = (TextView) findViewById(R.id.tvWeek6Day);
        tvWeek7Day = (TextView) findViewById(R.id.tvWeek7Day);

        flHead1 = (ViewGroup) findViewById(R.id.flHead1);
        flHead2 = (ViewGroup) findViewById(R.id.flHead2);
        flHead3 = (ViewGroup) findViewById(R.id.flHead3);
        flHead4 = (ViewGroup) findViewById(R.id.flHead4);
        flHead5 = (ViewGroup) findViewById(R.id.flHead5);
        flHead6 = (ViewGroup) findViewById(R.id.flHead6);
        flHead7 = (ViewGroup) findViewById(R.id.flHead7);
    }

    // Fills the bar backwards from the given last day of the week and returns the first day.
    public Calendar setCalendar(Calendar calendar) {
        // Works on a copy so the backwards walk does not move the caller's calendar.
        calendar = (Calendar) calendar.clone();

        int moth = calendar.get(Calendar.MONTH);
        // MONTH is zero-based, hence the plus one. The label is taken from the last day only, so a
        // week that spans two months shows the later month.
        tvMoth.setText(String.format("%s月", String.valueOf(moth + 1)));

        int week7Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek7Day.setText(String.valueOf(week7Day));
        markIfToday(calendar, flHead7);
        // Setting DAY_OF_MONTH to one less rolls across month and year ends, because a default
        // Calendar is lenient. A week ending on 3 March in a non-leap year reads 25, 26, 27, 28,
        // 1, 2, 3.
        calendar.set(Calendar.DAY_OF_MONTH, week7Day - 1);
        int week6Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek6Day.setText(String.valueOf(week6Day));
        markIfToday(calendar, flHead6);
        calendar.set(Calendar.DAY_OF_MONTH, week6Day - 1);
        int week5Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek5Day.setText(String.valueOf(week5Day));
        markIfToday(calendar, flHead5);
        calendar.set(Calendar.DAY_OF_MONTH, week5Day - 1);
        int week4Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek4Day.setText(String.valueOf(week4Day));
        markIfToday(calendar, flHead4);
        calendar.set(Calendar.DAY_OF_MONTH, week4Day - 1);
        int week3Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek3Day.setText(String.valueOf(week3Day));
        markIfToday(calendar, flHead3);
        calendar.set(Calendar.DAY_OF_MONTH, week3Day - 1);
        int week2Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek2Day.setText(String.valueOf(week2Day));
        markIfToday(calendar, flHead2);
        calendar.set(Calendar.DAY_OF_MONTH, week2Day - 1);
        int week1Day = calendar.get(Calendar.DAY_OF_MONTH);
        tvWeek1Day.setText(String.valueOf(week1Day));
        markIfToday(calendar, flHead1);
        // The copy now sits on slot 1's day, with its time of day unchanged from the input.
        return calendar;
    }

    /**
     * Compares year, month and day only, so any time on the captured day matches. Each child of
     * the container is cast to TextView, so the header layout must hold only text views.
     */
    private void markIfToday(Calendar calendar, ViewGroup viewGroup) {
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            // A match gets the highlight background with white text; any other day goes back to
            // white with the calendar_week text colour, which clears a mark left by earlier data.
            viewGroup.setBackgroundColor(Color.parseColor("#639BEF"));
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ((TextView) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            viewGroup.setBackgroundColor(Color.parseColor("#ffffff"));
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ((TextView) viewGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.calendar_week));
            }
        }
    }
}
