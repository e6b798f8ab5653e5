/*
 * Draws a map pin: a filled circle in the main colour with a centre dot, on a thin pillar whose
 * foot sits at the view's vertical middle. startLoadingAnima starts a pulse driven by a Handler on
 * the main looper. Every 100 ms the Handler grows a white ring and, at a limit, wraps it back near
 * the dot. stopLoadingAnima clears the pulse, and attach and detach resume or pause it.
 * transactionAnimWithMarker bounces the view up and back down through translationY. The circle,
 * dot and pillar sizes and the colour are read once, from styled attributes, in init.
 */
package com.syrifen.gdmap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.syrifen.gdmap.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class PointMarkerView extends View {

    private static final int MSG_TOP_DRAW = 0;
    private Paint mTopCirclePaint;
    private Paint mTopSmallCirclePaint;
    private Paint mTopCircleAnimPaint;
    private Paint mBitmapPaint;

    //主色调
    private int mainColor;
    private int mTopCircleMaxRadius;
    private int mTopSmallCircleRadius;
    private Context mContect;
    /**
     * Current radius of the pulse ring. 0 means no pulse, and onAttachedToWindow uses that to
     * decide whether to resume.
     */
    private int mTopCircleAnimaRadius;
    private int mWidth;
    private int mHeight;
    /*弹跳动画进行中*/
    private boolean isAnimStart;
    private int mRectHeight;
    private int mRectWidth;

    /**
     * Pixels the ring grows per tick; twice this value is also kept clear below the big radius
     * when the ring wraps.
     */
    private int topIntervalDistance;

    public PointMarkerView(Context context) {
        this(context, null);
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContect = context;
        init(context, attrs);
    }

    /**
     * 开始loading动画
     */
    public void startLoadingAnima() {
        // Sends one immediate tick. The handler then re-posts itself every 100 ms until
        // stopLoadingAnima or a detach removes it.
        if (drawTimingThread != null)//开始绘制定位点圈圈动画
            drawTimingThread.sendEmptyMessage(MSG_TOP_DRAW);
    }

    /**
     * 停止loading动画
     */
    public void stopLoadingAnima() {
        //停止绘制
        if (drawTimingThread != null)
            drawTimingThread.removeMessages(MSG_TOP_DRAW);
        // Zeroing the radius hides the ring and makes onDraw paint the centre dot white again. It
        // also keeps onAttachedToWindow from resuming the pulse.
        mTopCircleAnimaRadius = 0;
        invalidate();
    }

    /**
     * 上跳再落下的弹跳动画
     */
    public ObjectAnimator transactionAnimWithMarker() {
        //隐藏不作动画，直接显示（隐藏时，没有正常的位置）
        if (getVisibility() != View.VISIBLE)
            return null;
        //动画进行中则不重复执行
        if (isAnimStart)
            return null;
        // The flag is cleared only when the fall ends, so every call during the whole bounce
        // returns null.
        isAnimStart = true;


        // Both animators take getTranslationY() now, so the view rises by dip2px(20) from wherever
        // it is and lands back at that same spot.
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), getTranslationY() - ResourceUtils.dip2px(20));

        ObjectAnimator downAnim = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY() - ResourceUtils.dip2px(20), getTranslationY());

        upAnim.setInterpolator(new DecelerateInterpolator());
        upAnim.setDuration(400);


        downAnim.setInterpolator(new AccelerateInterpolator());
        downAnim.setDuration(200);

        AnimatorSet as = new AnimatorSet();
        as.play(upAnim).before(downAnim);

        as.start();


        // Adding the listener after start still works: the fall only ends after the 400 ms rise
        // and its own 200 ms.
        downAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimStart = false;
            }
        });
        // Returning the fall animator lets a caller hook the landing; null means that no bounce
        // was started.
        return downAnim;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Positions use mWidth and mHeight from init, not the measured size. With a big radius of
        // 24 and a pillar height of 14: mWidth is 48 and mHeight is 124. The circle centre is then
        // at (24, 24) and the pillar spans y 48 to 62. The lower half stays empty, so the pillar
        // foot marks the view's centre.
        super.onDraw(canvas);

        //顶部大圆圈

        canvas.drawCircle(mWidth / 2, mHeight / 2 - mRectHeight - mTopCircleMaxRadius, mTopCircleMaxRadius,
                mTopCirclePaint);

        //绘制圆圈动画
        if (mTopCircleAnimaRadius != 0 && mTopCircleAnimaRadius > mTopSmallCircleRadius) {//绘制定位点动画
            //动画圆圈
            canvas.drawCircle(mWidth / 2, mHeight / 2 - mRectHeight - mTopCircleMaxRadius,
                    mTopCircleAnimaRadius, mTopCircleAnimPaint);
            // The dot takes the main colour only while the ring is wider than the dot. The rest of
            // the time it is white on the main-colour circle.
            mTopSmallCirclePaint.setColor(mainColor);
        } else
            mTopSmallCirclePaint.setColor(Color.WHITE);
        //中心圆点
        canvas.drawCircle(mWidth / 2, mHeight / 2 - mRectHeight - mTopCircleMaxRadius, mTopSmallCircleRadius,
                mTopSmallCirclePaint);
        //底部柱子
        canvas.drawRect(mWidth / 2 - mRectWidth / 2, mHeight / 2 - mRectHeight, mWidth / 2 + mRectWidth / 2,
                mHeight / 2, mBitmapPaint);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A loading pulse stopped by a detach goes on when the view is shown again.
        if (mTopCircleAnimaRadius != 0)
            drawTimingThread.sendEmptyMessage(MSG_TOP_DRAW);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The ticks run on the main looper, so they stop with the view instead of keeping it alive.
        drawTimingThread.removeMessages(MSG_TOP_DRAW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int w = 0;
        int h = 0;
        // AT_MOST and UNSPECIFIED both use the computed size, even when it is larger than an
        // AT_MOST limit. Only EXACTLY uses the size given.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {//Unspecified表示没有限制，有多少要多少
            w = mWidth; //w为需要的值
        } else {
            w = width; // 给定的范围值
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            h = mHeight;
        } else {
            h = height;
        }
        setMeasuredDimension(w, h);
    }

    private void init(Context context, AttributeSet attrs) {
        // The handler is built first, so the start, stop, attach and detach calls find it. Because
        // it runs on the main looper, the ticks and their invalidate happen on the UI thread.
        drawTimingThread = new DrawTimingThread(Looper.getMainLooper());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointMarkerView);
        mTopCircleMaxRadius = typedArray.getDimensionPixelSize(R.styleable.PointMarkerView_radius_big_circle,
                ResourceUtils.dip2px(12));

        mainColor = typedArray.getColor(R.styleable.PointMarkerView_main_color, 0xFF3CBCA3);


        mTopSmallCircleRadius = typedArray.getDimensionPixelSize(R.styleable.PointMarkerView_radius_center_circle,
                ResourceUtils.dip2px(3)

        );
        // The default pillar width and height are raw pixels; they are not converted through
        // dip2px as the radius defaults are.
        mRectWidth = typedArray.getDimensionPixelSize(R.styleable.PointMarkerView_pillar_width, 4);
        mRectHeight = typedArray.getDimensionPixelSize(R.styleable.PointMarkerView_pillar_height, 14);
        typedArray.recycle();

        mWidth = mTopCircleMaxRadius * 2;
        // The height is twice the pin's own height, so the pin fills only the upper half.
        mHeight = (mTopCircleMaxRadius * 2 + mRectHeight) * 2;
        //顶部大圆圈
        mTopCirclePaint = new Paint();
        mTopCirclePaint.setColor(mainColor);
        mTopCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //中心圆点
        mTopSmallCirclePaint = new Paint();
        mTopSmallCirclePaint.setColor(Color.WHITE);
        mTopSmallCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //底部柱子
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(mainColor);
        mBitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //动画圆圈
        mTopCircleAnimPaint = new Paint();
        mTopCircleAnimPaint.setColor(Color.WHITE);

        topIntervalDistance = ResourceUtils.dip2px(1);
    }


    //绘制圆点线程,不停的绘制
    private DrawTimingThread drawTimingThread;


    private class DrawTimingThread extends Handler {

        DrawTimingThread(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == MSG_TOP_DRAW) {
                    // Example with step 2, big radius 24 and dot radius 6: the limit is 20. The
                    // ring grows 2, 4 … 20, then wraps to 8 and grows again. onDraw shows it only
                    // while it is above 6.
                    int fixHeight = 2 * topIntervalDistance;
                    if (mTopCircleAnimaRadius < mTopCircleMaxRadius - fixHeight) {
                        mTopCircleAnimaRadius += topIntervalDistance;
                    } else {
                        mTopCircleAnimaRadius = mTopSmallCircleRadius + topIntervalDistance;
                    }
                    // Removing the pending tick before re-posting keeps just one in the queue, so
                    // repeated startLoadingAnima calls do not speed up the pulse.
                    drawTimingThread.removeMessages(MSG_TOP_DRAW);
                    drawTimingThread.sendEmptyMessageDelayed(MSG_TOP_DRAW, 100);
                    invalidate();
                }
            } catch (Exception e) {
                // An exception inside a tick is only logged. If it is thrown before the re-post,
                // the pulse stops.
                Log.e("tag1234", "point marker view error :" + msg);
            }

        }
    }

}
