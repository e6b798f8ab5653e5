/*
 * Draws a time ruler: a thin vertical axis with one short tick per mark interval, each tick
 * labelled with a rising hour number in a text column on the left. The constructor reads sizes and
 * colour from XML attributes and builds two paints from them. setMarkDatas stores the total
 * minutes, the starting hour and a minute offset, then asks for a redraw. onDraw maps minutes to
 * pixels from those three values, so the ticks span mCalendarHeight below a header strip.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CalendarMarkView extends View {
    private int mCalendarHeight = 200;
    private int mCalendarHeadHeight = 10;
    private int mMarkWidth = 10;
    private int mMarkHeight = 6;
    /**
     * Minutes between ticks; with the default 60, each tick is one hour and the label grows by one
     * per tick.
     */
    private int mMarkPrecision = 60;
    private int mTxtWidth = 10;
    private int mTxtSize = 20;
    private int mColor = Color.RED;
    private long mMinute;

    private Paint mPaint;
    private Paint mTxtPaint;
    private RectF rectF;
    private int mStartTime;
    private List<String> markDatas;
    private int mStartMinit;

    public CalendarMarkView(Context context) {
        this(context, null);
    }

    public CalendarMarkView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarMarkView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If reading any attribute fails, that attribute and the ones after it keep their field
        // defaults, and the array is recycled either way; mMarkHeight has no attribute here.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalendarMarkView, 0, 0);
        try {
            mCalendarHeight = ta.getDimensionPixelSize(R.styleable.CalendarMarkView_calendarHeight, mCalendarHeight);
            mCalendarHeadHeight = ta.getDimensionPixelSize(R.styleable.CalendarMarkView_calendarHeadHeight, mCalendarHeadHeight);
            mMarkWidth = ta.getDimensionPixelSize(R.styleable.CalendarMarkView_calendarMarkWidth, mMarkWidth);
            mTxtWidth = ta.getDimensionPixelSize(R.styleable.CalendarMarkView_calendarTxtWidth, mTxtWidth);
            mTxtSize = ta.getDimensionPixelSize(R.styleable.CalendarMarkView_calendarTxtSize, mTxtSize);
            mColor = ta.getColor(R.styleable.CalendarMarkView_calendarColor, mColor);
        } catch (Exception e) {
        } finally {
            ta.recycle();
        }
        rectF = new RectF();

        mPaint = new Paint();
        mPaint.setColor(mColor);

        mTxtPaint = new Paint();
        mTxtPaint.setTextSize(mTxtSize);
        mTxtPaint.setColor(mColor);
        mTxtPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getmCalendarHeight() {
        return mCalendarHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example: height 200, mMinute 600, mStartMinit 30 and mStartTime 8 give count
        // 570/60 = 9 (raised to 10 below), 1/3 px per minute, 20 px between ticks and a 10 px
        // offset. The first tick sits at y = head + 10 with label 9, and the last at head + 190
        // with label 18.
        int count = (int) ((mMinute - mStartMinit) / mMarkPrecision);
        // pixels per minute
        float mH = 1.0f * mCalendarHeight / mMinute;

        float mMH = mH * mMarkPrecision;
        float mS = mStartMinit * mH;

        int mTime = mStartTime;

        // the first full mark belongs to the next hour when the range starts mid-hour
        if (mStartMinit > 0) {
            mTime += 1;
        }

        // vertical axis line
        rectF.set(mTxtWidth + mMarkWidth - 5, 0, mTxtWidth + mMarkWidth, mCalendarHeight + mCalendarHeadHeight);
        canvas.drawRect(rectF, mPaint);
        count++;

        for (int i = 0; i < count; i++) {
            float bottom = (i * mMH + mCalendarHeadHeight + mS);
            // Integer halving: a 6 px mark spans 3 px above and 3 px below bottom, so the tick is
            // centred on its time line and the label baseline sits mMarkHeight below it.
            float top = bottom - (mMarkHeight / 2);
            float left = mTxtWidth;
            // The mark runs from mTxtWidth to mTxtWidth + mMarkWidth, just right of the label
            // column.
            float right = left + mMarkWidth;
            rectF.set(left, top, right, bottom + (mMarkHeight / 2));
            canvas.drawRect(rectF, mPaint);
            canvas.drawText(String.valueOf(mTime), 0, bottom + mMarkHeight, mTxtPaint);
            mTime += 1;
        }
    }

    public void setMarkDatas(long minutes, int mStartTime, int mStartMinit) {
        this.mStartTime = mStartTime;
        this.mMinute = minutes;
        this.mStartMinit = mStartMinit;
        invalidate();
    }
}
