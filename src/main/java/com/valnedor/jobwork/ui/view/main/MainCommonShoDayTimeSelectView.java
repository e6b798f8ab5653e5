/*
 * Builds a six-month calendar in whose adapter the user marks a start date, an end date and
 * holiday days, and lets the user pick a daily start and end time from ShopTimeSelectDialog. The
 * isStart flag, set by whichever time field was tapped, tells the shared dialog callback which
 * field to fill. On OK it packs the dates, times and holidays into a CreateBean and calls
 * preCreateJob with the grade id and added count from the JobPreBean given through setJobPreBean.
 * initData restores the default times and rebuilds the calendar from today's date.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.MainCommonDayTimeCalendarMonthAdapter;
import com.valnedor.jobwork.ui.dialog.ShopTimeSelectDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.DateEntity;
import com.valnedor.jobwork.ui.mvvm.api.bean.JobPreBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MonthEntity;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@BindLayout(R.layout.work_view_common_shop_day)
public class MainCommonShoDayTimeSelectView extends BaseMainLinearLayout {

    private TextView tvQchu,tvStartSelect,tvEndSelect;
    private MainCommonDayTimeCalendarMonthAdapter monthAdapter;

    private ShopTimeSelectDialog shopTimeSelectDialog;

    private JobPreBean jobPreBean;

    /**
     * Shared with the dialog callback, so it is set before the dialog is shown.
     */
    private boolean isStart;

    /**
     * Formats calendar days as four-digit year, month and day joined by hyphens for the request
     * fields.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MainCommonShoDayTimeSelectView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvQchu = findViewById(R.id.tvQchu);
        tvStartSelect = findViewById(R.id.tvStartSelect);
        tvEndSelect = findViewById(R.id.tvEndSelect);
        RecyclerView rvCalendar = findViewById(R.id.rvCalendar);
        rvCalendar.setLayoutManager(new LinearLayoutManager(context));
        monthAdapter = new MainCommonDayTimeCalendarMonthAdapter(context,null);
        rvCalendar.setAdapter(monthAdapter);
        shopTimeSelectDialog = new ShopTimeSelectDialog(context);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvQchu);
        setOnClickListener(R.id.tvOk);
        setOnClickListener(tvStartSelect);
        setOnClickListener(tvEndSelect);

        // The adapter decides when to call showClear; this only reveals the clear button, and
        // clicking that button clears the selection and hides it again.
        monthAdapter.setMothAdapterCallback(new MainCommonDayTimeCalendarMonthAdapter.MothAdapterCallback() {
            @Override
            public void showClear() {
                tvQchu.setVisibility(VISIBLE);
            }
        });

        shopTimeSelectDialog.setShopTimeSelectCallback(new ShopTimeSelectDialog.ShopTimeSelectCallback() {
            @Override
            public void timeDay(String day) {

            }

            @Override
            public void timeSelect(String content) {
                if (isStart){
                    tvStartSelect.setText(content);
                }else {
                    tvEndSelect.setText(content);
                }
            }

            @Override
            public void timeLenth(String lenth) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvStartSelect:
                isStart = true;
                // Offers only the times before the current end time, because the loop stops at the
                // end value. E.g. with options 07:00, 08:00, 09:00 and end 09:00, the start may be
                // 07:00 or 08:00. If the end text matches no option, every option is offered.
                List<String> timeSelects = ShopTimeSelectDialog.getTimeSelects();
                List<String> tempList = new ArrayList<>();
                String endSelect = tvEndSelect.getText().toString();
                for (String s:timeSelects){
                    if (TextUtils.equals(s,endSelect)) break;
                    tempList.add(s);
                }
                shopTimeSelectDialog.setTimeList(tempList,tvStartSelect.getText().toString(),ShopTimeSelectDialog.SHOP_TIME_SELECT);
                shopTimeSelectDialog.show();
                break;
            case R.id.tvEndSelect:
                isStart = false;
                List<String> timeSelects2 = ShopTimeSelectDialog.getTimeSelects();
                List<String> tempList2 = new ArrayList<>();
                String startSelect = tvStartSelect.getText().toString();
                // add turns on only after the start value has been seen, so only later times are
                // offered, e.g. start 07:00 among 07:00, 08:00, 09:00 yields 08:00 and 09:00. If
                // the start text matches no option, the list is empty.
                boolean add = false;
                for (String s:timeSelects2){
                    if (add){
                        tempList2.add(s);
                    }
                    if (TextUtils.equals(s,startSelect)){
                        add = true;
                    }
                }
                shopTimeSelectDialog.setTimeList(tempList2,tvEndSelect.getText().toString(),ShopTimeSelectDialog.SHOP_TIME_SELECT);
                shopTimeSelectDialog.show();
                break;
            case R.id.tvQchu:
                monthAdapter.clear();
                tvQchu.setVisibility(GONE);
                break;
            case R.id.tvOk:
                // Only the two range dates are checked; the time fields are not, because initData
                // gives them default values.
                if (monthAdapter.getStartDateEntity()==null){
                    ToastUtils.showShortToast("选择工作起始日期");
                    return;
                }

                if (monthAdapter.getEndDataEntity()==null){
                    ToastUtils.showShortToast("选择工作结束日期");
                    return;
                }

                CreateBean createBean = new CreateBean();

                createBean.fromDate = simpleDateFormat.format(monthAdapter.getStartDateEntity().getCalendar().getTime());
                createBean.endDate = simpleDateFormat.format(monthAdapter.getEndDataEntity().getCalendar().getTime());
                // The pickers hold hour and minute only, so seconds are appended, e.g. 08:00
                // becomes 08:00:00.
                createBean.fromTime = tvStartSelect.getText().toString()+":00";
                createBean.endTime = tvEndSelect.getText().toString()+":00";
                List<MainCommonShoDayTimeSelectView.CreateBean.CreateHoli> holis = new ArrayList<>();
                // Every calendar cell whose type is 11 is sent as a holiday, formatted like the
                // range dates.
                for (DateEntity dateEntity:monthAdapter.getDateEntities()){
                    if (dateEntity.getType()==11){
                        CreateBean.CreateHoli createHoli = new CreateBean.CreateHoli();
                        createHoli.holiday = simpleDateFormat.format(dateEntity.getCalendar().getTime());
                        holis.add(createHoli);
                    }
                }
                createBean.holidaysByDate = holis;

                // setJobPreBean must have supplied a bean with a selected grade before OK; its
                // graId and addCount are sent as strings.
                mainViewModel.preCreateJob(String.valueOf(jobPreBean.graPriceListBean.graId),
                        String.valueOf(jobPreBean.addCount),
                        createBean);
                break;
        }
    }


    /**
     * 算出日历
     */
    private void initCalendar() {
        List<MonthEntity> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Pinning the day to 1 keeps every later month, after add(MONTH, 1), on its first day, so
        // the weekday read below is always that of the first.
        calendar.set(year, month, 1);

        for (int i = 0; i < 6; i++) {/* 算出6个月 */
            List<DateEntity> dates = new ArrayList<>();
            MonthEntity monthEntity = new MonthEntity();

            /* 得到本月最大日期 如 30或者31*/
            int maxDay = calendar.getActualMaximum(Calendar.DATE);
			
			/* i=0为本月,非0为之后的月份 */
            /* 得到本月的一号是星期几(第一行前面空出几格) */
            int index = calendar.get(Calendar.DAY_OF_WEEK);

            // Builds a Monday-first grid. Calendar numbers Sunday 1 through Saturday 7, so a month
            // starting on Wednesday (4) gets 4 - 2 = 2 blank cells, and one starting on Sunday
            // gets 6.
            if (index != Calendar.SUNDAY) {
                index = index - Calendar.MONDAY;
            } else {
                index = 6;/* 星期日为上一行最后一个 */
            }

            for (int j = 0; j < index; j++) {/* 前面空日期处理 */
                DateEntity dateEntity = new DateEntity();
                //占位类型
                dateEntity.setType(1);
                dates.add(dateEntity);
            }

            for (int j = 1; j <= maxDay; j++) {/* 本月日期 */
                DateEntity dateEntity = new DateEntity();
                // Each day gets its own clone, because the loop calendar moves on to later months.
                Calendar calendarClone = (Calendar) calendar.clone();
                calendarClone.set(Calendar.DAY_OF_MONTH,j);
                dateEntity.setCalendar(calendarClone);
                if (i == 0) {
                    //设置类型为是否已经过去
                    dateEntity.setType(j < day ? 4 : 0);
                } else {
                    dateEntity.setType(0);
                }

                if (i == 0 && day == j) {/* 第一个月要把今日标记出来 */
                    dateEntity.setDate(77);/* 77为特殊日期 */
                } else {
                    dateEntity.setDate(j);
                }
                // Records which of the six months the cell belongs to; 0 is the current month.
                dateEntity.setParentPos(i);
                dates.add(dateEntity);
            }
            //月输出格式
            monthEntity.setTitle(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
            monthEntity.setList(dates);
            calendar.add(Calendar.MONTH, 1);/* 下一个月 */
            list.add(monthEntity);
        }
        monthAdapter.refreshNew(list);
    }
    
    @Override
    public void initData() {
        super.initData();
        // Each refresh hides the clear button, calls the adapter's remove, restores 08:00 to 11:00
        // and rebuilds the calendar from the current date, so earlier picks are dropped.
        tvQchu.setVisibility(GONE);
        monthAdapter.remove();
        tvStartSelect.setText("08:00");
        tvEndSelect.setText("11:00");
        initCalendar();
    }

    public void setJobPreBean(JobPreBean jobPreBean) {
        this.jobPreBean = jobPreBean;
    }

    @Override
    public int getType() {
        return MainCommonShoDayTimeSelectView_2;
    }

    /**
     * Request body for preCreateJob: dates as yyyy-MM-dd, times with seconds, and one CreateHoli
     * per holiday day.
     */
    public static class CreateBean{
        public String fromDate;
        public String endDate;

        public String fromTime;
        public String endTime;

        public List<CreateHoli> holidaysByDate;

        public static class CreateHoli {
            public String holiday;
        }
    }


}
