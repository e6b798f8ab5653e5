/*
 * Robolectric tests of the schedule screen, run against the stub server that TestEnv supplies.
 * Each test seeds bookings on the server and accepts or advances their jobs there. It then opens
 * the schedule from the home screen and waits for the expected number of calendar cards. Taps go
 * through card, tap and jobDialog to reach a job's dialog, and the asserts check both what the
 * screen shows and the job records on the server. Because openSchedule reads the merchant record
 * through ms, shop must run before any booking or screen.
 */
package com.valnedor.jobwork.ui;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alamkanak.calendar.CalendarEventView;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MainRun;
import com.valnedor.jobwork.ui.activity.ScheduleActivity;
import com.valnedor.jobwork.ui.dialog.CheckInfoDialog;
import com.valnedor.jobwork.ui.dialog.UseUserCancleDailog;
import com.valnedor.jobwork.ui.view.CalendarSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import stubserver.Merchants;
import stubserver.TestEnv;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** The schedule of my bookings, a booking's jobs, the worker's file, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * A fresh environment for each test instance, whose server field gives the merchant store and
     * whose signIn picks the account.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    private Merchants ms;
    private Merchants.Merchant m;
    private ScheduleActivity schedule;

    /**
     * The signed-in user's id selects the merchant record, and its card and company fields are
     * filled before any screen reads them.
     */
    @Before
    public void shop() {
        ms = env.server.merchants;
        m = ms.of(env.signIn("13800000091").id);
        m.cardName = "王芳";
        m.cardNumber = "44030419900307123X";
        m.compName = "华强北";
    }

    /** A booking of count workers today at the hour, for two hours. */
    private Merchants.Module booking(int hour, int count) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return ms.book(m, "0", 12, at.getTimeInMillis(), 120, count, 6000, null);
    }

    /** Home, ivSchedule, and the week once the bookings are on it. */
    private void openSchedule(int cards) {
        // Starts the home activity with the same arguments as the other tests, then blocks until
        // the shop panel is shown so that ivSchedule exists.
        MainActivity main = MainRun.start(false, 22.5460, 114.0600).get();
        MainRun.shown(main, MainCommonShopView.class);
        click(main.findViewById(R.id.ivSchedule));
        // the week's pages are laid out before the bookings arrive, as on a phone
        synchronized (ms) {
            // The activity that ivSchedule started is taken from the shadow and built through
            // setup while the monitor on ms is held. The 100 ms idle runs inside that window.
            schedule = Robolectric.buildActivity(ScheduleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The count must equal cards exactly, so too many cards keeps the wait going just as too
        // few does.
        waitFor(() -> WorkDayTest.all(schedule.getWindow().getDecorView(), CalendarEventView.class).size() == cards);
    }

    /**
     * Returns the first card in view-tree order whose tvName matches, or fails the test with the
     * missing name.
     */
    private CalendarEventView card(String name) {
        for (CalendarEventView card : WorkDayTest.all(schedule.getWindow().getDecorView(), CalendarEventView.class)) {
            if (name.equals(text(card, R.id.tvName))) return card;
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * A real down/up pair at the same point inside the view, 50 ms apart, so the view's own touch
     * handling runs rather than only its click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 30, 0));
    }

    /**
     * Waits until the newest dialog is the job dialog, then casts it. An older dialog of another
     * type keeps the wait going.
     */
    private static UseUserCancleDailog jobDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UseUserCancleDailog);
        return (UseUserCancleDailog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void bookingsOfTheWeekOpenTheWorkersFileAndCancel() {
        // Two bookings: 09:00 with two workers and 15:00 with one. Only the first job of each is
        // accepted, and only the 15:00 one is advanced with go, which gives two cards with
        // different names.
        Merchants.Module two = booking(9, 2), one = booking(15, 1);
        ms.accept(two.jobs.get(0).id);
        ms.accept(one.jobs.get(0).id);
        ms.go(one.jobs.get(0).id);
        openSchedule(2);
        // One accepted job out of the booking's two gives the count 1/2.
        assertEquals("1/2", text(card("正在预约"), R.id.tvCount));
        assertEquals("保洁", text(card("正在预约"), R.id.tvMsg));

        // Tapping the card shows the CalendarSelectView overlay, and its first row opens that
        // job's dialog.
        tap(card("正在预约"));
        CalendarSelectView overlay = WorkDayTest.all(schedule.getWindow().getDecorView(), CalendarSelectView.class).get(0);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        click(WorkDayTest.row(overlay, R.id.rvCalendarSelect, 0));
        UseUserCancleDailog job = jobDialog();
        assertEquals("-匹配成功-", text(job.getWindow().getDecorView(), R.id.tvTitle));
        TextView worker = job.findViewById(R.id.tvWorker);
        assertEquals("匹配智工:张敏", worker.getText().toString());
        ((Spanned) worker.getText()).getSpans(0, worker.length(), ClickableSpan.class)[0].onClick(worker);
        Dialog file = ShadowDialog.getLatestDialog();
        assertTrue(file instanceof CheckInfoDialog);
        WebView page = WorkDayTest.all(file.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(env.server.url() + "/files/worker-501.html", shadowOf(page).getLastLoadedUrl());
        // two links followed inside the file: back goes one page a tap, then closes
        for (String p : new String[]{"worker-501.html", "a.html", "b.html"}) shadowOf(page).pushEntryToHistory(env.server.url() + "/files/" + p);
        // With history worker-501, a, b and b current, the first back lands on a. The second goes
        // to worker-501 and the dialog stays open. The third has no page behind it and closes the
        // dialog.
        click(file.findViewById(R.id.ivBack));
        assertEquals(env.server.url() + "/files/a.html", page.getUrl());
        click(file.findViewById(R.id.ivBack));
        assertTrue(file.isShowing());
        click(file.findViewById(R.id.ivBack));
        assertFalse(file.isShowing());

        // Cancelling keeps the job on the booking and sets its status to "0" instead of deleting
        // it. The overlay then hides and the card stops showing its count.
        click(job.findViewById(R.id.tvCanclYuYue));
        waitFor(() -> !job.isShowing());
        assertEquals(1, two.jobs.size());
        assertEquals("0", two.jobs.get(0).status);
        waitFor(() -> overlay.getVisibility() == View.GONE);
        waitFor(() -> card("正在预约").findViewById(R.id.tvCount).getVisibility() != View.VISIBLE);

        // The advanced booking's dialog carries its own title and offers no cancel button.
        tap(card("赶往中"));
        UseUserCancleDailog going = jobDialog();
        assertEquals("-赶往中-", text(going.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.GONE, going.findViewById(R.id.tvCanclYuYue).getVisibility());
    }

    @Test
    public void cancelIsRefusedOnceTheWorkIsUnderWay() {
        // One accepted job, changed on the server only after its dialog is open, so the app learns
        // of the change only from the cancel request's reply.
        Merchants.Module one = booking(15, 1);
        Merchants.Job j = one.jobs.get(0);
        ms.accept(j.id);
        openSchedule(1);
        tap(card("匹配成功"));
        UseUserCancleDailog job = jobDialog();
        // meanwhile the worker has begun
        j.status = "6";
        click(job.findViewById(R.id.tvCanclYuYue));
        waitFor(() -> "工作已开始，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the dialog open and the job on the booking.
        assertTrue(job.isShowing());
        List<Merchants.Job> jobs = one.jobs;
        assertEquals(1, jobs.size());
    }
}
