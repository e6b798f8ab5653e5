package com.alamkanak.weekview;

import android.graphics.Point;
import android.support.annotation.DrawableRes;

import java.util.Calendar;

/**
 * One event of the week calendar: an id, a name and a start..end range, plus the card's looks
 * (colour or background, the bottom label and its background) and the screen point of the last
 * click, which CalendarWeekPageView writes before reporting the click.
 */
public class WeekViewEvent {
    private long mId;
    private String mName;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private int mColor;
    private int mType;
    private int mCount;
    private boolean mNeadCheek;
    private boolean mNeadBottom;
    private String mBottomDes;
    private String mJobName;
    private int mBackResource;
    private int mBottomBackResource;

    /**
     * Raw screen coordinates of the touch that clicked this event's card.
     */
    public Point clickPoint;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setNeadCheek(boolean neadCheek) {
        mNeadCheek = neadCheek;
    }

    public void setNeadBottom(boolean neadBottom) {
        mNeadBottom = neadBottom;
    }

    public String getBottomDes() {
        return mBottomDes;
    }

    public void setBottomDes(String bottomDes) {
        mBottomDes = bottomDes;
    }

    public String getJobName() {
        return mJobName;
    }

    public void setJobName(String jobName) {
        mJobName = jobName;
    }

    public int getBackResource() {
        return mBackResource;
    }

    public void setBackResource(@DrawableRes int backResource) {
        mBackResource = backResource;
    }

    public int getBottomBackResource() {
        return mBottomBackResource;
    }

    public void setBottomBackResource(@DrawableRes int bottomBackResource) {
        mBottomBackResource = bottomBackResource;
    }

    /**
     * A copy whose start and end are calendars of their own, so moving the copy's times leaves
     * this event as it is. The click point is not copied.
     */
    @Override
    public WeekViewEvent clone() {
        WeekViewEvent event = new WeekViewEvent(mId, mName,
                mStartTime == null ? null : (Calendar) mStartTime.clone(),
                mEndTime == null ? null : (Calendar) mEndTime.clone());
        event.mColor = mColor;
        event.mType = mType;
        event.mCount = mCount;
        event.mNeadCheek = mNeadCheek;
        event.mNeadBottom = mNeadBottom;
        event.mBottomDes = mBottomDes;
        event.mJobName = mJobName;
        event.mBackResource = mBackResource;
        event.mBottomBackResource = mBottomBackResource;
        return event;
    }
}
