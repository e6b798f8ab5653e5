/*
 * A launch screen that animates a WaveView, shows the app name with a version label, and routes
 * the user onward after a 3000 delay. If UserManager.getWxUserCode is not empty, a token refresh
 * starts and its result is stored in mBaseBeanModuleResult. The app version request decides the
 * route: status "0" opens LoginPhoneActivity, while any other status or a failed check runs
 * runnable. runnable opens MainActivity if the token refresh has already answered and
 * LoginWxActivity if it has not, so reaching MainActivity depends on the refresh answering within
 * that delay.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.valnedor.jobwork.ui.view.WaveView;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

@BindLayout(R.layout.work_activity_splash)
public class SplashActivity extends BaseActivity {
    private WaveView mWaveView;
    private MainViewModel mainViewModel;

    @Override
    protected void initView() {
        // When the splash opens on top of an existing task, it closes at once so the running app
        // stays in front. The early return leaves mWaveView and mainViewModel null, and onDestroy,
        // initClick and initData check for that.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        mWaveView = (WaveView) findViewById(R.id.wavSpalsh);
        mWaveView.setDuration(5000l);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(Color.WHITE);
        mWaveView.start();
        TextView tvName = (TextView) findViewById(R.id.tvName);
        // The version text is fixed in code and is not read from the installed package.
        tvName.setText(TextUtils.concat(ResourceUtils.getString(R.string.app_name), " 3.1.0"));
        mainViewModel = MainViewModel.bind(this, MainViewModel.class);
    }

    /**
     * Only the refreshToken observer writes this field. Any response, success or failure, makes it
     * non-null. It stays null when no user code is stored or when the refresh has not answered
     * yet.
     */
    private ModuleResult<BaseBean> mBaseBeanModuleResult;

    @Override
    protected void initData() {
        // Null here means initView finished early, so no requests are started.
        if (mainViewModel == null) return;
        if (!TextUtils.isEmpty(UserManager.get().getWxUserCode())) {
            UserViewModel userViewModel = UserViewModel.bind(this, UserViewModel.class);
            // Using this activity as the owner ties the observer to the splash screen's lifecycle.
            userViewModel.refreshTokenData.observe(this, new Observer<ModuleResult<BaseBean>>() {
                @Override
                public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                    mBaseBeanModuleResult = baseBeanModuleResult;
                }
            });
            userViewModel.refreshToken();
        }
        // The version check is skipped only for the huawei channel
        if ("valnedor".equals("huawei")) {
            HanderUtils.postDelay(runnable, 3000);
        } else {
            mainViewModel.appVersion();
        }

    }

    @Override
    protected void initClick() {
        super.initClick();
        // The same early-finish guard as in initData; no observer is attached in that case.
        if (mainViewModel == null) return;
        mainViewModel.appVersionData.observe(this, new Observer<ModuleResult<BaseBean<UpdateBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<UpdateBean>> baseBeanModuleResult) {
                // Both the transport result and the server's own BaseBean flag must report success
                // before statusCode is read.
                if (baseBeanModuleResult.isSuccess() && baseBeanModuleResult.data.isSuccess()) {
                    // Status "0" goes to LoginPhoneActivity after 3 s and skips the token check.
                    // Any other status, and a failed check, uses runnable.
                    if (baseBeanModuleResult.data.data.statusCode.equals("0")) {
                        HanderUtils.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                UiHelper.with(SplashActivity.this).finish().startActivity(LoginPhoneActivity.class);
                            }
                        }, 3000);
                    } else {
                        HanderUtils.postDelay(runnable, 3000);
                    }
                } else {
                    HanderUtils.postDelay(runnable, 3000);
                }
            }
        });
    }

    /**
     * Kept in a field so that the same instance posted to HanderUtils can be removed again in
     * onBackPressed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mBaseBeanModuleResult != null) {
                // The MainActivity route also passes 500 to setFinishDelayMillis; the
                // LoginWxActivity route finishes without it.
                UiHelper.with(SplashActivity.this).finish().setFinishDelayMillis(500).startActivity(MainActivity.class);
            } else {
                UiHelper.with(SplashActivity.this).finish().startActivity(LoginWxActivity.class);
            }
        }
    };

    boolean isInStore = false;

    @Override
    public void onBackPressed() {
        // Cancels the pending navigation, so backing out before the delay ends does not start the
        // next screen.
        HanderUtils.removeRunnable(runnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null when initView returned early for a task that is not the root.
        if (mWaveView != null) {
            mWaveView.stopImmediately();
        }
        super.onDestroy();
    }
}
