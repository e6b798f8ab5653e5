/*
 * Shows one calendar event as an inflated card with a name line, a job-name line and a count line.
 * The page calls setTime with the event's length in minutes before setWeekViewEvent, because
 * setWeekViewEvent reads that stored length to decide whether the count line shows. In the other
 * order it uses the previous length, or zero.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.weekview.R;
import com.alamkanak.weekview.WeekViewEvent;

public class CalendarEventView extends LinearLayout {
    /**
     * Event length in whole minutes as set by the page; only setWeekViewEvent reads it.
     */
    private long time;
    private WeekViewEvent weekViewEvent;

    private TextView tvName, tvMsg, tvCount;

    public CalendarEventView(Context context) {
        this(context, null);
    }

    public CalendarEventView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarEventView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_week_event, this, true);

        tvName = (TextView) findViewById(R.id.tvName);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvCount = (TextView) findViewById(R.id.tvCount);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWeekViewEvent(WeekViewEvent weekViewEvent) {
        this.weekViewEvent = weekViewEvent;
        // A null event is stored but leaves the texts, colours and visibility from any earlier
        // event in place.
        if (this.weekViewEvent == null) {
            return;
        }

        // A non-zero colour wins over the background drawable; when both are zero the background
        // is left as it was.
        if (weekViewEvent.getColor() != 0) {
            setBackgroundColor(weekViewEvent.getColor());
        } else if (weekViewEvent.getBackResource() != 0) {
            setBackgroundResource(weekViewEvent.getBackResource());
        }

        if (weekViewEvent.getBottomBackResource() != 0) {
            tvCount.setBackgroundResource(weekViewEvent.getBottomBackResource());
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the message line instead
        // of leaving a blank gap.
        if (!TextUtils.isEmpty(weekViewEvent.getJobName())) {
            tvMsg.setVisibility(VISIBLE);
        } else {
            tvMsg.setVisibility(GONE);
        }

        tvMsg.setText(weekViewEvent.getJobName());
        tvName.setText(weekViewEvent.getName());
        tvCount.setText(weekViewEvent.getBottomDes());
        // The count shows only when there is more than one item and the event lasts over an hour:
        // count 3 at 90 minutes shows it, count 3 at 45 minutes hides it, and count 1 always hides
        // it.
        if (weekViewEvent.getCount() <= 1) {
            tvCount.setVisibility(GONE);
        } else {
            if (time > 60) {
                tvCount.setVisibility(VISIBLE);
            } else {
                tvCount.setVisibility(GONE);
            }
        }
    }
}
