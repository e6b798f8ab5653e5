// Stand-in for AMap's MapView. AMap's map is a native renderer (served, but it cannot run here),
// so this is a plain view: it draws the circles and markers the code adds on a blank ground,
// pans the camera on drag and hands touches to the AMap stand-in, which fires the listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final int GROUND = 0xFFF2EFE9;
    private static final int MARKER = 0xFF3CBCA3;
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.touch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        for (Circle circle : map.circles) {
            PointF c = map.toScreen(circle.getCenter());
            float r = (float) (circle.getRadius() / map.metresPerPixel(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c.x, c.y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MARKER);
        float dot = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            PointF p = map.toScreen(marker.getPosition());
            canvas.drawCircle(p.x, p.y, dot, paint);
        }
    }
}
