/*
 * Lists the occupations passed in through setDataBeans and, on OK, publishes the adapter's
 * selected OccsBean to occsBeanSelect. setDataBeans must come before initData, because initData is
 * what loads that list into the adapter.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.CommonShopOccupationSelectAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.syrifen.liblibrary.anotate.BindLayout;

import java.util.List;

@BindLayout(R.layout.work_view_main_common_shop_occupation_select)
public class MainCommonShopOccupationSelectView extends BaseMainLinearLayout {

    private List<OccsBean> dataBeans;
    private CommonShopOccupationSelectAdapter adapter;

    public MainCommonShopOccupationSelectView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        RecyclerView rvOccupation = findViewById(R.id.rvOccupation);
        rvOccupation.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonShopOccupationSelectAdapter(context,null);
        rvOccupation.setAdapter(adapter);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvOk:
                // With no rows there is nothing to select, so OK does nothing.
                if (adapter.getDatas().isEmpty()) return;
                mainViewModel.occsBeanSelect.setValue(adapter.getSelectBean());
                break;
        }
    }

    public void setDataBeans(List<OccsBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @Override
    public void initData() {
        super.initData();
        // Reloads from dataBeans on every initData; the field stays null until setDataBeans runs,
        // and the adapter was also built with null data in initView.
        adapter.refreshNew(dataBeans);
    }

    @Override
    public int getType() {
        return MainCommonShopOccupationSelectView;
    }
}
