/*
 * Robolectric tests of the home screen's bill, favourites and today's-workers panels, driven
 * against the stub server. The job and bill helpers seed accepted jobs and open bills on the
 * merchant record, and home starts the main activity and waits for a given panel. Every later
 * helper reads the main field that home sets, so home or staff must run before vm, scan or row
 * lookups on main. Payment, QR scanning and the TimeService ticker are all exercised through their
 * real activities and service. The asserts check both the panels and the server-side job, bill and
 * balance records.
 */
package com.valnedor.jobwork.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.pay.WeChatAnswer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MainRun;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.service.time.TimeCallback;
import com.valnedor.jobwork.ui.service.time.TimeHelper;
import com.valnedor.jobwork.ui.service.time.TimeService;
import com.valnedor.jobwork.ui.view.main.MainCommonShopView;
import com.valnedor.jobwork.ui.view.main.MainLoveSelectView;
import com.valnedor.jobwork.ui.view.main.MainPayView;
import com.valnedor.jobwork.ui.view.main.MainStaffSignMessageView;
import com.valnedor.merchant.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.Merchants;
import stubserver.TestEnv;
import stubserver.WorkApi;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** Paying the bill, favourite workers and today's workers, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkDayTest {
    /**
     * A fresh stub environment for each test. It provides the merchant store, signIn and the
     * server's files.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    private Merchants ms;
    private Merchants.Merchant m;
    private MainActivity main;

    @Before
    public void shop() {
        ms = env.server.merchants;
        m = ms.of(env.signIn("13800000081").id);
        m.cardName = "王芳";
        m.cardNumber = "44030419900307123X";
        m.compName = "华强北";
    }

    /**
     * Scanning passes its picture path through a system property, which outlives the test unless
     * cleared here.
     */
    @After
    public void noPicture() {
        System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
    }

    /** Today's job of the grade, begun minutes ago, taken by a worker (the workers' side). */
    private Merchants.Job job(int graId, int minutesAgo, int minutes) {
        long start = System.currentTimeMillis() - minutesAgo * 60_000L;
        Merchants.Job j = ms.book(m, "0", graId, start, minutes, 1, ms.grade(graId).salaryFrom * minutes / 60L, null).jobs.get(0);
        ms.accept(j.id);
        return j;
    }

    /** The open bill of these jobs, done. */
    private Merchants.Bill bill(Merchants.Job... jobs) {
        Merchants.Bill b = new Merchants.Bill();
        b.id = jobs[0].id + 100_000;
        b.userId = m.userId;
        for (Merchants.Job j : jobs) {
            j.status = "5";
            b.jobs.add(j);
        }
        m.bills.add(b);
        return b;
    }

    /**
     * Stores the activity in main for the other helpers, then waits until the requested panel is
     * the one shown.
     */
    private <T extends View> T home(Class<T> panel) {
        main = MainRun.start(false, 22.5460, 114.0600).get();
        return MainRun.shown(main, panel);
    }

    @Test
    public void unpaidBillIsShownAndPaidFromTheWallet() {
        // The balance is kept in hundredths: 10_000 is 100.0, and paying 33.0 leaves 10_000 -
        // 3_300 = 6_700.
        Merchants.log(m, "0", "微信充值", 10_000, 0);
        Merchants.Bill b = bill(job(12, 1, 60));
        MainPayView pay = home(MainPayView.class);
        // 30 元 wages and 10 % service fee
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(b.created)) + " ˙账单", text(pay, R.id.tvHead));
        assertEquals("33.0", text(pay, R.id.tvZjMoney));
        assertEquals("(包含已冻结0.0元)", text(pay, R.id.tvDjMoney));
        assertEquals("30.0元", text(pay, R.id.tvYzMoney));
        assertEquals("3.0元", text(pay, R.id.tvFwMoney));
        assertEquals("支付   |  还需支付33.0元", text(pay, R.id.tvOk));
        // The back arrow stays hidden while a bill is open.
        assertEquals(View.GONE, main.findViewById(R.id.ivBack2).getVisibility());

        click(pay.findViewById(R.id.tvOk));
        MainRun.shown(main, MainLoveSelectView.class);
        assertTrue(b.paid);
        assertEquals(10_000 - 3_300, m.balance());
    }

    @Test
    public void weChatPaysOnlyWhenWeChatSaysSo() {
        // No top-up is logged here, so paying from the wallet is refused with a toast before the
        // payment type is switched.
        Merchants.Bill b = bill(job(12, 1, 60));
        MainPayView pay = home(MainPayView.class);
        click(pay.findViewById(R.id.tvOk));
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        click(pay.findViewById(R.id.rlPayType));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rlWx));
        assertEquals("微信", text(pay, R.id.tvPayTypeTxt));
        click(pay.findViewById(R.id.tvOk));
        // null accepts any prepay record for the first attempt. The second attempt passes the
        // previous one, so only a new record ends its wait.
        prepayReached(null);
        assertEquals(b.outTradeNo, vm().payData.getValue().data.data.outTradeNo);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled payment shows a toast and leaves the pay panel in place.
        assertTrue(MainRun.panel(main) instanceof MainPayView);

        click(pay.findViewById(R.id.tvOk));
        prepayReached(vm().payData.getValue());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        MainRun.shown(main, MainLoveSelectView.class);
        // the bill is paid when WeChat's server confirms it, not by the app
        assertFalse(b.paid);
    }

    private MainViewModel vm() {
        return MainViewModel.bind(main, MainViewModel.class);
    }

    /** Once the app has the server's prepay record and has handed it to WeChat Pay. */
    private void prepayReached(Object before) {
        // Compares by reference, so a fresh record with equal contents still counts as new.
        waitFor(() -> vm().payData.getValue() != null && vm().payData.getValue() != before);
    }

    /**
     * Builds the pay-result entry activity with an intent carrying the given response code, in the
     * way the WeChat SDK would deliver it.
     */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAnswer.to(WXPayEntryActivity.class, resp)).setup();
    }

    @Test
    public void favouritesAreMarkedAfterPaying() {
        Merchants.log(m, "0", "微信充值", 10_000, 0);
        Merchants.Job a = job(12, 1, 60), b = job(11, 1, 60);
        bill(a, b);
        // The second job's worker is already a favourite, so only the second row starts with the
        // mark.
        m.rights.add(b.workerId);
        click(home(MainPayView.class).findViewById(R.id.tvOk));
        MainLoveSelectView love = MainRun.shown(main, MainLoveSelectView.class);
        View first = row(love, R.id.rvUser, 0), second = row(love, R.id.rvUser, 1);
        assertEquals("张敏", text(first, R.id.tvName));
        assertEquals(View.GONE, first.findViewById(R.id.ivLover).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivLover).getVisibility());
        // Each click toggles the mark, so after two clicks only the first worker is a favourite,
        // which is what the server holds after confirming.
        click(first);
        click(second);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivLover).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ivLover).getVisibility());

        click(love.findViewById(R.id.tvOk));
        MainRun.shown(main, MainCommonShopView.class);
        assertEquals(Arrays.asList(a.workerId), Arrays.asList(m.rights.toArray()));
        // the work state is read again: today's finished work is still listed
        waitFor(() -> main.findViewById(R.id.vUserSelect).getVisibility() == View.VISIBLE);
    }

    /** vUserSelect: TimeService is asked for (started here as Android would) and the staff panel shows. */
    private MainStaffSignMessageView staff() {
        // The shop panel must show vUserSelect, which appears only when today has work.
        home(MainCommonShopView.class);
        waitFor(() -> main.findViewById(R.id.vUserSelect).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.vUserSelect));
        Intent service;
        // Skips any other started services until the TimeService intent comes up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TimeService.class.getName().equals(service.getComponent().getClassName()));
        // Creates and starts the service with the intent the app asked for, and then waits for the
        // staff panel.
        Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
        return MainRun.shown(main, MainStaffSignMessageView.class);
    }

    private View worker(MainStaffSignMessageView staff, int position) {
        return row(staff, R.id.rvStaff, position);
    }

    /** The worker's QR picture (or any file) in front of the camera, then btSaoMa. */
    private void scan(MainStaffSignMessageView staff, byte[] picture) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), picture);
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, file.getPath());
        click(staff.findViewById(R.id.btSaoMa));
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // An intent with no component is taken to be the permission request. Once the camera is
        // granted, the real capture intent follows.
        if (shadowOf(main).peekNextStartedActivityForResult().intent.getComponent() == null) {
            MainRun.grant(main); // the camera
            waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        }
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera.intent).setup().get();
        // The capture activity's recorded result is passed back to main, since nothing routes it
        // automatically.
        shadowOf(main).receiveResult(camera.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /**
     * The stub server stores a QR picture for each job and flag under the name qr-<job
     * id>-<flag>.png.
     */
    private byte[] qr(Merchants.Job j, String flag) {
        return env.server.files.get("qr-" + j.id + "-" + flag + ".png");
    }

    @Test
    public void todaysWorkersStartByQrAndAreForcedToFinish() throws Exception {
        // Both jobs began five minutes ago, and only the first is advanced with go. The rows
        // follow this order.
        Merchants.Job going = job(12, 5, 120), waiting = job(11, 5, 120);
        ms.go(going.id);
        MainStaffSignMessageView staff = staff();
        assertEquals("今日智工2名，已完成0名", text(staff, R.id.tvHeadDes));
        assertEquals("张敏", text(worker(staff, 0), R.id.tvName));
        // The clock counts from the job's start, so five minutes plus test time gives 00:05 to
        // 00:09.
        assertTrue(text(worker(staff, 0), R.id.tvType), text(worker(staff, 0), R.id.tvType).matches("00:0[5-9]:\\d\\d\\(赶往中\\)"));
        assertEquals("未签到", text(worker(staff, 1), R.id.tvType));

        click(worker(staff, 1));
        assertEquals(View.VISIBLE, staff.findViewById(R.id.llMSg).getVisibility());
        assertEquals("性别：女", text(staff, R.id.tvSex));
        assertEquals("年龄：28", text(staff, R.id.tvNianNing));
        assertEquals("专业梯度：初级", text(staff, R.id.tvZhuanYeTiDu));
        click(staff.findViewById(R.id.tvPhone));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rlToPhone));
        assertEquals("tel:13900000502", shadowOf(main).getNextStartedActivity().getDataString());
        click(staff.findViewById(R.id.flGuanjia));
        Dialog butler = ShadowDialog.getLatestDialog();
        click(butler.findViewById(R.id.rlToPhone));
        assertEquals("tel:400-800-1234", shadowOf(main).getNextStartedActivity().getDataString());

        // Flag "2" on the advanced job moves it to status "6", and its clock restarts near 00:00.
        scan(staff, qr(going, "2"));
        waitFor(() -> "6".equals(going.status));
        waitFor(() -> text(worker(staff, 0), R.id.tvType).matches("00:00:\\d\\d"));

        click(worker(staff, 1));
        // Force-finishing the waiting job marks it forced and adds it as the bill's only job, so
        // the pay panel follows.
        click(staff.findViewById(R.id.tvQzOver));
        waitFor(() -> "5".equals(waiting.status));
        assertTrue(waiting.forced);
        // finishing made the bill, which the home screen now asks to pay
        MainRun.shown(main, MainPayView.class);
        assertEquals(1, m.bills.get(0).jobs.size());
    }

    @Test
    public void statusOfEachWorkerAndItsClock() {
        // Five jobs with distinct grades, all begun five minutes ago. The last two last only two
        // minutes.
        Merchants.Job matched = job(12, 5, 120), going = job(11, 5, 120), working = job(22, 5, 120),
                late = job(31, 5, 2), done = job(21, 5, 2);
        ms.go(going.id);
        working.status = late.status = "6";
        // Work began three minutes ago, so the clock reads 00:03 to 00:06. The late job began four
        // minutes ago and has passed its two minutes, so it also gets the timeout label.
        working.acStart = System.currentTimeMillis() - 3 * 60_000L;
        late.acStart = System.currentTimeMillis() - 4 * 60_000L;
        done.status = "5";
        MainStaffSignMessageView staff = staff();
        assertEquals("未签到", text(worker(staff, 0), R.id.tvType));
        assertTrue(text(worker(staff, 1), R.id.tvType).matches("00:0[5-9]:\\d\\d\\(赶往中\\)"));
        assertTrue(text(worker(staff, 2), R.id.tvType).matches("00:0[3-6]:\\d\\d"));
        assertTrue(text(worker(staff, 3), R.id.tvType).matches("00:0[4-7]:\\d\\d\\(超时异常\\)"));
        // pages of four: the fifth is on the next page
        RecyclerView list = staff.findViewById(R.id.rvStaff);
        list.smoothScrollToPosition(4);
        assertEquals("已完成", text(worker(staff, 4), R.id.tvType));
    }

    @Test
    public void theClocksTickOnceASecondAfterASecondStart() {
        // An array, because the lambda can only change a captured variable through an element.
        int[] ticks = {0};
        TimeCallback count = () -> ticks[0]++;
        TimeHelper.get().addCallback(count);
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Idling first lets anything the two starts queued run, and the count is then reset. Only
        // ticks in the next three seconds count, and exactly three means the second start adds no
        // second timer.
        shadowOf(Looper.getMainLooper()).idle();
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        service.destroy();
        TimeHelper.get().removeCallback(count);
        assertEquals(3, ticks[0]);
    }

    @Test
    public void badQrCodesAreRefusedAndAFinishQrFinishes() throws Exception {
        Merchants.Job j = job(12, 5, 120);
        j.status = "6";
        j.acStart = System.currentTimeMillis() - 3 * 60_000L;
        MainStaffSignMessageView staff = staff();
        // Bytes that are not an image give the bare failure toast. A readable code in the wrong
        // form gives the same toast with its text appended.
        scan(staff, "not a picture".getBytes());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan(staff, WorkApi.qr(j.id + ",3"));
        assertEquals("解析二维码失败:" + j.id + ",3", ShadowToast.getTextOfLatestToast());
        scan(staff, WorkApi.qr(String.valueOf(j.id)));
        assertEquals("解析二维码失败:" + j.id, ShadowToast.getTextOfLatestToast());
        // No refused scan changes the job.
        assertEquals("6", j.status);

        // Flag "1" on a job in status "6" finishes it without the forced mark, and the pay panel
        // follows.
        scan(staff, qr(j, "1"));
        waitFor(() -> "5".equals(j.status));
        assertFalse(j.forced);
        MainRun.shown(main, MainPayView.class);
    }

    /**
     * Waits until the row at this adapter position has a bound holder, then returns its view.
     */
    static View row(View panel, int list, int position) {
        RecyclerView rv = panel.findViewById(list);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first, with the root before its children, so get(0) gives the first match in view-tree
     * order.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
