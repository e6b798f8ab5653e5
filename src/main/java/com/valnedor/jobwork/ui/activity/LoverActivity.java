/*
 * Lists LoverBean records from UserViewModel.getRights in a SlideRecyclerView, and shows a no-data
 * view when the list is null or empty. initData triggers the first fetch. Every emission of
 * MainViewModel.addRights2Data triggers a full reload, so changes reported there are followed by
 * fresh data. Both view models are registered with the base activity's loading handling.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.adapter.LoverAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.valnedor.jobwork.ui.view.SlideRecyclerView;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import java.util.List;

@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_lover)
@BindAction(actionNead = true,actionBackImage = R.mipmap.ic_work_black_back,actionTitle = R.string.work_string_lover_zg)
public class LoverActivity extends BaseActivity {

    private MainViewModel mainViewModel;
    private UserViewModel userViewModel;
    private LoverAdapter adapter;
    private View noDataView;

    @Override
    protected void initView() {
        noDataView = findViewById(R.id.ll_nodata);
        userViewModel = UserViewModel.bind(this,UserViewModel.class);
        mainViewModel = MainViewModel.bind(this,MainViewModel.class);
        registerLoadingViewModel(userViewModel);
        registerLoadingViewModel(mainViewModel);
        SlideRecyclerView rvLover = findViewById(R.id.srvLover);
        rvLover.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; the getRightsData observer fills it.
        adapter = new LoverAdapter(this, null);
        rvLover.setAdapter(adapter);
    }

    @Override
    protected void initClick() {
        userViewModel.getRightsData.observe(this, new Observer<ModuleResult<BaseBean<List<LoverBean>>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<List<LoverBean>>> listModuleResult) {
                List<LoverBean> data = listModuleResult.data.data;
                // An empty or null list only shows the no-data view and returns. The adapter keeps
                // any rows it already had.
                if (data==null||data.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                noDataView.setVisibility(View.GONE);
                // getRights takes no page argument, so each result is treated as the whole list
                // and replaces the adapter contents.
                adapter.refreshNew(data);
            }
        });
        mainViewModel.addRights2Data.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> baseBeanModuleResult) {
                // The payload is ignored; any emission simply refetches the list.
                userViewModel.getRights();
            }
        });
    }

    @Override
    protected void initData() {
        // First load. Later loads come only from the addRights2Data observer.
        userViewModel.getRights();
    }
}
