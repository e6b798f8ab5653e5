/*
 * A wallet screen that shows the balance, account name, avatar and customer service phone.
 * initData requests the wallet through UserViewModel and reads the cached InitBean for the service
 * number. The getWalletData observer fills the views and keeps account for the withdrawal screen.
 * Recharge (MoneyCzActivity) and withdrawal (MoneyTxActivity) both start with request code 100,
 * and a RESULT_OK for that code reloads the wallet. The action bar's right text opens
 * WalletDetailActivity.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.PhoneDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

@BindAction(actionNead = true, actionRightTxt =
        R.string.work_string_money_mx, actionBackImage = R.mipmap.ic_work_black_back, actionRightTxtColor = R
        .color.color_txt1)
@BindLayout(R.layout.work_activity_wallet)
@BindActivityInit(ActivityInitHelper2.class)
public class WalletActivity extends BaseActivity {
    private TextView tvMoney;
    private TextView tvDes1;
    private UserViewModel userViewModel;
    private ImageView ivHeader;
    private TextView tvPhone;
    /**
     * Built in initView, given the service number in initData, and shown when tvPhone is tapped.
     */
    private PhoneDialog phoneDialog;

    @Override
    protected void initView() {
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvDes1 = (TextView) findViewById(R.id.tvDes1);
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        ivHeader = (ImageView) findViewById(R.id.ivHead);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        phoneDialog = new PhoneDialog(this);
    }

    @Override
    protected void rightClick() {
        UiHelper.with(this).startActivity(WalletDetailActivity.class);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.flCz);
        setOnClickListener(R.id.flTx);
        setOnClickListener(R.id.tvPhone);
        userViewModel.getWalletData.observe(this, new Observer<ModuleResult<BaseBean<WalletBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<WalletBean>> baseBeanModuleResult) {
                // The same account string is shown as the balance and passed on to
                // MoneyTxActivity.
                account = baseBeanModuleResult.data.data.account;
                tvMoney.setText(account);
                tvDes1.setText(baseBeanModuleResult.data.data.name);
                // The avatar URL comes from the InitBean held by UserManager, not from the wallet
                // response.
                InitBean initBean = UserManager.get().getInitBean();
                ImageLoader.with(ivHeader).setCircle(true).into(initBean.userInfo.headurl);
            }
        });
    }

    /**
     * Null until the first wallet response arrives; a withdrawal tap before then passes null under
     * "account".
     */
    private String account;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flCz:
                // Both buttons share code 100, so onActivityResult reloads the wallet after either
                // screen returns RESULT_OK.
                UiHelper.with(this).setCode(100).startActivity(MoneyCzActivity.class);
                break;
            case R.id.flTx:
                UiHelper.with(this).setCode(100).put("account", account).startActivity(MoneyTxActivity.class);
                break;
            case R.id.tvPhone:
                phoneDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        userViewModel.getWallet();
        InitBean initBean = UserManager.get().getInitBean();
        // Without an InitBean there is no service number to show, so the screen closes with a
        // network-error toast and skips the phone setup below.
        if (initBean == null) {
            finish();
            ToastUtils.showShortToast("网络错误");
            return;
        }
        // The label reads "customer service phone" followed by serviceNum, and the dialog receives
        // the same number.
        tvPhone.setText(String.format("客服电话：%s", initBean.serviceNum));
        phoneDialog.setPhone(initBean.serviceNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or another request code leaves the shown balance as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            userViewModel.getWallet();
        }
    }
}
