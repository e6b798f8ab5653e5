/*
 * Robolectric tests of the settings screen and the message list, each starting from a signed-in
 * account on the stub server. The settings test follows the activities that each click starts,
 * using next to take the intents in order, and checks the dial and PDF intents. It then checks
 * that logging out finishes both screens and drops the session token on the server. The messages
 * test seeds twelve notices and checks the home badge. It follows the list's paged loading to the
 * last notice and checks that the badge clears once the list returns its result. home is public
 * and static so other screens' tests can reuse it.
 */
package com.valnedor.jobwork.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.LoginWxActivity;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MainRun;
import com.valnedor.jobwork.ui.activity.MessageActivity;
import com.valnedor.jobwork.ui.activity.PdfActivity;
import com.valnedor.jobwork.ui.activity.SettingActivity;
import com.valnedor.jobwork.ui.adapter.MessageAdapter;
import com.valnedor.jobwork.helper.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static stubserver.TestEnv.waitFor;

/** Settings and logout, and system messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMessagesTest {
    /**
     * Used both to sign in and as the phone number the settings page must show.
     */
    private static final String MOBILE = "13800138000";

    @Rule
    public final TestEnv env = new TestEnv();

    @Test
    public void settingsShowTheAccountAndLogOutEndsTheSession() {
        Accounts.User user = env.signIn(MOBILE);
        // The token is read before logging out, so that the server's token map can afterwards be
        // checked for its removal.
        String token = UserManager.get().getWxUserCode();
        Merchants.Merchant m = env.server.merchants.of(user.id);
        m.cardName = "王小明";
        m.cardSex = "男";
        MainActivity main = home();
        click(main.findViewById(R.id.llSetting));
        // The settings activity is built from the intent the click queued on main, since
        // Robolectric starts nothing by itself.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        assertEquals(user.nickname, text(setting, R.id.tvName));
        assertEquals(MOBILE, text(setting, R.id.tvPhone));
        assertEquals("王小明", text(setting, R.id.tvUserName));
        assertEquals("男", text(setting, R.id.tvUserSex));
        assertEquals("未认证", text(setting, R.id.tvIsSine));
        // The shown service number must match the stub server's seed value, and the dial intent
        // below reuses that same value.
        String serviceNum = env.server.merchants.seed.serviceNum;
        assertEquals(serviceNum, text(setting, R.id.tvNumber));

        click(setting.findViewById(R.id.rlNumber));
        // The number row opens a dialog, and its rlToPhone row queues an ACTION_DIAL intent with a
        // tel: URI.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rlToPhone));
        Intent dial = next(setting);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + serviceNum, dial.getDataString());

        click(setting.findViewById(R.id.rlYszc));
        Intent pdf = next(setting);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF activity is built separately, and the test waits until its view reports one
        // loaded page.
        PDFView view = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get().findViewById(R.id.pdfView);
        waitFor(() -> view.getPageCount() == 1);

        click(setting.findViewById(R.id.tvLoginOut));
        Dialog ensure = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录?", ((TextView) ensure.findViewById(R.id.tv_content)).getText().toString());
        // Confirming starts the WeChat login screen and finishes both settings and the home
        // activity beneath it.
        click(ensure.findViewById(R.id.tv_ensure));
        assertEquals(LoginWxActivity.class.getName(), next(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(env.server.accounts.tokens.containsKey(token));
    }

    @Test
    public void messagesPageOnAndReadingThemClearsTheBadge() {
        Accounts.User user = env.signIn(MOBILE);
        // Twelve notices numbered 1 to 12, so the home badge reads 12.
        for (int i = 1; i <= 12; i++) env.server.merchants.notify(user.id, "系统通知", "通知" + i);
        MainActivity main = home();
        TextView badge = main.findViewById(R.id.msgText);
        assertEquals("12", badge.getText().toString());

        click(main.findViewById(R.id.ivMsg));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open.intent).setup().get();
        RecyclerView list = messages.findViewById(R.id.rvMessage);
        MessageAdapter rows = (MessageAdapter) list.getAdapter();
        // The first load is awaited at ten or more rows, and the newest notice comes first.
        waitFor(() -> rows.getDatas().size() >= 10);
        assertEquals("通知12", rows.getDatas().get(0).content);
        assertEquals("系统通知", rows.getDatas().get(0).msgTypeDesc);
        // Opening the list sets the merchant's unread count on the server to zero.
        waitFor(() -> env.server.merchants.of(user.id).unread == 0);
        // Scrolling to the last loaded row brings in the rest, twelve in all, with the oldest
        // notice last.
        list.scrollToPosition(rows.getItemCount() - 1);
        waitFor(() -> rows.getDatas().size() == 12);
        assertEquals("通知1", rows.getDatas().get(11).content);

        messages.onBackPressed();
        assertTrue(messages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        // Robolectric does not deliver the result between separately built activities, so the
        // recorded result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(messages).getResultIntent());
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals("0", badge.getText().toString());
    }

    /** The home screen, after the first run, with its init data loaded. */
    public static MainActivity home() {
        // Clearing the init data first means the wait below ends only when this start has loaded
        // it anew, not on data left from an earlier start.
        UserManager.get().setInitBean(null);
        MainActivity main = MainRun.start(false, 22.5460, 114.0600).get();
        waitFor(() -> UserManager.get().getInitBean() != null);
        return main;
    }

    /**
     * Assumes the view with this id is a TextView and fails with a cast error otherwise.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Peeking does not consume, so the wait leaves the intent in place. get then removes it, so
     * repeated calls return the started intents in order.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
