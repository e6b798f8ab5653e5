/*
 * Shows a monthly order summary. The current year and month are displayed and requested first.
 * Picking another month in YearMonthSelectDialog requests it by that Calendar's epoch milliseconds
 * and updates the year and month labels. Each getOrdersData result fills the total time and cost
 * labels. The list field is then read as a JSON object keyed by month, and each value becomes a
 * UerOrderMsgBean tagged with its key and handed to OrderAdatper. An empty result shows the
 * no-data view.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.OrderAdatper;
import com.valnedor.jobwork.ui.dialog.YearMonthSelectDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UerOrderMsgBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UserOrderBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

//订单明细
@BindAction(actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_order)
public class OrderActivity extends BaseActivity {

    private TextView tvTime;
    private TextView tvMoney;
    private RecyclerView rvOrder;
    private TextView tvYear;
    private TextView tvMonth;

    private UserViewModel userViewModel;
    private OrderAdatper orderAdatper;
    private YearMonthSelectDialog yearMonthDialog;
    /**
     * Visible only when the last parsed list is empty, and hidden otherwise.
     */
    private View llNodate;

    @Override
    protected void initView() {
        llNodate = findViewById(R.id.ll_nodata);
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);

        tvTime = findViewById(R.id.tvTime);
        tvMoney = findViewById(R.id.tvMoney);
        rvOrder = findViewById(R.id.rvOrder);
        tvYear = findViewById(R.id.tvYear);
        tvMonth = findViewById(R.id.tvMonth);

        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; each result replaces the contents through refreshNew.
        orderAdatper = new OrderAdatper(this, null);
        rvOrder.setAdapter(orderAdatper);

        yearMonthDialog = new YearMonthSelectDialog(this);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.tvTimeSelect);


        yearMonthDialog.setOnYearMonthSelectCallback(new YearMonthSelectDialog.OnYearMonthSelectCallback() {
            @Override
            public void onYearMonthSelect(Calendar calendar) {
                // The request carries the chosen Calendar's full timestamp, so the day and time
                // inside that month are whatever the dialog set.
                userViewModel.getOrders(String.valueOf(calendar.getTimeInMillis()));
                tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. For example, a MONTH
                // value of 2 is shown as "3".
                tvMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));

            }
        });

        userViewModel.getOrdersData.observe(this, new Observer<ModuleResult<BaseBean<UserOrderBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<UserOrderBean>> userOrderBeanModuleResult) {
                tvTime.setText(userOrderBeanModuleResult.data.data.timeLong);
                tvMoney.setText(userOrderBeanModuleResult.data.data.allCost);

                // The list is turned into text and parsed again as a JSONObject. If that text is
                // not a JSON object, the constructor throws and the catch leaves the list and the
                // no-data view as they were.
                String list = userOrderBeanModuleResult.data.data.list.toString();
                try {
                    List<UerOrderMsgBean> uerOrderMsgBeans = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(list);
                    // One entry per month key, in whatever order JSONObject returns its keys.
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = jsonObject.getString(key);
                        // Entries that GsonUtils turns into null are dropped, so they neither
                        // appear in the list nor count toward the emptiness check.
                        UerOrderMsgBean uerOrderMsgBean = GsonUtils.fromJson(value, UerOrderMsgBean.class);
                        if(uerOrderMsgBean!=null) {
                            // The month lives only in the key, so it is copied onto the bean for
                            // the adapter.
                            uerOrderMsgBean.month = key;
                            uerOrderMsgBeans.add(uerOrderMsgBean);
                        }
                    }
                    llNodate.setVisibility(uerOrderMsgBeans.isEmpty()?View.VISIBLE:View.GONE);
                    orderAdatper.refreshNew(uerOrderMsgBeans);
                    // Jumps back to the top so a newly chosen month starts at its first row.
                    rvOrder.smoothScrollToPosition(0);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTimeSelect:
                yearMonthDialog.show();
                break;
        }
    }

    @Override
    protected void initData() {
        // One Date feeds the labels and the request, so both refer to the same instant.
        Date nowDate = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(nowDate);
        tvYear.setText(String.valueOf(instance.get(Calendar.YEAR)));
        tvMonth.setText(String.valueOf(instance.get(Calendar.MONTH) + 1));

        // The initial request uses the current time in milliseconds, in the same form the dialog
        // callback sends.
        userViewModel.getOrders(String.valueOf(nowDate.getTime()));
    }
}
