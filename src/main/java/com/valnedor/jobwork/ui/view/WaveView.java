/*
 * Each circle is only its start time in mCircles; onDraw works out every circle's radius and alpha
 * from its age, drops finished ones, and keeps redrawing about every 16 ms while any remain, so no
 * animator per circle is needed.
 */
package com.valnedor.jobwork.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple: circles grow from the centre to the edge of the view and fade out over mDuration.
 * start() sends out a new circle every mDuration / 3 until stopImmediately(); newCircle() sends
 * out one (the map head adds one per breathing pulse).
 */
public class WaveView extends View {
    private long mDuration = 2000;
    private boolean mIsRunning;
    private final List<Long> mCircles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // Reschedules itself only while running, so stopImmediately ends the chain.
                postDelayed(mCreateCircle, mDuration / 3);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // The first circle goes out at once instead of after a delay.
            mCreateCircle.run();
        }
    }

    public void stopImmediately() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        mCircles.clear();
        invalidate();
    }

    public void newCircle() {
        mCircles.add(SystemClock.uptimeMillis());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The base alpha is saved and restored after the loop, so fading one circle does not carry
        // over to the next or to the next frame.
        int alpha = mPaint.getAlpha();
        long now = SystemClock.uptimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // Example: with a 2000 ms duration a circle 500 ms old has progress 0.25, so it is a
            // quarter of the maximum radius at 75% of the base alpha.
            float progress = (now - iterator.next()) / (float) mDuration;
            if (progress >= 1) {
                iterator.remove();
                continue;
            }
            mPaint.setAlpha((int) (alpha * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
