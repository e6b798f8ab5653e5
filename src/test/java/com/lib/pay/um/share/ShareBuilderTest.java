/*
 * Checks ShareBuilder's callbacks. Each listener appends its share type, plus the exception
 * message for errors, to heard, so the list shows which callbacks fired and in what order.
 */
package com.lib.pay.um.share;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareBuilderTest {
    private final List<String> heard = new ArrayList<>();

    private ShareBuilder listening() {
        return new ShareBuilder()
                .setShareStartListener(type -> heard.add("start " + type))
                .setShareResultListener(type -> heard.add("result " + type))
                .setShareErrorListener((type, e) -> heard.add("error " + type + " " + e.getMessage()))
                .setShareCancelListener(type -> heard.add("cancel " + type));
    }

    @Test
    public void linkToMomentsWithoutWeChatReportsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        listening().setShareType(ShareEnue.WEIXIN_CIRCLE)
                .setShareMsg("https://example.com/job/18")
                .setShareTitle("招聘")
                .setShareIcon(android.R.drawable.ic_menu_share)
                .toShare(activity);

        // Robolectric's package manager has no WeChat installed, so sharing to moments reports
        // start and then error 2008 with that message.
        assertEquals("[start WEIXIN_CIRCLE, error WEIXIN_CIRCLE 2008 没有安装应用]", heard.toString());
    }

    @Test
    public void nothingToShareSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // QQ with only a title, no message and no icon, must produce no callback at all, not even
        // start.
        listening().setShareType(ShareEnue.QQ).setShareTitle("招聘").toShare(activity);

        assertEquals("[]", heard.toString());
    }
}
