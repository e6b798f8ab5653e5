/*
 * Lets the user top up a balance through WxPay. The typed amount is turned into whole hundredths
 * and sent through UserViewModel.wxPay. Each result on wxPayData is repacked into the parameter
 * map that WxPay.get().pay reads. A success shows a toast and ends the screen through UiHelper,
 * while a failure only shows a toast. The service phone number comes from the InitBean cached by
 * UserManager, and the screen closes if none is cached.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.PhoneDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.WxPay;
import com.lib.pay.WxPayCallback;

import java.util.HashMap;
import java.util.Map;

@BindAction(actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_money_cz)
@BindActivityInit(ActivityInitHelper2.class)
public class MoneyCzActivity extends BaseActivity {

    private EditText etMoney;
    private TextView tvPhone;

    /**
     * Sends the top-up request and exposes its result as wxPayData; initView also passes it to
     * registerLoadingViewModel.
     */
    private UserViewModel userViewModel;
    /**
     * Built once in initView and given the phone number in initData; tapping tvPhone only shows
     * it.
     */
    private PhoneDialog mPhoneDialog;

    @Override
    protected void initView() {
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);

        etMoney = findViewById(R.id.etMoney);
        tvPhone = findViewById(R.id.tvPhone);

        mPhoneDialog = new PhoneDialog(this);
    }

    @Override
    protected void initClick() {
        // Both taps are routed to the switch in onClick.
        setOnClickListener(R.id.tvOk);
        setOnClickListener(R.id.tvPhone);

        // Every emission starts a new WxPay call built from that result's payload.
        userViewModel.wxPayData.observe(this, new Observer<ModuleResult<BaseBean<WxPayBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<WxPayBean>> result) {
                WxPayBean data = result.data.data;

                // The map keys are the names the pay call reads. The "package" entry comes from
                // the bean's packageX field, because package is a reserved word in Java and cannot
                // be a field name.
                Map<String, String> res = new HashMap<>();
                res.put("appid", data.appid);
                res.put("noncestr", data.noncestr);
                res.put("outTradeNo", data.outTradeNo);
                res.put("package", data.packageX);
                res.put("partnerid", data.partnerid);
                res.put("sign", data.sign);
                res.put("timestamp", data.timestamp);
                res.put("prepayid",data.prepayid);

                WxPay.get().pay(MoneyCzActivity.this, res, new WxPayCallback() {
                    @Override
                    public void paySuccess() {
                        ToastUtils.showShortToast("充值成功");
                        // Only a reported success ends the screen, so after a failure the user
                        // stays here and can try again.
                        UiHelper.with(MoneyCzActivity.this).finish().setResult();
                    }

                    @Override
                    public void payErre() {
                        ToastUtils.showShortToast("充值失败");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                String string = etMoney.getText().toString();
                try {
                    // Double.valueOf throws on empty or non-numeric text. The catch below turns
                    // that into a format toast, and no request is sent.
                    Double aDouble = Double.valueOf(string);
                    // Hundredths, rounded to the nearest fen: "19.99" gives 1999. A value past int
                    // range clamps to Integer.MAX_VALUE under Java's narrowing rules.
                    int i = (int) Math.rint(aDouble * 100);
                    // The amount goes out as text in hundredths, for example "1999" for an input
                    // of 19.99.
                    userViewModel.wxPay(String.valueOf(i));
                } catch (Exception e) {
                    ToastUtils.showShortToast("金额格式错误");
                }
                break;
            case R.id.tvPhone:
                mPhoneDialog.show();
                break;
        }
    }

    @Override
    protected void initData() {
        InitBean initBean = UserManager.get().getInitBean();
        // finish() is called before the toast. The return keeps the lines below from reading
        // serviceNum from a null bean.
        if (initBean == null) {
            finish();
            ToastUtils.showShortToast("网络错误");
            return;
        }
        // The same number is shown in the label and handed to the dialog, so both stay in step.
        tvPhone.setText(String.format("客服电话：%s", initBean.serviceNum));
        mPhoneDialog.setPhone(initBean.serviceNum);
    }
}
