/*
 * Launches the app under Robolectric against a local stub server and walks through the screens it
 * opens. For each screen it prints the visible texts and saves a PNG snapshot. A screen is built
 * from the intent the previous one started, beginning with the package's launch intent. The main
 * looper is advanced in small steps while real time passes, so network answers can arrive. The
 * walk stops after five screens, or when a screen starts nothing within five seconds.
 */
package com.valnedor.jobwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the stub server, then the app as Android
 * does (Robolectric has made the manifest's Application), opens the manifest's launcher activity
 * and follows the screens it opens, printing each one's visible texts and drawing it to
 * target/screens/NAME.png.  mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port; url() reports the one chosen.
        StubServer server = StubServer.start(0);
        // Set before any activity is built, so code reading jobwork.server sees the stub's
        // address.
        System.setProperty("jobwork.server", server.url());
        System.out.println("stub server at " + server.url() + ", application " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most five screens; a null intent ends the walk early.
        for (int screens = 0; next != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so the decor
            // view is laid out and has a size to draw.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            run(1000); // its first answers
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("== " + type.getName() + "\n" + String.join("\n", texts));
            // The qualifiers fix the screen at 360 by 640 dp, and xhdpi doubles that in pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("-> " + png);
            // Polls every 20 ms for up to five seconds of real time. peek leaves the intent in
            // place, so getNext below can take it.
            for (long end = System.currentTimeMillis() + 5000; shadowOf(activity).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < end; ) {
                run(20);
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    /** Runs the main looper for ms of clock, in step with real time (the network answers meanwhile). */
    private static void run(long ms) throws InterruptedException {
        // Each step moves the looper clock 10 ms and then sleeps 10 ms, so run(1000) is 100 steps
        // of about a second of each.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static void texts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint in brackets, so a hint "Name" prints as "[Name]". A
            // view with neither text nor hint adds nothing.
            String text = tv.getText().length() > 0 ? tv.getText().toString()
                    : tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
            if (!text.isEmpty()) texts.add("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
