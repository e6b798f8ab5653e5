/*
 * Withdrawal screen that shows the balance passed in the "account" intent extra. A button copies
 * that whole balance into the amount field. The amount is submitted as integer hundredths through
 * UserViewModel.withDraw. Any emission on withDrawData ends the screen through UiHelper, without
 * looking at the result. The service phone number comes from UserManager's cached InitBean, and
 * the screen closes if none is cached.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.PhoneDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

@BindAction(actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_money_tx)
@BindActivityInit(ActivityInitHelper2.class)
public class MoneyTxActivity extends BaseActivity {
    private EditText etMoney;
    private TextView tvPhone;
    private TextView tv_money;
    private UserViewModel userViewModel;
    private PhoneDialog mPhoneDialog;
    /**
     * Raw balance text from the intent, used unchanged by the "元" label and by the fill-all
     * button. A filled-in "12.5" is therefore submitted as 1250.
     */
    private String account;

    @Override
    protected void initView() {
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);

        etMoney = findViewById(R.id.etMoney);
        tv_money = findViewById(R.id.tv_money);
        tvPhone = findViewById(R.id.tvPhone);

        mPhoneDialog = new PhoneDialog(this);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.tvOk);
        setOnClickListener(R.id.tv_all_withdraw);
        setOnClickListener(R.id.tvPhone);


        // Finishes on every result. Success and failure are not told apart here.
        userViewModel.withDrawData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> result) {
                UiHelper.with(MoneyTxActivity.this).finish().setResult();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                String string = etMoney.getText().toString();
                try {
                    Double aDouble = Double.valueOf(string);
                    // Rounds to the nearest hundredth before the cast: "12.5" gives 1250 and
                    // "0.015" gives 2.
                    int i = (int) Math.rint(aDouble * 100);
                    userViewModel.withDraw(String.valueOf(i));
                } catch (Exception e) {
                    ToastUtils.showShortToast("金额格式错误");
                }
                break;
            case R.id.tv_all_withdraw:
                // Copies the full balance into the field. Setting the selection afterwards puts
                // the cursor at the end of the inserted text.
                etMoney.setText(account);
                etMoney.setSelection(etMoney.length());
                break;
            case R.id.tvPhone:
                mPhoneDialog.show();
                break;
        }
    }

    @Override
    protected void initData() {
        // Read here because the balance label below and the later fill-all taps both depend on it.
        account = getIntent().getStringExtra("account");

        tv_money.setText(TextUtils.concat(account, "元"));

        InitBean initBean = UserManager.get().getInitBean();
        // Same guard as on the top-up screen: close the screen, then show the toast, and return
        // before serviceNum is read.
        if (initBean == null) {
            finish();
            ToastUtils.showShortToast("网络错误");
            return;
        }
        tvPhone.setText(String.format("客服电话：%s", initBean.serviceNum));
        mPhoneDialog.setPhone(initBean.serviceNum);
    }

}
