/*
 * Shows the side menu. On each init result from MainViewModel it loads the round avatar and
 * nickname. It then picks one of two merchant labels by isVipB, reading the InitBean that
 * UserManager holds rather than the observed result. Each menu row opens its own screen: settings,
 * wallet, shop attestation, lover, shop info or orders.
 */
package com.valnedor.jobwork.ui.fragment;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.activity.LoverActivity;
import com.valnedor.jobwork.ui.activity.OrderActivity;
import com.valnedor.jobwork.ui.activity.SettingActivity;
import com.valnedor.jobwork.ui.activity.ShopAttestationActivity;
import com.valnedor.jobwork.ui.activity.ShopBasicMessageActivity;
import com.valnedor.jobwork.ui.activity.WalletActivity;
import com.valnedor.jobwork.ui.fragment.base.BaseMapFragment;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;

@BindLayout(R.layout.work_fragment_main_setting_menu)
public class MainSettingMenuFragment extends BaseMapFragment {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvNameDes;
    private MainViewModel mainViewModel;

    @Override
    protected void initView() {
        mainViewModel = MainViewModel.bind(mContext, MainViewModel.class);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNameDes = (TextView) findViewById(R.id.tvNameDes);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.llSetting);
        setOnClickListener(R.id.llWallet);
        setOnClickListener(R.id.llShopAttes);
        setOnClickListener(R.id.llLover);
        setOnClickListener(R.id.llHead);
        setOnClickListener(R.id.llOrder);
        // Relies on initView having bound mainViewModel, with mContext just as the map fragment
        // does.
        mainViewModel.initData.observe(this, new Observer<ModuleResult<BaseBean<InitBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<InitBean>> data) {
                ImageLoader.with(ivHead).setCircle(true).into(data.data.data.userInfo.headurl);
                tvName.setText(data.data.data.userInfo.nickname);
                refreshData();
            }
        });
    }

    private void refreshData() {
        // When UserManager has no bean yet, the description keeps whatever text it already had.
        InitBean initBean = UserManager.get().getInitBean();
        if (initBean != null) {
            if (initBean.isVipB) {
                tvNameDes.setText("签约商户");
            } else {
                tvNameDes.setText("普通商户");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSetting:
                UiHelper.with(this)
                        .startActivity(SettingActivity.class);
                break;
            case R.id.llWallet:
                UiHelper.with(this)
                        .startActivity(WalletActivity.class);
                break;
            case R.id.llShopAttes:
                UiHelper.with(this)
                        .startActivity(ShopAttestationActivity.class);
                break;
            case R.id.llLover:
                UiHelper.with(this)
                        .startActivity(LoverActivity.class);
                break;
            case R.id.llHead:
                UiHelper.with(this).startActivity(ShopBasicMessageActivity.class);
                break;
            case R.id.llOrder:
                UiHelper.with(this).startActivity(OrderActivity.class);
                break;
        }
    }

    @Override
    protected boolean onTouch() {
        return true;
    }
}
