/*
 * Lays out one week as a scrollable grid, with hour labels from 0:00 to 24:00 and divider lines on
 * the left and seven equal day columns on the right. setData fills the header bar, takes the
 * week's time range from it, asks the listener for that range's events and places each one as a
 * card. A card's position and height come from its start time and duration. A tap on a card
 * records its screen point in a shared Point, and the event goes back through the listener. Pixel
 * sizes are read from resources once, in the constructor.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alamkanak.weekview.R;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;
import java.util.List;

public class CalendarWeekPageView extends FrameLayout {

    private ScrollView scView;
    private FrameLayout flLeftTime, flMain;
    private CalendarWeekDateBarView calendarBar;

    private int onTimeTitleTop, onTimeTitleHeight, onTimeTitleWidth, lineHeight, mainWidth;
    private float dayWidth;
    private int hourHeight;

    private Calendar mCalendar;

    private CalendarListener calendarListener;

    public CalendarWeekPageView(@NonNull Context context) {
        super(context);
        onTimeTitleTop = context.getResources().getDimensionPixelSize(R.dimen.canlendar_time_top);
        onTimeTitleHeight = context.getResources().getDimensionPixelSize(R.dimen.canlendar_time_height);
        onTimeTitleWidth = context.getResources().getDimensionPixelSize(R.dimen.canlendar_time_width);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.canlendar_time_line_height);
        // The event area is the full screen width minus the time column. dayWidth stays a float,
        // and each column is cast to int only when it is placed.
        mainWidth = CalendarUtils.width(getContext()) - onTimeTitleWidth;
        dayWidth = mainWidth * 1.0f / 7;
        // One hour spans the same height as the gap between hour labels, which keeps the cards in
        // line with the time column.
        hourHeight = onTimeTitleTop;
        LayoutInflater.from(context).inflate(R.layout.page_calendar_day_body, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scView = (ScrollView) findViewById(R.id.scView);
        flLeftTime = (FrameLayout) findViewById(R.id.flLeftTime);
        flMain = (FrameLayout) findViewById(R.id.flMain);
        calendarBar = (CalendarWeekDateBarView) findViewById(R.id.calendarBar);
        setTime(context);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private void setTime(Context context) {
        // There are 25 labels so the grid has both its 0:00 and 24:00 ends. Label i sits i hour
        // rows down, and its line is offset by half a label height so that it runs through the
        // label's middle.
        for (int i = 0; i < 25; i++) {
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setText(i + ":00");
            textView.setTextColor(Color.parseColor("#A9B7C6"));
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams timeLayoutParams = new LayoutParams(onTimeTitleWidth, onTimeTitleHeight);
            timeLayoutParams.topMargin = onTimeTitleTop * i;
            flLeftTime.addView(textView, timeLayoutParams);

            View lineView = new View(context);
            FrameLayout.LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
            lineLayoutParams.leftMargin = onTimeTitleWidth;
            lineLayoutParams.topMargin = (onTimeTitleTop * i) + onTimeTitleHeight / 2;
            lineView.setLayoutParams(lineLayoutParams);
            lineView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            flLeftTime.addView(lineView);
        }

        // Moves the event area to the right of the time column and fixes its width so that seven
        // columns of dayWidth fill it.
        FrameLayout.LayoutParams flMainLayoutParams = (LayoutParams) flMain.getLayoutParams();
        flMainLayoutParams.leftMargin = onTimeTitleWidth;
        flMainLayoutParams.width = mainWidth;
        flMain.setLayoutParams(flMainLayoutParams);
    }

    public void setData(Calendar calendar) {
        // Kept for refresh. The input is treated as the last day of the week, and the header bar
        // returns the first.
        mCalendar = calendar;
        Calendar calendarStart = calendarBar.setCalendar(calendar);
        // With no listener the header is still filled, but no shading or cards are drawn, and the
        // views from an earlier call stay.
        if (calendarListener == null) {
            return;
        }

        Calendar start = (Calendar) calendarStart.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // The range runs from 00:00:00.000 of the first day to 23:59:59 of the last. The end's
        // milliseconds keep the input's value.
        Calendar end = (Calendar) calendar.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        // Clears the cards from an earlier call, since setData runs again on every refresh and
        // page shift.
        flMain.removeAllViews();

        Calendar today = Calendar.getInstance();
        if (today.getTimeInMillis() >= start.getTimeInMillis() && today.getTimeInMillis() <= end.getTimeInMillis()) {
            View todayBac = new View(getContext());
            FrameLayout.LayoutParams todayBacLayoutParams = new LayoutParams((int) dayWidth, LayoutParams.MATCH_PARENT);
            todayBac.setBackgroundColor(Color.parseColor("#33639BF1"));
            // Turns DAY_OF_WEEK (Sunday 1 to Saturday 7) into a Monday-first column. Monday 2
            // becomes 0, and Sunday 1 becomes 7 and then 6.
            int dayWeek = today.get(Calendar.DAY_OF_WEEK) - 1;
            if (dayWeek == 0) {
                dayWeek = 7;
            }
            dayWeek -= 1;
            todayBacLayoutParams.leftMargin = (int) (dayWeek * dayWidth);
            flMain.addView(todayBac, todayBacLayoutParams);
        }

        List<WeekViewEvent> list = calendarListener.onWeekChange(start, end);

        if (list != null) {
            for (WeekViewEvent weekViewEvent : list) {
                Calendar startTime = weekViewEvent.getStartTime();
                Calendar endTime = weekViewEvent.getEndTime();
                // Duration in whole minutes, and hourHeight / 60 is pixels per minute. With
                // hourHeight 120, an event from 9:30 to 11:00 is 90 minutes, 180 px high, with a
                // top of 570 × 2 = 1140 plus half a label height.
                long time = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 / 60;
                int eventHeight = (int) ((hourHeight / 60.0f) * time);
                int minute = startTime.get(Calendar.MINUTE);
                minute = minute + (startTime.get(Calendar.HOUR_OF_DAY) * 60);
                // The column comes from the start day alone, so an event that crosses midnight is
                // drawn as one tall card in its start column. Sunday maps to 7 and lands in the
                // last column.
                int day = startTime.get(Calendar.DAY_OF_WEEK) - 1;
                if (day == 0) {
                    day = 7;
                }

                // Each card stores the raw screen point of its touch-down in the shared clickPoint
                // before normal handling, so the click that follows can report where the tap was.
                CalendarEventView calendarEventView = new CalendarEventView(getContext()) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            clickPoint.x = (int) event.getRawX();
                            clickPoint.y = (int) event.getRawY();
                            Log.e("XY===>", "x:" + clickPoint.x + " y:" + clickPoint.y);
                        }

                        return super.onTouchEvent(event);
                    }
                };
                // The duration has to be set before the event, because setWeekViewEvent reads it
                // to decide whether the count shows.
                calendarEventView.setTime(time);
                calendarEventView.setWeekViewEvent(weekViewEvent);
                FrameLayout.LayoutParams eventLP = new LayoutParams((int) dayWidth, eventHeight);
                int topMargin = (int) ((hourHeight / 60.0f) * minute);
                eventLP.topMargin = topMargin + onTimeTitleHeight / 2;
                eventLP.leftMargin = (int) ((day - 1) * dayWidth);
                // The event is carried on the tag so that the one shared clickListener can recover
                // it.
                calendarEventView.setTag(weekViewEvent);
                calendarEventView.setOnClickListener(clickListener);
                flMain.addView(calendarEventView, eventLP);
            }
        }

        // Posted so the scroll runs after layout, opening the page eight hour rows down, at the
        // 8:00 label.
        scView.post(new Runnable() {
            @Override
            public void run() {
                scView.scrollTo(0, hourHeight * 8);
            }
        });
    }

    /**
     * One Point shared by every card on this page; each touch-down overwrites it.
     */
    private Point clickPoint = new Point();

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            WeekViewEvent weekViewEvent = (WeekViewEvent) v.getTag();
            if (weekViewEvent != null) {
                // The event is given this same Point object, so a later touch on the page changes
                // the value the event holds.
                weekViewEvent.clickPoint = clickPoint;
                if (calendarListener != null) {
                    calendarListener.onEventClick(weekViewEvent);
                }
            }
        }
    };

    /**
     * Redraws the week last passed to setData, and needs setData to have run first.
     */
    public void refresh() {
        setData(mCalendar);
    }
}
