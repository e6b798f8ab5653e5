/*
 * Shows the workers of the first order in a four-column grid. On OK it sends each worker's id and
 * isRight flag as a JSON array string to addRights. The class keeps its own mainViewModel, bound
 * to the hosting activity, so the context must be a FragmentActivity or the cast in initView
 * throws.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.MainLoveAcapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.anotate.BindLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindLayout(R.layout.work_view_main_lover)
public class MainLoveSelectView extends BaseMainLinearLayout {


    private RecyclerView rvUser;
    private MainLoveAcapter mainLoveAcapter;
    private List<WorkJobBean.OrderBean> orderBeans;
    /**
     * This field hides any inherited mainViewModel, so calls in this class go to the instance
     * bound in initView.
     */
    private MainViewModel mainViewModel;

    public MainLoveSelectView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
        rvUser = findViewById(R.id.rvUser);
        rvUser.setLayoutManager(new GridLayoutManager(context, 4));
        mainLoveAcapter = new MainLoveAcapter(context, null);
        rvUser.setAdapter(mainLoveAcapter);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (WorkJobBean.OrderBean.WorkersBean data : mainLoveAcapter.getDatas()) {
                    JSONObject jsonObject = new JSONObject();
                    // Each entry looks like {"cId": id, "type": "0"}, where "0" means isRight is
                    // true and "1" means it is false.
                    jsonObject.put("cId", data.id);
                    jsonObject.put("type", data.isRight ? "0" : "1");
                    jsonArray.put(jsonObject);
                }

                mainViewModel.addRights(jsonArray.toString());
            } catch (Exception e) {
            }


        }
    }

    public void setOrderBeans(List<WorkJobBean.OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
        // A null list keeps the grid's current workers. A non-null list must not be empty, because
        // only element 0 is read.
        if (orderBeans == null) {
            return;
        }
        mainLoveAcapter.refreshNew(orderBeans.get(0).workers);
        rvUser.smoothScrollToPosition(0);
    }

    @Override
    public int getType() {
        return MainLoveSelectView;
    }
}
