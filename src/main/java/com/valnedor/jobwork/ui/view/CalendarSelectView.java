/*
 * Shows one day's schedule as a sideways list of job cards laid over a time scale, and lets the
 * user cancel a job. setCalendarAdapterDatas takes a CalendarBean and hands its bigModule to
 * setCalendarTime. That method sets the header labels and gives the adapter the start time, the
 * span in minutes and the pixel height it uses to place each card; then the list is refreshed.
 * Tapping a card fills and shows the cancel dialog, and confirming it calls the view model, whose
 * result closes the dialog. The host's lifecycle starts and pauses the blur layer, and tapping
 * that layer notifies the callback set through setOnCalendarSelectCallback.
 */
package com.valnedor.jobwork.ui.view;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alamkanak.weekview.CalendarMarkView;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.UseUserCancleDailog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.calender.CalendarViewModel;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;

import io.alterac.blurkit.BlurLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 简介: 日历选择时间
 */

public class CalendarSelectView extends FrameLayout implements LifecycleCallback, OnItemClickListener<CalendarBean.JobsBean> {
    private CalendarSelectAdapter calendarSelectAdapter;
    private RecyclerView rvCalendarSelect;
    private TextView tvMonthYear, tvWeek, tvCount;
    private BlurLayout blurLayout;
    private CalendarMarkView calendarMarkView;
    private OnCalendarSelectCallback onCalendarSelectCallback;
    private UseUserCancleDailog useUserCancleDailog;
    private CalendarViewModel calendarViewModel;
    /**
     * Module from the last data set; its id is sent with every cancel request, so
     * setCalendarAdapterDatas has to run before a card can be cancelled.
     */
    private CalendarBean.BigModuleBean bigModuleBean;

    /**
     * Told when the blurred layer is tapped; the view itself does nothing else on that tap.
     */
    public interface OnCalendarSelectCallback {
        void onCalendarSelectCallback();
    }

    public CalendarSelectView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity that is also a LifecycleOwner, because it is cast to
     * both: once to bind the view model and once to observe cancel results.
     */
    public CalendarSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registers this view as the lifecycle callback, which is how onStart and onStop below get
        // to drive the blur.
        new LifecycleHelper(context).setCallback(this);
        calendarViewModel = CalendarViewModel.bind(((FragmentActivity) context), CalendarViewModel.class);

        LayoutInflater.from(context).inflate(R.layout.work_view_canlendar_select, this, true);

        tvMonthYear = findViewById(R.id.tvMonthYear);
        tvWeek = findViewById(R.id.tvWeek);
        blurLayout = findViewById(R.id.blurLayout);
        tvCount = findViewById(R.id.tvCount);

        rvCalendarSelect = findViewById(R.id.rvCalendarSelect);
        calendarMarkView = findViewById(R.id.calendarMarkView);


        // Cards scroll sideways, and each one is a column over the same vertical time scale.
        rvCalendarSelect.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        calendarSelectAdapter = new CalendarSelectAdapter(context, this);
        rvCalendarSelect.setAdapter(calendarSelectAdapter);


        useUserCancleDailog = new UseUserCancleDailog(context);
        // Confirming in the dialog cancels the job it was given in itemClick, sending that job's
        // id and type with the current module id.
        useUserCancleDailog.setOnCancleCallback(new UseUserCancleDailog.OnCancleCallback() {
            @Override
            public void onCancle(CalendarBean.JobsBean jobsBean) {
                calendarViewModel.cancelAppointment(String.valueOf(jobsBean.id), jobsBean.type, String.valueOf(bigModuleBean.id));
            }
        });


