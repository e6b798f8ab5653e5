/*
 * A wallet detail screen with two swipeable pages, personal wallet and corporate account, each a
 * WalletDetailFragment. The pages differ only in the int stored under WALLET_DETAIL_KEY in their
 * argument bundles. A TabLayout is linked to the ViewPager so that tabs and pages stay in step.
 */
package com.valnedor.jobwork.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.fragment.WalletDetailFragment;
import com.syrifen.liblibrary.adapter.FmtBaseAdapter;
import com.syrifen.liblibrary.adapter.model.FmtModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@BindAction(actionTitle = R.string.work_string_money_mx, actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_wallet_detail)
@BindActivityInit(ActivityInitHelper2.class)
public class WalletDetailActivity extends BaseActivity {

    private TabLayout tabStaff;
    private ViewPager vpWalletDetail;
    @Override
    protected void initView() {
        tabStaff = (TabLayout) findViewById(R.id.tabStaff);
        vpWalletDetail = (ViewPager) findViewById(R.id.vpWalletDetail);
    }

    @Override
    protected void initData() {
        tabStaff.addTab(tabStaff.newTab().setText("个人钱包").setCustomView(R.layout.work_view_table_all));
        tabStaff.addTab(tabStaff.newTab().setText("对公账户").setCustomView(R.layout.work_view_table_all));

        // List order is page order: index 0 is the personal wallet and index 1 is the corporate
        // account.
        List<FmtModel> fmtModels = new ArrayList<>();
        Bundle bundle1 = new Bundle();
        // WALLET_DETAIL_VALUE_1 marks the first page; the second page gets WALLET_DETAIL_VALUE_2
        // under the same key.
        bundle1.putInt(WalletDetailFragment.WALLET_DETAIL_KEY , WalletDetailFragment.WALLET_DETAIL_VALUE_1);
        fmtModels.add(new FmtModel(new WalletDetailFragment(), "个人钱包", bundle1));
        Bundle bundle2 = new Bundle();
        bundle2.putInt(WalletDetailFragment.WALLET_DETAIL_KEY , WalletDetailFragment.WALLET_DETAIL_VALUE_2);
        fmtModels.add(new FmtModel(new WalletDetailFragment(), "对公账户", bundle2));
        // The activity's support FragmentManager hosts both pages.
        FmtBaseAdapter fmtBaseAdapter = new FmtBaseAdapter(getSupportFragmentManager(), fmtModels);
        vpWalletDetail.setAdapter(fmtBaseAdapter);
        // Called last, after the adapter is set, so that the TabLayout can take its tabs from the
        // adapter's pages.
        tabStaff.setupWithViewPager(vpWalletDetail);
    }
}
