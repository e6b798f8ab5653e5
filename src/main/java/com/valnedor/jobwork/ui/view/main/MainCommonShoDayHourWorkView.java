/*
 * Shows the graded price list of one occupation, which setOccsBean supplies before initData. On OK
 * it publishes a JobPreBean holding the selected entry to jobPreBeanSelect. The same JobPreBean
 * instance is reused across refreshes, and setHour switches its isHour flag together with the
 * adapter's display mode.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.MainCommonShoDayHourWorkAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.JobPreBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.syrifen.liblibrary.anotate.BindLayout;

@BindLayout(R.layout.view_main_common_shop_dat_hour)
public class MainCommonShoDayHourWorkView extends BaseMainLinearLayout {
    //暂存数据
    private JobPreBean jobPreBean = new JobPreBean();

    private OccsBean occsBean;

    private MainCommonShoDayHourWorkAdapter hourWorkAdapter;

    public MainCommonShoDayHourWorkView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        RecyclerView rvDayHour = findViewById(R.id.rvDayHour);
        rvDayHour.setLayoutManager(new LinearLayoutManager(context));
        hourWorkAdapter = new MainCommonShoDayHourWorkAdapter(context,null);
        rvDayHour.setAdapter(hourWorkAdapter);
    }

    public void setOccsBean(OccsBean occsBean) {
        this.occsBean = occsBean;
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvOk:
                // Nothing is published until setOccsBean has supplied an occupation.
                if (occsBean==null) return;
                jobPreBean.graPriceListBean = hourWorkAdapter.getSelectBean();
                mainViewModel.jobPreBeanSelect.setValue(jobPreBean);
                jobPreBean.addCount = occsBean.addCount;
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (occsBean==null) return;
        // Every initData resets the view to the first row in hour mode, so an earlier choice or
        // setHour(false) does not carry over.
        jobPreBean.isHour = true;
        hourWorkAdapter.setSelectPosition(0);
        hourWorkAdapter.setHour(true);
        hourWorkAdapter.refreshNew(occsBean.graPriceList);
    }

    /**
     * Unlike initData, this keeps the current list and selection and only redraws.
     */
    public void setHour(boolean isHour) {
        jobPreBean.isHour = isHour;
        hourWorkAdapter.setHour(isHour);
        hourWorkAdapter.refresh();
    }

    @Override
    public int getType() {
        return MainCommonShoDayHourWorkView;
    }
}
