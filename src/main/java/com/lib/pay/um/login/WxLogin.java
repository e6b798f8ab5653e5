/*
 * Runs a WeChat login through UMShareAPI.getPlatformInfo and passes each outcome to an optional
 * LoginListener, recording the latest outcome in currentStatue. The constructor also registers
 * this object as Login's LoginCallback, so a result delivered through loginOk is reported as a
 * completion too; onDestroy clears that registration. When the activity is a LifecycleOwner, its
 * lifecycle drives onResume and onDestroy. On each resume, if the state is still "onStart" after
 * 1.5 seconds, a cancel is reported, so returning to the activity without any result ends the
 * pending login.
 */
package com.lib.pay.um.login;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WxLogin implements LifecycleObserver, Login.LoginCallback {

    /**
     * Held weakly; the SDK calls in loginWx and onComplete first check it is still present and not
     * finishing.
     */
    private WeakReference<Activity> weakReference;
    private LoginListener loginListener;
    /**
     * Only "onStart" matters to the onResume check; any other value stops the delayed cancel.
     */
    private String currentStatue; //当前状态 onStart  onComplete  onError  onCancel

    public WxLogin(Activity activity) {
        weakReference = new WeakReference<>(activity);
        // Undone in onDestroy, which runs automatically only when the activity is a
        // LifecycleOwner.
        Login.get().setLoginCallback(this);

        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void loginWx() {
        Activity activity = weakReference.get();
        // With no usable activity nothing starts and no listener method is called.
        if (activity != null && !activity.isFinishing()) {
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Log.d("loginWx", "onStart");
                    // Marks a login in progress, the state the delayed check in onResume looks
                    // for.
                    currentStatue = "onStart";
                    if (loginListener != null) {
                        loginListener.onStartWx();
                    }
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.d("loginWx", "onComplete");
                    currentStatue = "onComplete";
                    if (loginListener != null) {
                        loginListener.onCompleteWx(new AuthModel(map));
                    }

                    //删除登陆凭证
                    Activity activity = weakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        // The null listener means the result of deleting the authorization is not
                        // observed.
                        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Log.d("loginWx", "onError ==> " + i + "    " + throwable.toString());
                    currentStatue = "onError";
                    if (loginListener != null) {
                        loginListener.onErrorWx();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Log.d("loginWx", "onCancel");
                    currentStatue = "onCancel";
                    if (loginListener != null) {
                        loginListener.onCancelWx();
                    }
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d("WxLogin", "onResume");
        // Handler() with no Looper binds to the calling thread's looper, the main thread on which
        // lifecycle events arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: the user switches to the login app and comes back; if within 1500 ms no
                // onComplete, onError, onCancel or loginOk has changed the state, onCancelWx
                // fires.
                if (TextUtils.equals("onStart", currentStatue)) {
                    if (loginListener != null) {
                        loginListener.onCancelWx();
                    }


                    // Reset so a later resume does not report the same cancel a second time.
                    currentStatue = null;
                }
            }
        }, 1500);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Login.get().setLoginCallback(null);
    }

    @Override
    public void loginOk(String info) {
        // Setting the state here also stops a pending delayed cancel from firing.
        currentStatue = "onComplete";
        if (loginListener != null) {
            loginListener.onCompleteWx(new AuthModel(info));
        }
    }
}
