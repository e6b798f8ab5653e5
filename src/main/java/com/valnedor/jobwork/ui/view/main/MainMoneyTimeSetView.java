/*
 * Shows the wage summary of a ShopTimeBean and submits the bean's maps to createJob on OK.
 * setShopTimeBean must be called before initData or a click, because both read the bean without a
 * null check.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.syrifen.liblibrary.anotate.BindLayout;

@BindLayout(R.layout.work_view_main_money_time_set)
public class MainMoneyTimeSetView extends BaseMainLinearLayout {

    private TextView tvTimeMoney;
    private TextView tvMoney;
    private ShopTimeBean shopTimeBean;

    public MainMoneyTimeSetView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvMoney = findViewById(R.id.tvMoney);
        tvTimeMoney = findViewById(R.id.tvTimeMoney);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            mainViewModel.createJob(shopTimeBean.maps);
        }
    }

    @Override
    public void initData() {
        super.initData();
        tvMoney.setText(shopTimeBean.totalSalary);
        // Shows the breakdown as count x salary x time. For example, count "2", salary "20" and
        // timeLong "3" display as "2 x 20 x 3".
        tvTimeMoney.setText(TextUtils.concat(shopTimeBean.count, " x ", shopTimeBean.salary, " x ", shopTimeBean.timeLong));
    }

    public void setShopTimeBean(ShopTimeBean shopTimeBean) {
        this.shopTimeBean = shopTimeBean;
    }

    @Override
    public boolean isHour() {
        // Before a bean is set, the view reports hourly mode by default.
        if (shopTimeBean == null) {
            return true;
        }
        return shopTimeBean.isHour;
    }

    @Override
    public int getType() {
        return MainMoneyTimeSetView;
    }
}
