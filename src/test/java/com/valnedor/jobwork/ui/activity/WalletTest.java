/*
 * Exercises the wallet screens against the stub server's merchant store: balance and service
 * number, WeChat top-up, withdrawal, and the two-tab statement with paging. Before each test a
 * user is signed in, its shop's ledger is seeded with a top-up of 10000 fen, the init data is
 * loaded through MainViewModel, and WalletActivity is opened and awaited until it shows "100.00".
 * Child screens are started for a result through open, and back feeds their result to the wallet,
 * which then reloads. Ledger amounts are in fen, while the screens show yuan.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.pay.WeChatAnswer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.adapter.WalletDetailAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.merchant.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet from the side menu's WalletActivity on, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final TestEnv env = new TestEnv();

    /**
     * Set by openWallet for each test: the signed-in user, its shop on the stub server, the open
     * wallet and its balance view.
     */
    private Accounts.User user;
    private Merchants.Merchant shop;
    private WalletActivity wallet;
    private TextView tvMoney;

    @Before
    public void openWallet() {
        user = env.signIn("13800000009");
        // The shop whose ledger the server serves for this user; balance() and ledger are read to
        // see what the app changed.
        shop = env.server.merchants.of(user.id);
        log("0", "微信充值", 10000, 0); // a top-up WeChat Pay confirmed earlier
        // The home screen has loaded the init data by the time the side menu opens the wallet.
        UserManager.get().setInitBean(null);
        // Clearing the bean first means the wait below can only pass on the freshly loaded one.
        new MainViewModel().init();
        TestEnv.waitFor(() -> UserManager.get().getInitBean() != null);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        tvMoney = wallet.findViewById(R.id.tvMoney);
        // The balance loads asynchronously; 10000 fen in and none out shows as "100.00".
        TestEnv.waitFor(() -> "100.00".contentEquals(tvMoney.getText()));
    }

    @Test
    public void walletShowsBalanceAndDialsService() {
        String serviceNum = env.server.merchants.seed.serviceNum;
        assertEquals(user.nickname, text(wallet, R.id.tvDes1));
        assertEquals("客服电话：" + serviceNum, text(wallet, R.id.tvPhone));

        // Tapping the number opens a dialog; its call row starts a dial intent, not a call, and
        // closes the dialog.
        tap(wallet.findViewById(R.id.tvPhone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(serviceNum, ((TextView) dialog.findViewById(R.id.tvPhone)).getText().toString());
        tap(dialog.findViewById(R.id.rlToPhone));
        Intent dial = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + serviceNum, dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingTheWalletReportsItsPauseToAnalytics() {
        // A second wallet, so the one opened in openWallet is left as it was.
        ActivityController<WalletActivity> second = Robolectric.buildActivity(WalletActivity.class).setup();
        second.get().finish();
        second.pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("onPause WalletActivity", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void topUpByWeChatPay() {
        MoneyCzActivity cz = open(R.id.flCz, MoneyCzActivity.class);
        ((EditText) cz.findViewById(R.id.etMoney)).setText("19.99");

        // WeChat answers that the payment failed: the screen stays for another try.
        pay(cz, 1);
        // "19.99" becomes a prepay fee of 1999 fen on the server.
        assertEquals(1999, env.server.merchants.prepays.values().iterator().next().fee);
        answer(BaseResp.ErrCode.ERR_COMM);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cz.isFinishing());

        // The retry creates a second prepay record, which pay checks as a count of 2.
        pay(cz, 2);
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cz.isFinishing());
        // Blanked so the wait below can only pass once the wallet reloads after the result.
        tvMoney.setText("");
        back(cz);
        // The wallet reloads; the server has had no confirmation from WeChat, so the balance stays.
        TestEnv.waitFor(() -> "100.00".contentEquals(tvMoney.getText()));
        // The ledger still sums to the seeded 10000 fen.
        assertEquals(10000, shop.balance());
    }

    @Test
    public void withdrawPartOfTheBalance() {
        MoneyTxActivity tx = open(R.id.flTx, MoneyTxActivity.class);
        assertEquals("100.00元", text(tx, R.id.tv_money));
        EditText etMoney = tx.findViewById(R.id.etMoney);
        // Withdrawing everything fills in the whole balance, 10000 fen as "100.00".
        tap(tx.findViewById(R.id.tv_all_withdraw));
        assertEquals("100.00", etMoney.getText().toString());

        // 10000 - 115 = 9885 fen, shown as "98.85" once the wallet reloads.
        etMoney.setText("1.15");
        tap(tx.findViewById(R.id.tvOk));
        TestEnv.waitFor(tx::isFinishing);
        back(tx);
        TestEnv.waitFor(() -> "98.85".contentEquals(tvMoney.getText()));
        assertEquals(9885, shop.balance());
    }

    @Test
    public void statementInTwoTabs() {
        // Type "0" rows land in the personal tab and type "1" in the corporate account tab, as the
        // pages below show.
        log("0", "提现", 0, 3050);
        log("1", "微信支付工资", 0, 24000);
        tap(wallet.findViewById(R.id.batch_action_right));
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tabStaff);
        assertEquals(2, tabs.getTabCount());
        assertEquals("个人钱包", tabs.getTabAt(0).getText());
        assertEquals("对公账户", tabs.getTabAt(1).getText());

        RecyclerView personal = page(detail, 0, 2);
        // Newest first: the withdrawal logged here comes before the seeded top-up, and 3050 fen
        // out reads "-30.5元", with one decimal place.
        assertEquals("提现 -30.5元", row(personal, 0));
        assertEquals("微信充值 +100.0元", row(personal, 1));
        tabs.getTabAt(1).select();
        assertEquals("微信支付工资 -240.0元", row(page(detail, 1, 1), 0));
    }

    @Test
    public void badAmountsAreRefused() {
        MoneyCzActivity cz = open(R.id.flCz, MoneyCzActivity.class);
        for (String amount : new String[]{"", "12元"}) {
            ((EditText) cz.findViewById(R.id.etMoney)).setText(amount);
            tap(cz.findViewById(R.id.tvOk));
            assertEquals("金额格式错误", ShadowToast.getTextOfLatestToast());
        }
        // A number that is no amount goes to the server, which refuses it.
        ((EditText) cz.findViewById(R.id.etMoney)).setText("0");
        // Reset so the count below includes only the toast that follows the server's answer.
        ShadowToast.reset();
        tap(cz.findViewById(R.id.tvOk));
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("金额格式错误", ShadowToast.getTextOfLatestToast());
        // Refusal left no prepay record behind.
        assertTrue(env.server.merchants.prepays.isEmpty());
        assertFalse(cz.isFinishing());
    }

    @Test
    public void withdrawalOverTheBalanceIsRefused() {
        MoneyTxActivity tx = open(R.id.flTx, MoneyTxActivity.class);
        ((EditText) tx.findViewById(R.id.etMoney)).setText("100.01");
        tap(tx.findViewById(R.id.tvOk));
        TestEnv.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tx.isFinishing());
        assertEquals(10000, shop.balance());
        // Only the seeded top-up remains in the ledger.
        assertEquals(1, shop.ledger.size());
    }

    @Test
    public void statementPagesToTheLastPage() {
        // 24 withdrawals plus the seeded top-up make 25 rows.
        for (int i = 1; i <= 24; i++) {
            log("0", "提现" + i, 0, i);
        }
        tap(wallet.findViewById(R.id.batch_action_right));
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView personal = page(detail, 0, 10);
        WalletDetailAdapter adapter = (WalletDetailAdapter) personal.getAdapter();
        // Scrolling to the end loads the next page, until the server has no more.
        for (int shown : new int[]{20, 25}) {
            // Scrolling to the last item triggers the next page load.
            personal.scrollToPosition(adapter.getItemCount() - 1);
            TestEnv.waitFor(() -> adapter.getDatas().size() == shown);
        }
        List<WalletDetailBean.ListBean> rows = adapter.getDatas();
        assertEquals(25, rows.size());
        // Item count equal to the data size means no loading row remains at the end.
        assertEquals(25, adapter.getItemCount()); // no loading row left
        assertEquals("提现24", rows.get(0).billTypeDesc);
        // Newest first, so the seeded top-up is last.
        assertEquals("微信充值", rows.get(24).billTypeDesc);
    }

    /** A row in the server's ledger of this shop, in fen. */
    private void log(String type, String desc, long in, long out) {
        Merchants.Entry e = new Merchants.Entry();
        e.type = type;
        e.desc = desc;
        e.in = in;
        e.out = out;
        // Adds under the lock of env.server.merchants, ordering the change with any other code
        // that locks that store.
        synchronized (env.server.merchants) {
            shop.ledger.add(e);
        }
    }

    /** A tap by a user, well apart from the one before (clicks share a 0.5 s double-tap guard). */
    private static void tap(View view) {
        // Fails the test if TestEnv.click reports that the click did not go through.
        assertTrue(TestEnv.click(view));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a wallet button and opens the screen it starts for a result. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        tap(wallet.findViewById(button));
        // The button must have started exactly this screen for a result; building it from that
        // intent gives it the same extras.
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** The screen has finished: the wallet gets its result. */
    private void back(Activity screen) {
        // Passes the finished screen's result code and data to the wallet's onActivityResult, as
        // the framework would.
        shadowOf(wallet).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /**
     * Taps the top-up button and waits until the loading dialog has gone, i.e. the app has the
     * server's prepay record (number n) and has handed it to WeChat.
     */
    private void pay(MoneyCzActivity cz, int n) {
        tap(cz.findViewById(R.id.tvOk));
        // Right after the tap, the latest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestEnv.waitFor(() -> !loading.isShowing());
        assertEquals(n, env.server.merchants.prepays.size());
    }

    /** WeChat's answer to the payment, delivered to the app's pay entry activity. */
    private static void answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAnswer.to(WXPayEntryActivity.class, resp))
                .setup();
    }

    /** The list of a statement tab, once it shows at least rows rows. */
    private static RecyclerView page(WalletDetailActivity detail, int tab, int rows) {
        ViewPager pager = detail.findViewById(R.id.vpWalletDetail);
        // Reads the view of the tab's fragment from the pager adapter.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = view.findViewById(R.id.rvWallet);
        // Waits for both data and laid-out rows so the caller can scroll and read rows at once.
        TestEnv.waitFor(() -> ((WalletDetailAdapter) list.getAdapter()).getDatas().size() >= rows
                && list.getChildCount() > 0);
        return list;
    }

    /** The description and amount a row of the statement shows. */
    private static String row(RecyclerView list, int position) {
        // Scrolling binds the row; the wait covers layout before its holder can be found.
        list.scrollToPosition(position);
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvMoney)).getText();
    }
}
