/*
 * Loads images through ImageLoader's builder into an ImageView and checks the pixels of the
 * resulting drawable, painted onto a 16×16 bitmap by shown. A red PNG served under /files/ must
 * arrive circle-cropped, and a missing file must leave the configured fail image. Loads finish
 * asynchronously, so load blocks in TestEnv.waitFor until the first callback arrives and returns
 * the events recorded so far.
 */
package com.syrifen.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;

/** Images loaded from the stub server into an ImageView, cropped as asked, with the load callbacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * Gives each test env.server, whose files map is served under /files/.
     */
    @Rule
    public TestEnv env = new TestEnv();

    /**
     * A 16×16 PNG in pure red, 0xff0000, encoded by ImageIO; TYPE_INT_RGB has no alpha, so every
     * pixel is opaque.
     */
    private static byte[] redPng() throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Sets the recording callback, starts into(url), and waits until at least one event arrives;
     * the checks of "[ready]" or "[failed]" then show exactly one did.
     */
    private static List<String> load(ImageConfig config, String url) {
        final List<String> events = new ArrayList<>();
        config.setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
            @Override
            public void onResourceReady() {
                events.add("ready");
            }

            @Override
            public void onLoadFailed() {
                events.add("failed");
            }
        }).into(url);
        TestEnv.waitFor(() -> !events.isEmpty());
        return events;
    }

    /**
     * Draws the drawable at 16×16 whatever its own size, so pixel (8, 8) is the middle and (0, 0)
     * a corner.
     */
    private static Bitmap shown(Drawable drawable) {
        Bitmap out = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(out));
        return out;
    }

    @Test
    public void loadsAUrlCircleCroppedAndShowsTheFailImageOnError() throws Exception {
        env.server.files.put("head.png", redPng());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        // the app's own host: the URL setting sends it to the stub server
        List<String> events = load(ImageLoader.with(view).setCircle(true).setWidth(16).setHeight(16),
                "https://img.jobwork.example/files/head.png");
        // Exactly one ready event, with no failure.
        assertEquals("[ready]", events.toString());
        Bitmap shown = shown(view.getDrawable());
        // The middle pixel keeps the served red.
        assertEquals(Color.RED, shown.getPixel(8, 8));
        // The corner is fully transparent, as it falls outside the circle crop.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));

        // The fail image is a drawable from the library's resources.
        int fail = com.syrifen.liblibrary.R.drawable.ic_lib_back;
        // none.png was never put into server.files, so this request fails.
        events = load(ImageLoader.with(view).setFailRes(fail), env.server.url() + "/files/none.png");
        assertEquals("[failed]", events.toString());
        // The shown middle pixel matches the fail drawable drawn the same way.
        assertEquals(shown(activity.getDrawable(fail)).getPixel(8, 8), shown(view.getDrawable()).getPixel(8, 8));
    }
}
