/*
 * Shows which company the current ordinary merchant account belongs to, adds a notice when signing
 * is under review, and asks mainViewModel for job workers when OK is pressed.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;

@BindLayout(R.layout.work_view_main_common_shop)
public class MainCommonShopView extends BaseMainLinearLayout {


    private TextView tvName;

    public MainCommonShopView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvName = findViewById(R.id.tvName);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvName);
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            mainViewModel.getJobMans();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Without the init data only an error text is shown. A signState of exactly "1" appends
        // the under-review suffix after the company name.
        if (initBean != null) {
            tvName.setText(TextUtils.concat("当前为普通商户：", initBean.userAuthor.compName
                    , TextUtils.equals(initBean.signState, "1") ? ",签约商户审核中" : ""));
        } else {
            tvName.setText("网络错误");
        }

    }

    @Override
    public int getType() {
        return MainCommonShopView;
    }
}
