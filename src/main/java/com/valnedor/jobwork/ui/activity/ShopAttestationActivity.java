/*
 * Shows the company name and verification state from the init data cached in UserManager, with
 * links to basic info, ShopReleveActivity and a verification screen. The verification screen is
 * started with request code 101. When it returns RESULT_OK, onActivityResult raises the loading
 * flag and calls mainViewModel.init. The initData observer then re-runs initData, which reads
 * UserManager again.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindAction(actionBackImage = R.mipmap.ic_work_black_back, actionNead = true, actionRightImage = R.mipmap.ic_work_shop_attes_right, actionTitle = R.string.work_string_shop_attestation)
@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_shop_attes)
public class ShopAttestationActivity extends BaseActivity {

    private TextView tvRzShop;
    private TextView tvCopName;
    private TextView tvRenzheng;

    private MainViewModel mainViewModel;

    @Override
    protected void initView() {
        mainViewModel = MainViewModel.bind(this, MainViewModel.class);
        registerLoadingViewModel(mainViewModel);
        tvRenzheng = (TextView) findViewById(R.id.tvRenzheng);
        tvCopName = (TextView) findViewById(R.id.tvCopName);
        tvRzShop = (TextView) findViewById(R.id.tvRzShop);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.rlBasic);
        setOnClickListener(R.id.rlReleve);
        // tvRzShop is registered by view and the rows by id. onClick matches on the view id either
        // way.
        setOnClickListener(tvRzShop);
        mainViewModel.initData.observe(this, new Observer<ModuleResult<BaseBean<InitBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<InitBean>> baseBeanModuleResult) {
                // The posted result is not read. The labels are rebuilt from UserManager instead.
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBasic:
                UiHelper.with(this).startActivity(ShopBasicMessageActivity.class);
                break;
            case R.id.rlReleve:
                UiHelper.with(this).startActivity(ShopReleveActivity.class);
                break;
            case R.id.tvRzShop:
                // Request code 101 must match the check in onActivityResult, or a finished
                // verification will not trigger a reload.
                UiHelper.with(this).setCode(101).startActivity(ShopAttestationActivity2.class);
                break;
        }
    }

    @Override
    protected void initData() {
        InitBean initBean = UserManager.get().getInitBean();
        // Without cached data, the screen closes with no message.
        if (initBean == null) {
            finish();
            return;
        }
        tvCopName.setText(initBean.userAuthor.compName);
        // Only "0" shows the verification button. A value other than "0", "1" or "2", null
        // included, leaves the labels as they were.
        switch (String.valueOf(initBean.signState)) {
            case "0":
                tvRenzheng.setText("未认证");
                tvRzShop.setVisibility(View.VISIBLE);
                break;
            case "1":
                tvRenzheng.setText("审核中");
                tvRzShop.setVisibility(View.GONE);
                break;
            case "2":
                tvRenzheng.setText("已认证");
                tvRzShop.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the verification screen started with code 101 reloads. A
        // cancelled return leaves the labels as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Raises the loading flag on the view model registered in initView before the request
            // starts.
            mainViewModel.loaddingState.setValue(true);
            mainViewModel.init();
        }
    }
}
