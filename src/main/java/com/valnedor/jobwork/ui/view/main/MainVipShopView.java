/*
 * Lets the user pick one of two modes with two tabs and then load the matching list through the
 * view model. The mode is stored only as the selected state of the two tabs, which tvOk reads when
 * tapped. initData starts in the first mode.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;

@BindLayout(R.layout.work_view_main_vip_shop)
public class MainVipShopView extends BaseMainLinearLayout {
    private TextView tvYuYue;
    private TextView tvQianYue;
    private TextView tvOk;

    public MainVipShopView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvYuYue = findViewById(R.id.tvYuYue);
        tvQianYue = findViewById(R.id.tvQianYue);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(tvYuYue);
        setOnClickListener(tvQianYue);
        setOnClickListener(tvOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQianYue:
                setIsppointment(false);
                break;
            case R.id.tvYuYue:
                setIsppointment(true);
                break;
            case R.id.tvOk:
                // Reads the tab's selected flag to choose the request; setIsppointment keeps
                // exactly one tab selected.
                if (tvYuYue.isSelected()) {
                    mainViewModel.getJobMans();
                } else {
                    mainViewModel.getVipWorkers();
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Sets the default mode each time data is initialised, discarding any earlier choice.
        setIsppointment(true);
    }

    /**
     * Selects one tab and deselects the other, then relabels tvOk to match the request it will
     * send.
     */
    public void setIsppointment(boolean isYuYue) {
        tvYuYue.setSelected(isYuYue);
        tvQianYue.setSelected(!isYuYue);
        if (isYuYue) {
            tvOk.setText("预约智工");
        } else {
            tvOk.setText("查看周围签约智工");
        }
    }

    @Override
    public int getType() {
        return MainVipShopView;
    }
}
