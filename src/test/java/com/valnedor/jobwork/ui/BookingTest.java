/*
 * Walks a merchant through the booking panels of the main screen and through a signed worker's
 * calendar, against stub accounts and merchants. Each test signs in and gives the stub merchant an
 * ID and a shop, then opens the main activity. It moves from panel to panel by clicking OK and
 * waiting for the next panel type. The booking is checked on the server side by reading the jobs
 * stored in the merchant's modules. The helpers below wait on recycler rows and dialogs, because
 * binding and network answers land later on the looper. Calendar cells are located by computing
 * their month and grid position.
 */
package com.valnedor.jobwork.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alamkanak.calendar.CalendarEventView;
import com.alamkanak.weekview.WeekViewEvent;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.CalendarActivity;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MainRun;
import com.valnedor.jobwork.ui.view.main.BaseMainLinearLayout;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayHourWorkView;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayTimeSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopOccupationSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopTimeSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopView;
import com.valnedor.jobwork.ui.view.main.MainMoneyTimeSetView;
import com.valnedor.jobwork.ui.view.main.MainVipShopView;
import com.valnedor.jobwork.ui.view.main.MainVipStaffSelectView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valnedor.jobwork.ui.WorkDayTest.all;
import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static stubserver.TestEnv.waitFor;