        // Any result, success or failure, closes the dialog; the list is not refreshed here.
        calendarViewModel.cancelAppointmentData.observe(((LifecycleOwner) context), new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                useUserCancleDailog.dismiss();
            }
        });

        // A tap on the blur layer is forwarded to the callback, which needs to be set before that
        // tap.
        findViewById(R.id.blurLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalendarSelectCallback.onCalendarSelectCallback();
            }
        });
    }


    public void setOnCalendarSelectCallback(OnCalendarSelectCallback onCalendarSelectCallback) {
        this.onCalendarSelectCallback = onCalendarSelectCallback;
    }

    /**
     * The header shows the module start date with slashes and its weekday; a date that does not
     * parse keeps the previous weekday text.
     */
    private void setCalendarTime(CalendarBean.BigModuleBean bean) {
        this.bigModuleBean = bean;
        tvMonthYear.setText(bean.moduleFromDate.replaceAll("-", "/"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE");
        try {
            Date date = sdf.parse(bean.moduleFromDate);
            tvWeek.setText(weekFormat.format(date));
        } catch (Exception e) {
        }

        // The span is counted in whole minutes from the start date and time to the end date and
        // time, so 08:00:00 to 18:00:00 on the same day gives 600. The mark view draws its scale
        // from that span and the start hour and minute. The adapter gets the start instant, the
        // span and the scale's height so that cards line up with the scale. If any step throws,
        // the remaining setters are skipped and the adapter keeps its earlier values.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf1.parse(bean.moduleFromDate + " " + bean.fromTime);
            Date endDate = sdf1.parse(bean.moduleToDate + " " + bean.toTime);
            long minute = (endDate.getTime() - startDate.getTime()) / 1000 / 60;
            String[] times = bean.fromTime.split(":");
            calendarMarkView.setMarkDatas(minute, Integer.valueOf(times[0]), Integer.valueOf(times[1]));
            calendarSelectAdapter.setStartTime(startDate.getTime());
            calendarSelectAdapter.setMinute(minute);
            calendarSelectAdapter.setHeight(calendarMarkView.getmCalendarHeight());
        } catch (Exception e) {
        }
    }

    /**
     * Time settings reach the adapter before refreshNew, so the rebound cards use the new scale;
     * the list then scrolls back to the first card.
     */
    public void setCalendarAdapterDatas(CalendarBean bean) {
        setCalendarTime(bean.bigModule);
        calendarSelectAdapter.refreshNew(bean.jobs);
        rvCalendarSelect.smoothScrollToPosition(0);

        // The count label reads n/n, for example 3/3 for three jobs.
        String size = String.valueOf(bean.jobs.size());
        tvCount.setText(TextUtils.concat(size, "/", size));
    }

    @Override
    public void onStart() {
        blurLayout.startBlur();
        blurLayout.lockView();
    }

    @Override
    public void onStop() {
        blurLayout.pauseBlur();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void itemClick(CalendarBean.JobsBean jobsBean, int position, final View view, RvBaseAdapter rvBaseAdapter) {
        useUserCancleDailog.setJobsBean(jobsBean);
        useUserCancleDailog.show();
    }

    /**
     * Places each job card by time, using pixels per minute equal to the scale height divided by
     * the module's span.
     */
    private class CalendarSelectAdapter extends RvBaseAdapter<CalendarBean.JobsBean> {
        private long startTime, minute;
        private int height;

        CalendarSelectAdapter(Context context, OnItemClickListener<CalendarBean.JobsBean> itemClickListener) {
            super(context, itemClickListener);
        }

        void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        void setMinute(long minute) {
            this.minute = minute;
        }

        void setHeight(int height) {
            this.height = height;
        }

        @Override
        protected RvBaseHolder<CalendarBean.JobsBean> initViewHolder(ViewGroup parent, int viewType) {
            return new RvBaseHolder<CalendarBean.JobsBean>(inflate(R.layout.work_item_calendar_select, parent)) {
                TextView tvFwyuan;
                FrameLayout flBack;
                TextView tvView;

                @Override
                public void initView() {
                    tvFwyuan = findViewById(R.id.tvFwyuan);
                    flBack = findViewById(R.id.flBack);
                    tvView = findViewById(R.id.tvView);
                }

                @Override
                public void bindDada(CalendarBean.JobsBean jobsBean, RvBaseAdapter adapter, int layoutPosition) {
                    tvFwyuan.setText(jobsBean.occName);
                    // With a height of 1200 and a span of 600 this gives 2 px per minute. A job
                    // starting at 09:30 on a scale that starts at 08:00 is 90 minutes in, so its
                    // topMargin is 180, and a workTimelong of 60 gives a card height of 120.
                    float small = (height * 1.0f) / minute;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The offset stays 0 when the job's date and time fail to parse, so such a
                    // card sits at the top of the scale.
                    long leaveTime = 0;
                    try {
                        Date startDate = sdf.parse(jobsBean.fromDate + " " + jobsBean.fromTime);
                        leaveTime = (startDate.getTime() - startTime) / 1000 / 60;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FrameLayout.LayoutParams params = (LayoutParams) flBack.getLayoutParams();
                    params.height = (int) (jobsBean.workTimelong * small);
                    params.topMargin = (int) (leaveTime * small);
                    flBack.setLayoutParams(params);

                    // Status codes 1, 0, 5, 4 and 6 each set a label and a background, and codes
                    // 0, 4 and 6 share one background. Any other code leaves the label and
                    // background that the recycled holder already had.
                    if (TextUtils.equals(jobsBean.statusCode, "1")) {
                        tvView.setText("匹配成功");
                        flBack.setBackgroundResource(R.drawable.work_bg_calendar_select_s1);
                    } else if (TextUtils.equals(jobsBean.statusCode, "0")) {
                        tvView.setText("正在预约");
                        flBack.setBackgroundResource(R.drawable.work_bg_calendar_select_s);
                    } else if (TextUtils.equals(jobsBean.statusCode, "5")) {
                        tvView.setText("已完成");
                        flBack.setBackgroundResource(R.drawable.work_bg_calendar_select_s2);
                    } else if (TextUtils.equals(jobsBean.statusCode, "4")) {
                        flBack.setBackgroundResource(R.drawable.work_bg_calendar_select_s);
                        tvView.setText("赶往中");
                    } else if (TextUtils.equals(jobsBean.statusCode, "6")) {
                        flBack.setBackgroundResource(R.drawable.work_bg_calendar_select_s);
                        tvView.setText("工作中");
                    }
                }
            };
        }
    }
}
