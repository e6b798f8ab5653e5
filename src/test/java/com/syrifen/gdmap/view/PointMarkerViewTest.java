package com.syrifen.gdmap.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.syrifen.gdmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The marker pin, its size from its attributes, its loading pulse and its bounce. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointMarkerViewTest {
    private static final int BLUE = 0xFF0000FF;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.initLib();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    private PointMarkerView pin() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius_big_circle, "12px")
                .addAttribute(R.attr.main_color, "#FF0000FF")
                .addAttribute(R.attr.radius_center_circle, "3px")
                .addAttribute(R.attr.pillar_width, "4px")
                .addAttribute(R.attr.pillar_height, "14px")
                .build();
        PointMarkerView pin = new PointMarkerView(activity, attrs);
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pin.measure(any, any);
        pin.layout(0, 0, pin.getMeasuredWidth(), pin.getMeasuredHeight());
        return pin;
    }

    /** Colour at the centre of the pin's head: (24 / 2, 76 / 2 - 14 - 12). */
    private static int headCentre(View pin) {
        return headPixel(pin, 0);
    }

    /** Colour dx px right of the head's centre. */
    private static int headPixel(View pin, int dx) {
        Bitmap bitmap = Bitmap.createBitmap(pin.getWidth(), pin.getHeight(), Bitmap.Config.ARGB_8888);
        pin.draw(new Canvas(bitmap));
        return bitmap.getPixel(12 + dx, 12);
    }

    @Test
    public void sizeFromAttributesAndLoadingPulse() {
        PointMarkerView pin = pin();
        // the head's diameter wide; head and pillar above the foot at the centre, as much below
        assertEquals(24, pin.getMeasuredWidth());
        assertEquals(76, pin.getMeasuredHeight());
        assertEquals(Color.WHITE, headCentre(pin));

        pin.startLoadingAnima();
        // the ring grows 1 px each 100 ms; past the centre dot the dot takes the main colour
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BLUE, headCentre(pin));

        pin.stopLoadingAnima();
        assertEquals(Color.WHITE, headCentre(pin));

        // a screen closed while the pulse runs stops it: the ring (here 6 px from the centre) grows no more
        activity.setContentView(pin);
        pin.startLoadingAnima();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.pause().stop().destroy();
        assertEquals(BLUE, headPixel(pin, 6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BLUE, headPixel(pin, 6));
    }

    @Test
    public void bounceOnlyWhenShownAndNotAlreadyBouncing() {
        PointMarkerView pin = pin();
        pin.setVisibility(View.GONE);
        assertNull(pin.transactionAnimWithMarker());

        pin.setVisibility(View.VISIBLE);
        assertNotNull(pin.transactionAnimWithMarker());
        assertNull(pin.transactionAnimWithMarker());
        // up 400 ms and down 200 ms, then it may bounce again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0f, pin.getTranslationY(), 0.01f);
        assertNotNull(pin.transactionAnimWithMarker());
    }
}
