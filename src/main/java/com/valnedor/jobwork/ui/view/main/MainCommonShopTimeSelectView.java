/*
 * Shows a list of shift time slots and turns them into a pre-create job request. initData resets
 * the list to one default slot, and addTime appends more slots with the same defaults. Each
 * default slot is for tomorrow. Its start time comes from the user rule info, or "08:00" if that
 * is blank. Its duration comes from the rule's minute count, or 3 hours. On OK, each slot becomes
 * a CreateBean of start epoch millis, minutes and count. These beans go with the job's grade id
 * and count to mainViewModel.preCreateJob. setJobPreBean must be called before OK is pressed,
 * because onClick reads jobPreBean with no null check.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.adapter.CommonShopTimeSelectAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.CommonShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.JobPreBean;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.qiniu.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@BindLayout(R.layout.work_view_main_common_shop_time)
public class MainCommonShopTimeSelectView extends BaseMainLinearLayout {
    private CommonShopTimeSelectAdapter commonShopTimeSelectAdapter;
    private RecyclerView mhreTimeSelect;
    private JobPreBean jobPreBean;

    public MainCommonShopTimeSelectView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        mhreTimeSelect = findViewById(R.id.mhreTimeSelect);
        mhreTimeSelect.setLayoutManager(new LinearLayoutManager(context));
        commonShopTimeSelectAdapter = new CommonShopTimeSelectAdapter(context, null);
        mhreTimeSelect.setAdapter(commonShopTimeSelectAdapter);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            List<CreateBean> cs = new ArrayList<>();
            for (CommonShopTimeBean data : commonShopTimeSelectAdapter.getDatas()) {
                CreateBean createBean = new CreateBean();
                createBean.count = jobPreBean.addCount;
                try {
                    // The "小时" suffix is stripped and the hours are converted to minutes, so
                    // "2.5小时" gives 150 and "3.0小时" gives 180. If the text does not parse,
                    // timeLong stays 0.
                    createBean.timeLong = (int) (Float.valueOf(data.timeLenth.replace("小时", "").trim()) * 60);
                } catch (Exception e) {
                }
                try {
                    // calendar2 ("yyyy-MM-dd") and startTime ("HH:mm") are joined and parsed in
                    // the device time zone. A value such as startTime "08:00" becomes the epoch
                    // millis of 08:00 local time on that day. On a parse failure fromTime stays 0,
                    // but the bean is still added.
                    createBean.fromTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(data.calendar2 + " " + data.startTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cs.add(createBean);
            }
            mainViewModel.preCreateJob(
                    String.valueOf(jobPreBean.graPriceListBean.graId),
                    String.valueOf(jobPreBean.addCount),
                    cs);
        }
    }


    /**
     * Holds one slot's request data. fromTime is epoch millis, timeLong is minutes and count is
     * how many workers are wanted.
     */
    public class CreateBean {
        long fromTime;
        int timeLong;
        int count;
    }

    @Override
    public void initData() {
        super.initData();
        // The list is replaced with a single fresh default slot, so slots added by an earlier
        // addTime call are dropped each time the view is initialised.
        mhreTimeSelect.smoothScrollToPosition(0);
        commonShopTimeSelectAdapter.refreshNew(createTimeBean());
    }

    public void setJobPreBean(JobPreBean jobPreBean) {
        this.jobPreBean = jobPreBean;
    }

    private CommonShopTimeBean createTimeBean() {
        Calendar c = Calendar.getInstance();
        // Slots default to the same clock time on the next calendar day.
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date date = c.getTime();
        CommonShopTimeBean commonShopTimeBean = new CommonShopTimeBean();
        commonShopTimeBean.week = new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
        SimpleDateFormat date1 = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // calendar is the short "MM/dd" form for display. calendar2 is the full date that onClick
        // parses back into a timestamp.
        commonShopTimeBean.calendar = date1.format(date);
        commonShopTimeBean.calendar2 = date2.format(date);
        // Assumes UserManager already holds an init bean with userRuleInfo.
        InitBean.UserRuleInfoBean userRuleInfo = UserManager.get().getInitBean().userRuleInfo;
        if (!StringUtils.isBlank(userRuleInfo.defaultBeginTime)) {
            commonShopTimeBean.startTime = userRuleInfo.defaultBeginTime;
        } else {
            commonShopTimeBean.startTime = "08:00";
        }
        if (userRuleInfo.defaultTimeLong > 0) {
            // defaultTimeLong is minutes, so 150 becomes "2.5小时". Locale.US keeps the decimal
            // point as '.', which Float.valueOf in onClick needs.
            commonShopTimeBean.timeLenth = String.format(Locale.US, "%.1f%s", userRuleInfo.defaultTimeLong / 60.0f, "小时");
        } else {
            commonShopTimeBean.timeLenth = "3.0小时";
        }
        return commonShopTimeBean;
    }

    public void addTime() {
        commonShopTimeSelectAdapter.addData(createTimeBean());
    }

    @Override
    public int getType() {
        return MainCommonShopTimeSelectView;
    }
}