/** Booking workers by the hour, by the day, signed workers and a worker's calendar. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * The TestEnv rule supplies the stub server and sign-in that home and calendarOf use.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    @After
    public void close() {
        // Closes what MainRun.start opened, after each test.
        MainRun.close();
    }

    /**
     * Set by home(); panel() and the tests look up views in it.
     */
    MainActivity main;
    /**
     * The stub merchant record; its modules receive the jobs each booking sends.
     */
    Merchants.Merchant merchant;

    @Test
    public void bookByTheHour() {
        click(home(false).findViewById(R.id.tvOk));
        BaseMainLinearLayout occupation = panel(MainCommonShopOccupationSelectView.class);
        // tvAdd raises the first trade's head count to 2, the 2 in the price below.
        click(row(occupation, R.id.rvOccupation, 0).findViewById(R.id.tvAdd));
        click(occupation.findViewById(R.id.tvOk));

        BaseMainLinearLayout grade = panel(MainCommonShoDayHourWorkView.class);
        // Row 0 is the cheaper grade; row 1, chosen next, is the 30 an hour the price uses.
        assertEquals("25.0元/小时", text(row(grade, R.id.rvDayHour, 0), R.id.tvMoney));
        click(row(grade, R.id.rvDayHour, 1));
        click(grade.findViewById(R.id.tvOk));

        BaseMainLinearLayout shifts = panel(MainCommonShopTimeSelectView.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlTimeSelectHead).getVisibility());
        // Adds a second shift, which starts at 4.0 hours.
        click(main.findViewById(R.id.tvAddTime));
        View second = row(shifts, R.id.mhreTimeSelect, 1);
        assertEquals("4.0小时", text(second, R.id.tvTimeLenth));
        click(second.findViewById(R.id.tvTimeLenth));
        // Four items up take the length from 4.0 to 2.0 hours, half an hour per item.
        turnWheel(-4);
        waitFor(() -> "2.0小时".equals(text(row(shifts, R.id.mhreTimeSelect, 1), R.id.tvTimeLenth)));
        // a start time confirmed without turning the wheel keeps its value
        String startTime = text(row(shifts, R.id.mhreTimeSelect, 1), R.id.tvTimeStart);
        click(row(shifts, R.id.mhreTimeSelect, 1).findViewById(R.id.tvTimeStart));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        assertEquals(startTime, text(row(shifts, R.id.mhreTimeSelect, 1), R.id.tvTimeStart));
        click(shifts.findViewById(R.id.tvOk));

        BaseMainLinearLayout price = panel(MainMoneyTimeSetView.class);
        // 2 workers × 30 元/小时 × (4 + 2) hours
        assertEquals("360", text(price, R.id.tvMoney));
        assertEquals("2 x 30 x 6", text(price, R.id.tvTimeMoney));
        click(price.findViewById(R.id.tvOk));

        panel(MainCommonShopView.class);
        assertEquals("提交预约申请成功", ShadowToast.getTextOfLatestToast());
        // One module per shift: the first shift and the added one.
        assertEquals(2, merchant.modules.size());
        Merchants.Job job = merchant.modules.get(1).jobs.get(0);
        // The added shift holds one job per worker, so 2 jobs.
        assertEquals(2, merchant.modules.get(1).jobs.size());
        assertEquals(120, job.minutes);
        // each job is priced by its own shift: 30 元/小时 × 2 hours, and × 4 hours in the first
        assertEquals(6000, job.price);
        // The first shift is 30 times 4 hours, which is 120, stored as 12000.
        assertEquals(12000, merchant.modules.get(0).jobs.get(0).price);
        assertEquals(12, job.graId);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(job.start);
        assertEquals(tomorrow().get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void bookByTheDay() {
        BaseMainLinearLayout days = toDayPanel();
        Calendar d = tomorrow();
        // The first tap starts the range at tomorrow, and the second ends it three days later,
        // giving four days.
        tapDay(days, d);
        d.add(Calendar.DAY_OF_MONTH, 3);
        tapDay(days, d);
        d.add(Calendar.DAY_OF_MONTH, -2);
        // This tap lands on tomorrow plus one, inside the range, and marks it as a rest day.
        tapDay(days, d);
        click(days.findViewById(R.id.tvOk));

        BaseMainLinearLayout price = panel(MainMoneyTimeSetView.class);
        // 1 worker × 180 元/天 × 3 working days (4 days less 1 rest day)
        assertEquals("540", text(price, R.id.tvMoney));
        assertEquals("1 x 180 x 3", text(price, R.id.tvTimeMoney));
        // back keeps the day panel's choice: it sends the same booking again
        main.findViewById(R.id.ivBack2).performClick();
        click(panel(MainCommonShoDayTimeSelectView.class).findViewById(R.id.tvOk));
        click(panel(MainMoneyTimeSetView.class).findViewById(R.id.tvOk));

        panel(MainCommonShopView.class);
        assertEquals("提交预约申请成功", ShadowToast.getTextOfLatestToast());
        // One module per working day: four days less one rest day.
        assertEquals(3, merchant.modules.size());
        for (Merchants.Module module : merchant.modules) {
            assertEquals("1", module.jobs.get(0).kind);
            assertEquals(180, module.jobs.get(0).minutes);
        }
    }

    @Test
    public void dateTapsPickARangeWithRestDays() {
        BaseMainLinearLayout days = toDayPanel();
        Calendar later = tomorrow();
        later.add(Calendar.DAY_OF_MONTH, 2);
        click(days.findViewById(R.id.tvOk));
        // OK with no day chosen asks for the start date.
        assertEquals("选择工作起始日期", ShadowToast.getTextOfLatestToast());
        tapDay(days, later);
        // tvQchu appears once a day has been tapped; clicking it clears the choice further down.
        assertEquals(View.VISIBLE, days.findViewById(R.id.tvQchu).getVisibility());
        click(days.findViewById(R.id.tvOk));
        // A single day is not enough; OK now asks for the end date.
        assertEquals("选择工作结束日期", ShadowToast.getTextOfLatestToast());
        // the earlier day tapped second still starts the range
        tapDay(days, tomorrow());
        Calendar middle = tomorrow();
        middle.add(Calendar.DAY_OF_MONTH, 1);
        tapDay(days, middle);
        // A tap inside the range marks the day as a rest day, and its cell shows 休 in place of the
        // number.
        assertEquals("休", text(day(days, middle), R.id.tv_date));
        tapDay(days, middle);
        // A second tap on the same day takes the rest mark off and restores the day number.
        assertEquals(String.valueOf(middle.get(Calendar.DAY_OF_MONTH)), text(day(days, middle), R.id.tv_date));

        click(days.findViewById(R.id.tvQchu));
        // Clearing hides tvQchu and forgets the range, so OK asks for a start date again.
        assertEquals(View.GONE, days.findViewById(R.id.tvQchu).getVisibility());
        click(days.findViewById(R.id.tvOk));
        assertEquals("选择工作起始日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headCountGoesBackToOneWhenTheListIsBound() {
        click(home(false).findViewById(R.id.tvOk));
        BaseMainLinearLayout occupation = panel(MainCommonShopOccupationSelectView.class);
        View first = row(occupation, R.id.rvOccupation, 0);
        click(first.findViewById(R.id.tvAdd));
        // tvAdd takes the count from 1 to 2.
        assertEquals("2", text(first, R.id.tvAddCount));
        click(first.findViewById(R.id.tvDelete));
        click(first.findViewById(R.id.tvDelete));
        // Two deletes from 2 reach the floor of 1, and the delete button hides.
        assertEquals(View.GONE, first.findViewById(R.id.tvDelete).getVisibility());
        // choosing another trade binds the rows again: the count is 1, never less
        click(row(occupation, R.id.rvOccupation, 1));
        // Rebinding happens after the trade's answer, so the test waits for the count to read 1.
        waitFor(() -> "1".equals(text(row(occupation, R.id.rvOccupation, 0), R.id.tvAddCount)));
        assertEquals(View.GONE, row(occupation, R.id.rvOccupation, 0).findViewById(R.id.llAddCount).getVisibility());
    }

    @Test
    public void backButtonFollowsThePanelTable() {
        click(home(false).findViewById(R.id.tvOk));
        View back = main.findViewById(R.id.ivBack2);
        panel(MainCommonShopOccupationSelectView.class);
        // The back button shows on the trade panel and hides again on the shop panel.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        click(panel(MainCommonShopView.class).findViewById(R.id.tvOk));
        assertEquals(View.GONE, back.getVisibility());

        click(panel(MainCommonShopOccupationSelectView.class).findViewById(R.id.tvOk));
        panel(MainCommonShoDayHourWorkView.class);
        // Back from the grade panel returns to the trade panel.
        back.performClick();
        click(panel(MainCommonShopOccupationSelectView.class).findViewById(R.id.tvOk));
        click(panel(MainCommonShoDayHourWorkView.class).findViewById(R.id.tvOk));
        panel(MainCommonShopTimeSelectView.class);
        back.performClick();
        // the hour/day header is back on the hour side, and hour leads to the shifts again
        BaseMainLinearLayout grade = panel(MainCommonShoDayHourWorkView.class);
        // Switching to day and back to hour must leave OK leading to the shift panel, not the day
        // panel.
        click(main.findViewById(R.id.tvDayMoney));
        click(main.findViewById(R.id.tvHourMoney));
        click(grade.findViewById(R.id.tvOk));
        click(panel(MainCommonShopTimeSelectView.class).findViewById(R.id.tvOk));
        panel(MainMoneyTimeSetView.class);
        // Back from the price panel returns to the shift panel.
        back.performClick();
        panel(MainCommonShopTimeSelectView.class);
    }

    @Test
    public void signedWorkersByGroupOpenAWorkersCalendar() {
        BaseMainLinearLayout vip = home(true);
        // tvQianYue switches the VIP panel to signed workers, which changes the OK label.
        click(vip.findViewById(R.id.tvQianYue));
        assertEquals("查看周围签约智工", text(vip, R.id.tvOk));
        click(vip.findViewById(R.id.tvOk));

        BaseMainLinearLayout staff = panel(MainVipStaffSelectView.class);
        // The count covers all tabs: six workers in three trade groups.
        assertEquals("符合需求共6名智工", text(staff, R.id.tvStaffCount));
        TabLayout tabs = staff.findViewById(R.id.tabStaff);
        assertEquals(3, tabs.getTabCount());
        assertEquals("保洁", tabs.getTabAt(0).getText());
        assertEquals("厨师", tabs.getTabAt(2).getText());
        View worker = null;
        // Each tab has its own list, so the first row of every list is checked for the wanted
        // worker by name.
        for (RecyclerView list : all(staff, RecyclerView.class)) {
            View first = row(list, R.id.rvStaff, 0);
            if ("张敏".equals(text(first, R.id.tvName))) worker = first;
        }
        assertEquals("服务时长:320小时", text(worker, R.id.tvStaffDj));
        click(worker);
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // The clicked row passes the worker's ids and name to the calendar, and starting it leaves
        // the main screen on the VIP panel.
        assertEquals("501", calendar.getStringExtra(CalendarActivity.BUND_CID));
        assertEquals("12", calendar.getStringExtra(CalendarActivity.BUND_GID));
        assertEquals("张敏", calendar.getStringExtra("name"));

        main.findViewById(R.id.ivBack2).performClick();
        panel(MainVipShopView.class);
    }

    @Test
    public void bookChosenSlotsOfASignedWorker() {
        CalendarActivity calendar = calendarOf("502", "11", "李娟");
        View root = calendar.getWindow().getDecorView();
        // The title is the worker's name followed by the calendar label, shown once.
        assertEquals(1, texts(root, "李娟的程表"));
        assertTrue(texts(root, "未开放") > 0);
        // she is open on Mondays, the first day of a week
        boolean monday = false;
        // Any offered card on a Monday is enough; the stub opens this worker on Mondays.
        for (View card : cards(root, "可预约")) monday |= event(card).getStartTime().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertTrue(monday);
        View flAddCalendar = calendar.findViewById(R.id.flAddCalendar);
        // Slots must start more than an hour from now, so the booking is not refused as past.
        long soon = System.currentTimeMillis() + 3_600_000;
        View slot = null;
        for (View card : cards(root, "可预约")) {
            long start = event(card).getStartTime().getTimeInMillis();
            // The hour before must also be offered, so the final check can see that it still is
            // after the reload. Among those, the earliest slot wins.
            if (start > soon && offered(root, start - 3_600_000)
                && (slot == null || start < event(slot).getStartTime().getTimeInMillis())) slot = card;
        }
        long start = event(slot).getStartTime().getTimeInMillis();
        click(slot);
        // Choosing a slot shows the add bar, and the card turns into the chosen card.
        assertEquals(View.VISIBLE, flAddCalendar.getVisibility());
        assertEquals(start, event(cards(root, "已选").get(0)).getStartTime().getTimeInMillis());

        click(calendar.findViewById(R.id.tvOk));
        waitFor(() -> flAddCalendar.getVisibility() == View.GONE);
        Merchants.Job job = merchant.modules.get(0).jobs.get(0);
        assertEquals(502, (int) job.workerId);
        assertEquals(start, job.start);
        // One chosen card is one hour, so 60 minutes.
        assertEquals(60, job.minutes);
        // the calendar is loaded again: the hour is booked, no longer offered
        waitFor(() -> cards(root, "已选").isEmpty());
        // After the reload the booked hour is gone from the offered cards, while the hour before
        // stays.
        assertFalse(offered(root, start));
        assertTrue(offered(root, start - 3_600_000));
    }

    @Test
    public void aSlotNotOpenIsRefusedWithTheServersWord() {
        CalendarActivity calendar = calendarOf("503", "22", "王强");
        View root = calendar.getWindow().getDecorView();
        View flAddCalendar = calendar.findViewById(R.id.flAddCalendar);
        click(cards(root, "未开放").get(0));
        // A card not open for booking can't be chosen, so the add bar stays hidden.
        assertEquals(View.GONE, flAddCalendar.getVisibility());

        View past = null;
        for (View card : cards(root, "可预约")) {
            // Keeps the last offered card in view order that started over an hour ago, so the
            // server refuses it.
            if (event(card).getStartTime().getTimeInMillis() < System.currentTimeMillis() - 3_600_000) past = card;
        }
        click(past);
        click(calendar.findViewById(R.id.tvOk));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal is shown after this prefix, and nothing is stored.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("所选时间不可预约："));
        // The add bar stays open after the refusal, so the choice can be changed.
        assertEquals(View.VISIBLE, flAddCalendar.getVisibility());
        assertTrue(merchant.modules.isEmpty());
    }

    // ---- the way there ----

    /** A merchant whose ID and shop are done (signed when vip), on the home panel. */
    BaseMainLinearLayout home(boolean vip) {
        // Sign-in creates or finds the stub user, and the merchant record is keyed by that user's
        // id.
        Accounts.User user = env.signIn("13800000077");
        merchant = env.server.merchants.of(user.id);
        merchant.cardName = "张三";
        merchant.cardNumber = "110101199001011234";
        merchant.compName = "小店";
        // signState "2" makes the home panel the VIP one.
        if (vip) merchant.signState = "2";
        // The main screen starts only after the merchant fields are set, so its first load sees
        // them.
        main = MainRun.start(false, 22.5460, 114.0600).get();
        return vip ? panel(MainVipShopView.class) : panel(MainCommonShopView.class);
    }

    private BaseMainLinearLayout toDayPanel() {
        click(home(false).findViewById(R.id.tvOk));
        click(panel(MainCommonShopOccupationSelectView.class).findViewById(R.id.tvOk));
        BaseMainLinearLayout grade = panel(MainCommonShoDayHourWorkView.class);
        // tvDayMoney switches the grade list to day prices before OK, so OK leads to the day
        // panel.
        click(main.findViewById(R.id.tvDayMoney));
        assertEquals("180.0元/天", text(row(grade, R.id.rvDayHour, 0), R.id.tvMoney));
        click(grade.findViewById(R.id.tvOk));
        return panel(MainCommonShoDayTimeSelectView.class);
    }

    /** A signed merchant opening the calendar of a signed worker, once its cards are drawn. */
    private CalendarActivity calendarOf(String cId, String graId, String name) {
        // A different phone number from home(), so this merchant's modules start empty.
        merchant = env.server.merchants.of(env.signIn("13800000078").id);
        merchant.compName = "小店";
        merchant.signState = "2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra(CalendarActivity.BUND_CID, cId).putExtra(CalendarActivity.BUND_GID, graId).putExtra("name", name);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        // The calendar is ready only once the server's offered slots are drawn as cards.
        waitFor(() -> !cards(calendar.getWindow().getDecorView(), "可预约").isEmpty());
        return calendar;
    }

    private static List<View> cards(View root, String name) {
        List<View> found = new ArrayList<>();
        for (CalendarEventView card : all(root, CalendarEventView.class)) {
            // Each card's tag holds its WeekViewEvent, and the card's kind is the event's name.
            if (name.equals(event(card).getName())) found.add(card);
        }
        return found;
    }

    private static boolean offered(View root, long start) {
        for (View card : cards(root, "可预约")) if (event(card).getStartTime().getTimeInMillis() == start) return true;
        return false;
    }

    private static WeekViewEvent event(View card) {
        // Throws if the view carries no event tag, so it fits only calendar cards.
        return (WeekViewEvent) card.getTag();
    }

    private static int texts(View root, String text) {
        int n = 0;
        // Counts exact matches only, over every TextView under the root.
        for (TextView view : all(root, TextView.class)) if (text.equals(view.getText().toString())) n++;
        return n;
    }

    /** The panel now in the drawer, once it is of this type. */
    <T extends BaseMainLinearLayout> T panel(Class<T> type) {
        // Waits until the drawer shows a panel of this type, and returns it typed.
        return MainRun.shown(main, type);
    }

    static View row(View panel, int list, int position) {
        RecyclerView rv = panel.findViewById(list);
        // Rows are bound after layout or data arrive, so this waits for the view holder.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Calendar tomorrow() {
        // Keeps the current time of day and moves only the date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    /** The cell of that day in the six-month calendar (its month scrolled into view). */
    private static View day(View days, Calendar date) {
        RecyclerView months = days.findViewById(R.id.rvCalendar);
        Calendar now = Calendar.getInstance();
        // The months list starts at the current month. For example, next January seen from
        // November is (1 × 12) + 0 − 10, which is position 2.
        int month = (date.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + date.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        months.scrollToPosition(month);
        View item = row(days, R.id.rvCalendar, month);
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Monday-first columns: Calendar gives Sunday as 1 and Monday as 2, so Monday leaves 0
        // blanks and Sunday leaves 6. A month starting on Wednesday (4) leaves 2 blanks, which
        // puts its 10th at position 11.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return row(item, R.id.rv_calendar, blanks + date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private static void tapDay(View days, Calendar date) {
        click(day(days, date));
    }

    /** Turns the open wheel dialog by items (negative: towards the top of the list), then OK. */
    static void turnWheel(int items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.shopType);
        waitFor(() -> picker.getHeight() > 0);
        // Each item is a fifth of the picker's height, and the finger starts at its middle.
        float step = picker.getHeight() / 5f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= Math.abs(items); i++) {
            // Events a second apart keep the drag slow.
            t += 1000;
            // A negative count moves the finger down by one item per step, which scrolls the list
            // towards its top.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - Math.signum(items) * step * i, 0));
        }
        t += 1000;
        // Lifts at the full distance: with −4 items, four steps below the start.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - items * step, 0));
        // the wheel settles while it is drawn
        long end = SystemClock.uptimeMillis() + 1000;
        waitFor(() -> {
            // Draws a frame of the dialog each round, for one second of uptime, so the wheel can
            // settle on an item before OK.
            MainRun.frame(dialog.getWindow().getDecorView());
            return SystemClock.uptimeMillis() > end;
        });
        click(dialog.findViewById(R.id.tvOk));
    }
}
