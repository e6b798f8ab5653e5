/*
 * Drives the sign-in screens under Robolectric against the stub server held by the TestEnv rule:
 * phone login with an SMS code, WeChat login, binding a phone after WeChat login, and the
 * agreement PDF links. Each test builds an activity, fills fields through type, taps through
 * click, then follows the intent the activity started by way of next or nextStarted, which wait
 * until one exists. Results are checked in the server's account store, where the token saved by
 * UserManager must map to the expected user id.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lib.pay.WeChatAnswer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.merchant.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.Accounts;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** Phone login, WeChat login, binding a phone, reading an agreement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Eleven-digit mobile shared by the phone tests; the server's SMS codes and accounts are
     * looked up under it.
     */
    private static final String MOBILE = "13800138000";

    /**
     * A stub server per test, reached through env.server.
     */
    @Rule
    public final TestEnv env = new TestEnv();

    @Before
    public void signedOut() {
        // Clears the stored user code so each test starts signed out; the token checks at the end
        // of the tests read this same value back.
        UserManager.get().saveWxUserCode("");
    }

    @Test
    public void phoneLoginWithTheSmsCodeOpensMain() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        TextView tvCode = login.findViewById(R.id.tvCode);
        type(login, R.id.etPhone, MOBILE);
        click(tvCode);
        // Sending the code is asynchronous; the button turning into a countdown such as "59s"
        // marks the server's answer.
        waitFor(() -> tvCode.getText().toString().matches("\\d+s"));
        assertFalse(tvCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // The code the stub server issued for this mobile, read straight from its store.
        type(login, R.id.etCode, env.server.accounts.smsCodes.get(MOBILE));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login.findViewById(R.id.tvNext));

        assertEquals(MainActivity.class.getName(), nextStarted(login));
        Accounts.User user = env.server.accounts.byMobile(MOBILE);
        // tokens maps a token to a user id; the token UserManager stored must be one issued to
        // this user, unboxed to compare with user.id.
        assertEquals(user.id, (int) env.server.accounts.tokens.get(UserManager.get().getWxUserCode()));
    }

    @Test
    public void phoneLoginChecksBeforeAndAfterTheServer() {
        // Walks the local checks in order (agreement box, phone length, empty code) and ends with
        // a wrong code that only the server can reject.
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        type(login, R.id.etPhone, MOBILE);
        type(login, R.id.etCode, "123456");
        click(login.findViewById(R.id.tvNext));
        // An unchecked agreement is refused first, even with a valid phone and code.
        assertEquals("请勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // Ten digits, one short: requesting a code and logging in are both refused with the same
        // hint.
        type(login, R.id.etPhone, "1380013800");
        click(login.findViewById(R.id.tvCode));
        assertEquals(login.getString(R.string.phone_error_hint), ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.tvNext));
        assertEquals(login.getString(R.string.phone_error_hint), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhone, MOBILE);
        type(login, R.id.etCode, "");
        click(login.findViewById(R.id.tvNext));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The refusals above reached no server call, so no SMS code was ever issued.
        assertTrue(env.server.accounts.smsCodes.isEmpty());

        type(login, R.id.etCode, "123456");
        click(login.findViewById(R.id.tvNext));
        // "123456" was never issued, so the server rejects it; the wait covers the round trip.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A failed login creates no account.
        assertTrue(env.server.accounts.users.isEmpty());
    }

    @Test
    public void weChatLoginOfANewUserAsksForAPhoneAndOfABoundUserOpensMain() {
        // An openid with no account sends the user to bind a phone, with the WeChat login kept
        // open beneath.
        LoginWxActivity login = weChatLogin("oWx-new");
        assertEquals(BindPhoneActivity.class.getName(), nextStarted(login));
        assertFalse(login.isFinishing());

        // An account that already holds this openid and a mobile counts as bound.
        Accounts.User bound = env.server.accounts.create();
        bound.wxopenid = "oWx-bound";
        bound.mobile = MOBILE;
        login = weChatLogin("oWx-bound");
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        // Lets main-looper work posted within 500 ms run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(login.isFinishing());
        assertEquals(bound.id, (int) env.server.accounts.tokens.get(UserManager.get().getWxUserCode()));
    }

    @Test
    public void bindingAPhoneOpensMainAndClosesWeChatLogin() {
        LoginWxActivity login = weChatLogin("oWx-bind");
        // The binding screen is built from the intent the WeChat login started, so it gets
        // whatever that intent carries.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next(login)).setup().get();
        TextView tvCode = bind.findViewById(R.id.tvCode);
        type(bind, R.id.etPhone, MOBILE);
        click(tvCode);
        // The code button turning disabled marks the code as sent.
        waitFor(() -> !tvCode.isEnabled());
        type(bind, R.id.etCode, env.server.accounts.smsCodes.get(MOBILE));
        click(bind.findViewById(R.id.tvNext));

        assertEquals(MainActivity.class.getName(), nextStarted(bind));
        assertTrue(bind.isFinishing());
        // Binding closes the WeChat login screen as well as itself.
        assertTrue(login.isFinishing());
        Accounts.User user = env.server.accounts.byMobile(MOBILE);
        // The new account carries the openid of the WeChat login that led here.
        assertEquals("oWx-bind", user.wxopenid);
        assertEquals(user.id, (int) env.server.accounts.tokens.get(UserManager.get().getWxUserCode()));
    }

    @Test
    public void leavingThePhoneLoginReportsItsPauseToAnalytics() {
        // finish() then pause() mirrors leaving the screen; the analytics call is read back from
        // the log under its tag, newest entry last.
        ActivityController<LoginPhoneActivity> login = Robolectric.buildActivity(LoginPhoneActivity.class).setup();
        login.get().finish();
        login.pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("onPause LoginPhoneActivity", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void agreementLinksShowThePdfsFromTheServer() {
        Activity wx = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        Activity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        // One link from each screen: the user agreement from WeChat login, the privacy policy from
        // phone login.
        readPdf(wx, R.id.tv_register_protocal, "用户协议");
        readPdf(phone, R.id.tv_register_private, "隐私政策");
    }

    /**
     * Taps an agreement link, opens the PdfActivity it started, waits until the PDF has rendered
     * its single page, then checks the title bar.
     */
    private void readPdf(Activity from, int link, String title) {
        click(from.findViewById(link));
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, next(from)).setup().get();
        PDFView view = pdf.findViewById(R.id.pdfView);
        waitFor(() -> view.getPageCount() == 1);
        // The title view comes from the library module's layout, hence its R class.
        assertEquals(title, ((TextView) pdf.findViewById(com.syrifen.liblibrary.R.id.batch_action_title)).getText());
    }

    /** Taps WeChat login with WeChat installed; WeChat answers the app's entry activity with its auth code. */
    private LoginWxActivity weChatLogin(String openid) {
        // Registering a package named for WeChat, with a signature, in the shadow package manager
        // lets the app find WeChat installed so the tap goes on to request auth.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginWxActivity login = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login.findViewById(R.id.flWxLogin));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The stub server binds this auth code to the openid, so the login resolves to that WeChat
        // identity.
        resp.code = env.server.accounts.wxCode(openid);
        resp.state = "login";
        // WeChatAnswer builds the intent carrying the response to the entry activity; starting it
        // hands the auth code back to the waiting login.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswer.to(WXEntryActivity.class, resp)).setup();
        return login;
    }

    private static String nextStarted(Activity from) {
        // Consumes the next started intent and gives its class name.
        return next(from).getComponent().getClassName();
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so two calls on the same activity
        // see two different starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * setText fires the field's text watchers as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks as a user would, more than 0.5 s (the library's fast-click guard, on the wall clock) after the last. */
    private static void click(View view) {
        TestEnv.click(view);
    }
}
