/*
 * Tests WebSocketService against the stub server's websocket: the TestEnv rule gives each test a
 * fresh server, and signIn stores a token the service sends. start() builds the service through
 * Robolectric and keeps its controller so stopService can destroy it after the test. waitFor runs
 * the main looper while the socket threads work, so replies and pushes reach the UI. operator()
 * posts to the server's dev endpoint to make it push something, as an operator would.
 */
package com.valnedor.jobwork.ui.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.ui.AppManager;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.SettingsMessagesTest;
import com.valnedor.jobwork.ui.activity.LoginWxActivity;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MessageActivity;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.Accounts;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** The realtime channel, against the stub server's websocket. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    /**
     * The same mobile in every test is safe because each test gets a new server, so signIn creates
     * the user afresh.
     */
    private static final String MOBILE = "13800138000";

    @Rule
    public final TestEnv env = new TestEnv();

    /**
     * Set only by start(); left null when a test fails before starting the service.
     */
    private ServiceController<WebSocketService> service;

    @Test
    public void homeStartsTheSocketWhichAnswersHeartbeatsAndShowsWhatTheServerPushes() throws Exception {
        Accounts.User user = env.signIn(MOBILE);
        MainActivity main = SettingsMessagesTest.home();
        TextView badge = main.findViewById(R.id.msgText);
        // Robolectric only records the intent from startService without creating the service, so
        // the test checks its target and then starts it itself.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        start(started);
        waitFor(() -> env.server.socket.of(user.id).size() == 1);
        // beat sends one heartbeat to every open socket; answers counts the service's replies for
        // this user.
        env.server.socket.beat();
        waitFor(() -> env.server.socket.answers(user.id) == 1);

        // Fields go in name/value pairs. A notice must produce three things: a system
        // notification, the custom toast and the unread badge.
        operator("userId", user.id, "act", "notice", "text", "今晚22点系统维护");
        waitFor(() -> notifications().size() == 1);
        assertEquals("今晚22点系统维护", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        View top = ShadowToast.getLatestToast().getView();
        assertEquals("系统通知", ((TextView) top.findViewById(R.id.tv_assist_toast_title)).getText().toString());
        assertEquals("今晚22点系统维护", ((TextView) top.findViewById(R.id.tv_assist_toast_content)).getText().toString());
        waitFor(() -> "1".equals(badge.getText().toString()));

        // A second pushed message of type 3 raises the badge to 2 and shows the calendar dot.
        env.server.socket.push(user.id, 3, "预约通知", null);
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.calendarPoint).getVisibility());

        env.server.merchants.of(user.id).signState = "1";
        operator("userId", user.id, "act", "sign");
        // the home reloads its init data: the badge shows the server's unread count again
        waitFor(() -> "2".equals(UserManager.get().getInitBean().signState) && "1".equals(badge.getText().toString()));
        // The sign act adds no notification: the count is still the one from the notice.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aSocketWithoutAValidTokenIsRefused() {
        // A code the server never issued, so its handshake check refuses the socket and bumps the
        // refused counter.
        UserManager.get().saveWxUserCode("not-a-token");
        // An empty intent is enough: the service needs no extras to connect.
        start(new Intent());
        waitFor(() -> env.server.socket.refused.get() == 1);
        assertTrue(env.server.socket.getConnections().isEmpty());
    }

    @Test
    public void theTimerReconnectsAfterTheServerDropsTheSocket() {
        Accounts.User user = env.signIn(MOBILE);
        start(new Intent());
        waitFor(() -> env.server.socket.of(user.id).size() == 1);
        WebSocket first = env.server.socket.of(user.id).get(0);
        env.server.socket.drop(user.id);
        // The identity check tells a new connection from the dropped one, which a size check alone
        // would not.
        waitFor(() -> env.server.socket.of(user.id).size() == 1 && env.server.socket.of(user.id).get(0) != first);
    }

    @Test
    public void aHandshakeTheServerIsSlowToAnswerIsWaitedFor() throws Exception {
        env.signIn(MOBILE);
        // A plain TCP listener on a free loopback port: it accepts the connection but never
        // answers the websocket handshake.
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Overrides the URL that TestEnv set; TestEnv clears the property after the test.
            System.setProperty("jobwork.server", "http://127.0.0.1:" + slow.getLocalPort());
            start(new Intent());
            slow.setSoTimeout(10_000);
            Socket first = slow.accept(); // the timer's first try, whose handshake gets no answer yet
            // 4 s is longer than one 3 s tick, so a timer that reconnects during a pending
            // handshake would open a second socket within this wait.
            slow.setSoTimeout(4_000); // the timer ticks every 3 s
            try {
                slow.accept();
                fail("a second socket beside the first");
            } catch (SocketTimeoutException expected) {
            }
            first.close();
        }
    }

    @Test
    public void tappingTheNotificationOpensMessagesWhileHomeLivesElseSignIn() throws Exception {
        // Where a tap on the notification leads depends on whether a home activity exists, so one
        // left by an earlier test must go.
        AppManager.get().finishActivity(MainActivity.class); // no home left by an earlier test
        Accounts.User user = env.signIn(MOBILE);
        start(new Intent());
        waitFor(() -> env.server.socket.of(user.id).size() == 1);
        env.server.merchants.notify(user.id, "系统通知", "新消息");
        waitFor(() -> notifications().size() == 1);
        Notification tapped = notifications().get(0);

        // With no home alive, the tap opens sign-in.
        tapped.contentIntent.send();
        assertEquals(LoginWxActivity.class.getName(), nextStarted());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class);
        // Makes ActivityManager report the service as running, so home sees it and does not start
        // it again.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        MainActivity main = SettingsMessagesTest.home();
        assertNull(shadowOf(main).getNextStartedService()); // the running service is not started again
        // Drops what home() started, so nextStarted returns only the activity opened by the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapped.contentIntent.send();
        assertEquals(MessageActivity.class.getName(), nextStarted());
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    private void start(Intent intent) {
        // Flags 0 and start id 1: a single first start.
        service = Robolectric.buildService(WebSocketService.class, intent).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static String nextStarted() {
        // The start may come only after the looper runs, so this waits with peek, which leaves the
        // intent queued, and then takes it with get.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** What an operator does on the server (dev/operator). */
    private void operator(Object... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Reads the pairs two at a time: ("userId", 7, "act", "sign") becomes userId=7 and
        // act=sign. An odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) form.add(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
        Request post = new Request.Builder().url(env.server.url() + "/gateway/api/dev/operator").post(form.build()).build();
        assertEquals(200, new OkHttpClient().newCall(post).execute().code());
    }
}
