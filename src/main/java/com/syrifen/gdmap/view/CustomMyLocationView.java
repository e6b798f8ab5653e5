/*
 * Draws a location pin as a black ball with a white centre, sitting on a vertical black line, with
 * every part scaled from the view's width. onSizeChanged sets all the sizes, and they stay zero
 * until it has run. startLoadingAnima makes the white centre swell while the line shortens, then
 * returns both to their start sizes.
 */
package com.syrifen.gdmap.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CustomMyLocationView extends View {

    private Paint blackPaint;
    private Paint whitePaint;
    private Paint linePaint;
    private float blackBallRadius;
    private float whiteBallRadius;
    private float lineLength;

    public CustomMyLocationView(Context context) {
        super(context);
        init();
    }

    public CustomMyLocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMyLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blackPaint = new Paint();
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // All sizes come from the width alone. With w = 100: black radius 25, white radius 10,
        // line length 55, stroke 8 px.
        blackBallRadius = w >> 2;
        whiteBallRadius = 0.1f * w;
        lineLength = 0.55f * w;

        linePaint.setStrokeWidth(w * 0.08f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line runs from 0.3w down to 0.35w + lineLength, and it starts inside the black ball,
        // so the ball covers its top end. For w = 100 it spans y 30 to 90 at x 50.
        canvas.drawLine(getWidth() >> 1, getWidth() * 0.3f, getWidth() >> 1, getWidth() * 0.35f + lineLength, linePaint);

        canvas.save();
        // Moving the origin to the ball centre (w/2, black radius) puts the ball's top edge at y =
        // 0.
        canvas.translate(getWidth() >> 1, blackBallRadius);
        canvas.drawCircle(0, 0, blackBallRadius, blackPaint);
        canvas.drawCircle(0, 0, whiteBallRadius, whitePaint);
        canvas.restore();
    }

    public void startLoadingAnima() {
        // The values come from getWidth() at call time, so before layout both animators run from 0
        // to 0. With w = 100, the white radius goes 10, 20, 10 over 600 ms.
        ValueAnimator ballAnim = ValueAnimator.ofFloat(getWidth() * 0.1f, getWidth() * 0.2f, getWidth() * 0.1f)
                .setDuration(600);
        ballAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                whiteBallRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator lineAnim = ValueAnimator.ofFloat(getWidth() * 0.55f, getWidth() * 0.2f, getWidth() * 0.55f)
                .setDuration(600);
        lineAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // No invalidate is needed here: the ball animator runs in step with this one, and
                // its invalidate also redraws the new line length.
                lineLength = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ballAnim, lineAnim);
        animatorSet.start();
    }
}
