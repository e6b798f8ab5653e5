/*
 * Lists the accounts bound to the user and lets the user start a new binding.
 * UserViewModel.getBindAccounts runs in initData, and again when the binding screen returns
 * RESULT_OK for request code 100. Each response refills the adapter and stores its msg in type. A
 * tap on tvToReleve then reads type: an empty value opens ShopToReleveActivity, and any other text
 * except "no" is shown as a toast. initView must run first, because initClick and initData both
 * use the view model it binds.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.adapter.ShopReleveAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

@BindAction(actionTitle = R.string.work_string_basic_msg, actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_shop_basis_msg)
@BindActivityInit(ActivityInitHelper2.class)
public class ShopReleveActivity extends BaseActivity {
    private UserViewModel userViewModel;
    private ShopReleveAdapter shopReleveAdapter;

    @Override
    protected void initView() {
        RecyclerView rvShopBasis = (RecyclerView) findViewById(R.id.rvShopBasis);
        rvShopBasis.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows appear only once the first getBindAccounts
        // response reaches refreshNew.
        shopReleveAdapter = new ShopReleveAdapter(this, null);
        rvShopBasis.setAdapter(shopReleveAdapter);

        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);
    }

    /**
     * Starts as "no", so a tap before the first response does nothing: "no" is not empty, and
     * onClick excludes it from the toast branch.
     */
    private String type = "no";

    @Override
    protected void initClick() {
        userViewModel.getBindAccountsData.observe(this, new Observer<ModuleResult<BaseBean<BindAccountsBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<BindAccountsBean>> baseBeanModuleResult) {
                // Each response replaces type, so the button follows the latest server message.
                type = baseBeanModuleResult.data.data.msg;
                shopReleveAdapter.refreshNew(baseBeanModuleResult.data.data.list);
            }
        });

        setOnClickListener(R.id.tvToReleve);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvToReleve:
                // An empty message means no account is bound yet
                if (TextUtils.isEmpty(type)) {
                    // Request code 100 is the code onActivityResult checks before it reloads the
                    // list.
                    UiHelper.with(this).setCode(100).startActivity(ShopToReleveActivity.class);
                } else if (!TextUtils.equals(type, "no")) {
                    ToastUtils.showShortToast(type);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        userViewModel.getBindAccounts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled binding screen or another request code leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            userViewModel.getBindAccounts();
        }
    }
}
