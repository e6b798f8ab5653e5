/*
 * Shows the signed-in user's profile, verification state and service number from the init data
 * cached in UserManager. It also offers logout and two documents. initView binds UserViewModel,
 * finds the views and creates the phone dialog. initData then fills the views, or closes the
 * screen with a toast when nothing is cached. Logout goes through a confirmation dialog and then
 * userViewModel.logOut. The logOutData observer opens LoginWxActivity, finishing this screen and
 * MainActivity.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.EnsureDialog;
import com.valnedor.jobwork.ui.dialog.PhoneDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ResourceUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

@BindAction(actionBackImage = R.mipmap.ic_work_black_back, actionNead = true, actionTitle = R.string.work_string_user_setting)
@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_setting)
public class SettingActivity extends BaseActivity {

    private UserViewModel userViewModel;

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvUserName;
    private TextView tvUserSex;
    private TextView tvPhone;
    private TextView tvIsSine;
    private TextView tvNumber;
    private View rlSine;
    private View vSine;

    /**
     * Created once. initData gives it the service number, and the rlNumber row shows it.
     */
    private PhoneDialog phoneDialog;

    @Override
    protected void initView() {
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserSex = (TextView) findViewById(R.id.tvUserSex);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvIsSine = (TextView) findViewById(R.id.tvIsSine);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        rlSine = findViewById(R.id.rlSine);
        vSine = findViewById(R.id.vSine);
        phoneDialog = new PhoneDialog(this);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.rlNumber);
        setOnClickListener(R.id.tvLoginOut);
        setOnClickListener(R.id.tvIsSine);
        setOnClickListener(R.id.tvUserSex);
        setOnClickListener(R.id.rlYhxy);
        setOnClickListener(R.id.rlYszc);
        // The observer does not inspect the result. Any value posted to logOutData leaves for the
        // login screen.
        userViewModel.logOutData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> baseBeanModuleResult) {
                UiHelper.with(SettingActivity.this).finish().startActivity(LoginWxActivity.class);
                // MainActivity is finished through AppManager as well, so it is not left beneath
                // the login screen.
                AppManager.get().finishActivity(MainActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tvIsSine and tvUserSex are registered above but have no case here, so their clicks reach
        // default and do nothing.
        switch (v.getId()) {
            case R.id.rlNumber:
                phoneDialog.show();
                break;
            case R.id.rlYhxy:
                // Each document row opens PdfActivity, passing the document address and title as
                // extras.
                UiHelper.with(this).put(PdfActivity.URL_KEY, "https://workapp.example/static/useragreementb.pdf").put(PdfActivity.URL_TITLE, "用户协议").startActivity(PdfActivity.class);
                break;
            case R.id.rlYszc:
                UiHelper.with(this).put(PdfActivity.URL_KEY, "https://workapp.example/static/privacy.pdf").put(PdfActivity.URL_TITLE, "隐私政策").startActivity(PdfActivity.class);
                break;
            case R.id.tvLoginOut:
                // A new dialog is built on each tap, and logOut runs only when the user confirms.
                EnsureDialog ensureDialog = new EnsureDialog(this);
                ensureDialog.setTitle("提示");
                ensureDialog.setContent("是否退出登录?");
                ensureDialog.setCancelText("取消");
                ensureDialog.setEnsureText("确定");
                ensureDialog.setCanDiss(true);
                ensureDialog.setSelectedListener(new EnsureDialog.OnEnsureListener() {
                    @Override
                    public void selected(boolean ensure) {
                        if (ensure) {
                            userViewModel.logOut();
                        }
                    }
                });
                ensureDialog.show();
                break;
            default:
        }
    }

    @Override
    protected void initData() {
        InitBean initBean = UserManager.get().getInitBean();
        if (initBean == null) {
            // The return keeps the rest of the method from reading the missing data.
            finish();
            ToastUtils.showShortToast("网络错误");
            return;
        }
        // userInfo and userAuthor are read without checks, so the cached init data must contain
        // both.
        ImageLoader.with(ivHead).setCircle(true).into(initBean.userInfo.headurl);
        tvName.setText(initBean.userInfo.nickname);
        // An empty or null name or sex shows the placeholder text. The sex placeholder is also
        // recoloured.
        if (TextUtils.isEmpty(initBean.userAuthor.cardName)) {
            tvUserName.setText("未认证");
        } else {
            tvUserName.setText(initBean.userAuthor.cardName);
        }
        if (TextUtils.isEmpty(initBean.userAuthor.cardSex)) {
            tvUserSex.setText("未认证");
            tvUserSex.setTextColor(ResourceUtils.getColor(R.color.color_txt6));
        } else {
            tvUserSex.setText(initBean.userAuthor.cardSex);
        }
        // Only signState "0" gets the placeholder text and colour, and "1" (under review) its own
        // text. Any other value, including null, shows the last text.
        if (TextUtils.equals(initBean.signState, "0")) {
            tvIsSine.setTextColor(ResourceUtils.getColor(R.color.color_txt6));
            tvIsSine.setText("未认证");
        } else if (TextUtils.equals(initBean.signState, "1")) {
            tvIsSine.setText("审核中");
        } else {
            tvIsSine.setText("已认证");
        }
        tvPhone.setText(initBean.userInfo.mobile);
        // The same service number is shown in the row and given to the dialog that the row opens.
        tvNumber.setText(initBean.serviceNum);
        phoneDialog.setPhone(initBean.serviceNum);
    }
}
