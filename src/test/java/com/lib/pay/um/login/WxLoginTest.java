/*
 * Plays WeChat auth replies into WXEntryActivity and checks what WxLogin's listener hears, each
 * callback recorded as a string in heard in call order. Each reply is a SendAuth.Resp with state
 * "login", wrapped into an intent by WeChatAnswer. The last test also walks the host activity
 * through leaving for WeChat and coming back.
 */
package com.lib.pay.um.login;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lib.pay.WeChatAnswer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valnedor.merchant.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private final List<String> heard = new ArrayList<>();
    private ActivityController<FragmentActivity> host;
    private WxLogin wxLogin;

    @Before
    public void waitForLogin() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        wxLogin = new WxLogin(host.get());
        wxLogin.setLoginListener(new LoginListener() {
            @Override
            public void onStartWx() {
                heard.add("start");
            }

            @Override
            public void onCompleteWx(AuthModel model) {
                heard.add("complete " + model.code);
            }

            @Override
            public void onErrorWx() {
                heard.add("error");
            }

            @Override
            public void onCancelWx() {
                heard.add("cancel");
            }
        });
    }

    private WXEntryActivity deliver(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        return Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswer.to(WXEntryActivity.class, resp))
                .setup().get();
    }

    @Test
    public void authCodeFromWeChatCompletesLogin() {
        // The code from the reply is passed through unchanged as model.code.
        WXEntryActivity entry = deliver(BaseResp.ErrCode.ERR_OK, "081xYz000aBcDe1");

        assertEquals("[complete 081xYz000aBcDe1]", heard.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void deniedAuthIsNotALogin() {
        // A denied auth produces no callback at all, not even an error, yet the entry activity
        // still finishes.
        WXEntryActivity entry = deliver(BaseResp.ErrCode.ERR_AUTH_DENIED, null);

        assertEquals("[]", heard.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginCompletedInWeChatIsNoCancelOnReturn() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0a0b")};
        // Registers a package under WeChat's package name so that loginWx goes ahead and reports
        // onStartWx.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        wxLogin.loginWx();
        // Pausing the host plays the app going to the background while WeChat is open; the answer
        // arrives before it resumes.
        host.pause();
        deliver(BaseResp.ErrCode.ERR_OK, "081xYz000aBcDe1");
        host.resume();
        // Advances the clock 2 s so work posted with a delay on resume runs; the expected list
        // must still end with completion and no cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals("[start, complete 081xYz000aBcDe1]", heard.toString());
    }
}
