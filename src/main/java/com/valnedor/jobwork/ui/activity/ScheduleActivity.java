/*
 * Shows the user's bookings on a week calendar and lets them open the jobs of one booking.
 * initData asks UserViewModel for calendar data. When the data arrives, the list is stored in
 * calendarBeans and the week view is refreshed, which makes it call onMonthChange or onWeekChange
 * to turn each booking into a WeekViewEvent. Tapping an event either hands its only job straight
 * to CalendarSelectView or animates that overlay in. The overlay is animated out toward the tap
 * point kept in the event field. This happens on back, from the overlay's own callback, or after a
 * cancellation result, which also reloads the calendar.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.text.TextUtils;
import android.view.View;

import com.alamkanak.calendar.CalendarListener;
import com.alamkanak.calendar.CalendarWeekView;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekViewEvent;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.calender.CalendarViewModel;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.valnedor.jobwork.ui.view.CalendarSelectView;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.helper.view_anim.ViewAnimSetHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@BindAction(actionBackImage = R.mipmap.ic_work_black_back, actionNead = true, actionRightTxtColor = R.color.color_txt1)
@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_schedule)
public class ScheduleActivity extends BaseActivity implements MonthLoader.MonthChangeListener, CalendarListener {

    /**
     * Overlay added above the layout and kept hidden until a booking with several jobs is tapped.
     */
    private CalendarSelectView calendarSelectView;
    private CalendarWeekView calendarWeekView;
    /**
     * Event that last opened the overlay. Its clickPoint is the point the closing animations
     * shrink toward. Only the several-jobs branch of onEventClick sets it.
     */
    private WeekViewEvent event;
    /**
     * Bookings from the latest calendar load. While this is null, both event builders return empty
     * lists.
     */
    private List<CalendarBean> calendarBeans;

    private UserViewModel userViewModel;
    private CalendarViewModel calendarViewModel;

    @Override
    protected void initView() {
        calendarSelectView = new CalendarSelectView(this);
        addTopView(calendarSelectView);
        calendarSelectView.setVisibility(View.GONE);
        calendarWeekView = (CalendarWeekView) findViewById(R.id.calendarWeekView);
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        calendarViewModel = CalendarViewModel.bind(this, CalendarViewModel.class);
        registerLoadingViewModel(calendarViewModel);
        registerLoadingViewModel(userViewModel);
    }

    @Override
    protected void initClick() {
        calendarWeekView.setCalendarListener(this);
        // Each result replaces the whole list. refresh then makes the week view ask for its events
        // again, so they are rebuilt from the new data.
        userViewModel.getCalendarData.observe(this, new Observer<ModuleResult<BaseBean<List<CalendarBean>>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<List<CalendarBean>>> baseBeanModuleResult) {
                calendarBeans = baseBeanModuleResult.data.data;
                calendarWeekView.refresh();
            }
        });
        // After a cancellation result, the overlay is closed if it is showing and the calendar is
        // fetched again. The cancelled booking's new state therefore comes from the server rather
        // than from a local edit.
        calendarViewModel.cancelAppointmentData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> baseBeanModuleResult) {
                if (calendarSelectView.getVisibility() != View.GONE) {
                    ViewAnimSetHelper.scaleAlphaOut2(calendarSelectView, event.clickPoint.x, event.clickPoint.y);
                }
                userViewModel.getCalendar();
            }
        });
        calendarSelectView.setOnCalendarSelectCallback(new CalendarSelectView.OnCalendarSelectCallback() {
            @Override
            public void onCalendarSelectCallback() {
                if (calendarSelectView.getVisibility() != View.GONE) {
                    ViewAnimSetHelper.scaleAlphaOut2(calendarSelectView, event.clickPoint.x, event.clickPoint.y);
                }
            }
        });
    }

    @Override
    protected void initData() {
        setActionTitle("工作日程表");
        // The result of this first fetch comes back through the getCalendarData observer set up in
        // initClick.
        userViewModel.getCalendar();
    }

    @Override
    protected void leftClick() {
        onBackPressed();
    }

    /**
     * Keeps bookings whose start has the given YEAR and MONTH. The raw values are compared, so
     * month must use the zero-based numbering of Calendar.MONTH; a booking starting in March has
     * MONTH 2 and matches only month == 2.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int year, int month) {
        List<WeekViewEvent> events = new ArrayList<>();
        if (calendarBeans != null) {
            for (CalendarBean item : calendarBeans) {
                // Bookings without jobs produce no event.
                if (item.jobs.isEmpty()) continue;
                try {
                    // The start is the from date and from time joined by a space. If parsing fails
                    // or a field is missing, an exception is thrown, and the empty catch below
                    // drops only that booking.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar date = Calendar.getInstance();
                    date.setTime(simpleDateFormat.parse(item.bigModule.moduleFromDate + " " + item.bigModule.fromTime));

                    if (date.get(Calendar.YEAR) == year && date.get(Calendar.MONTH) == month) {
                        // The clone keeps the start's calendar settings. setTime then replaces its
                        // instant with the parsed end.
                        Calendar date2 = (Calendar) date.clone();
                        date2.setTime(simpleDateFormat.parse(item.bigModule.moduleToDate + " " + item.bigModule.toTime));
                        WeekViewEvent event = new WeekViewEvent(item.bigModule.id, item.bigModule.statusDesc, date, date2);
                        event.setType(1);
                        event.setCount(item.jobs.size());
                        // Default colour. Status "1" and status "5" replace it, and every other
                        // code keeps it.
                        event.setColor(getResources().getColor(R.color.color_calendar_2));
                        if (TextUtils.equals(item.bigModule.statusCode, "1")) {
                            event.setColor(getResources().getColor(R.color.color_pp_success));
                        } else if (TextUtils.equals(item.bigModule.statusCode, "5")) {
                            event.setColor(getResources().getColor(R.color.color_calendar_1));
                        }
                        // For the five known codes, this replaces the statusDesc name given to the
                        // constructor, and other codes keep statusDesc. A null statusCode makes
                        // the switch throw, so the catch drops the booking.
                        switch (item.bigModule.statusCode) {
                            case "0":
                                event.setName("正在预约");
                                break;
                            case "1":
                                event.setName("匹配成功");
                                break;
                            case "4":
                                event.setName("赶往中");
                                break;
                            case "6":
                                event.setName("工作中");
                                break;
                            case "5":
                                event.setName("已完成");
                                break;
                        }

                        // Counts jobs with status "1". When the booking's own status is "5", every
                        // job counts. With three jobs, one of them "1", booking "0" gives "1/3"
                        // and booking "5" gives "3/3".
                        int count = 0;
                        for (CalendarBean.JobsBean item2 : item.jobs) {
                            if (TextUtils.equals(item2.statusCode, "1") || TextUtils.equals(item.bigModule.statusCode, "5")) {
                                count++;
                            }
                        }
                        if (item.jobs.size() == 1) {
                            event.setNeadCheek(false);
                            event.setNeadBottom(false);
                        }
                        event.setBottomDes(count + "/" + item.jobs.size());
                        events.add(event);
                    }
                } catch (Exception e) {
                }
            }
        }
        return events;
    }

    /**
     * Back first closes the overlay if it is visible, animating it toward the saved click point.
     * Only when the overlay is not showing does it finish through UiHelper, which also sets the
     * result.
     */
    @Override
    public void onBackPressed() {
        if (calendarSelectView.getVisibility() == View.VISIBLE) {
            ViewAnimSetHelper.scaleAlphaOut2(calendarSelectView, event.clickPoint.x, event.clickPoint.y);
        } else {
            UiHelper.with(this).finish().setResult();
        }
    }

    /**
     * Same as onMonthChange, but filters by the visible range and uses drawables instead of
     * colours. A booking is included when its start lies in [startDay, endDay], both ends
     * inclusive.
     */
    @Override
    public List<WeekViewEvent> onWeekChange(Calendar startDay, Calendar endDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<WeekViewEvent> events = new ArrayList<>();
        if (calendarBeans != null) {
            for (CalendarBean item : calendarBeans) {
                if (item.jobs.isEmpty()) continue;
                try {
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar date = Calendar.getInstance();
                    date.setTime(simpleDateFormat2.parse(item.bigModule.moduleFromDate + " " + item.bigModule.fromTime));

                    if (date.getTimeInMillis() >= startDay.getTimeInMillis() &&
                            date.getTimeInMillis() <= endDay.getTimeInMillis()) {
                        Calendar date2 = (Calendar) date.clone();
                        // The end is parsed with the outer formatter and the start with the inner
                        // one. Both use the same pattern.
                        date2.setTime(simpleDateFormat.parse(item.bigModule.moduleToDate + " " + item.bigModule.toTime));
                        WeekViewEvent event = new WeekViewEvent(item.bigModule.id, item.bigModule.statusDesc, date, date2);
                        event.setType(1);
                        event.setCount(item.jobs.size());
                        // Bookings with several jobs and bookings with one job get different back
                        // drawables. Status "1" and status "5" swap in their own set of drawables,
                        // keeping the same split.
                        event.setBackResource(item.jobs.size() > 1 ? R.drawable.bg_calendar_back2 : R.drawable.bg_calendar_back22);
                        event.setBottomBackResource(R.drawable.bg_calendar_back_bottom2);
                        if (TextUtils.equals(item.bigModule.statusCode, "1")) {
                            event.setBackResource(item.jobs.size() > 1 ? R.drawable.bg_calendar_back3 : R.drawable.bg_calendar_back33);
                            event.setBottomBackResource(R.drawable.bg_calendar_back_bottom3);
                        } else if (TextUtils.equals(item.bigModule.statusCode, "5")) {
                            event.setBackResource(item.jobs.size() > 1 ? R.drawable.bg_calendar_back1 : R.drawable.bg_calendar_back11);
                            event.setBottomBackResource(R.drawable.bg_calendar_back_bottom1);
                        }
                        switch (item.bigModule.statusCode) {
                            case "0":
                                event.setName("正在预约");
                                break;
                            case "1":
                                event.setName("匹配成功");
                                break;
                            case "4":
                                event.setName("赶往中");
                                break;
                            case "6":
                                event.setName("工作中");
                                break;
                            case "5":
                                event.setName("已完成");
                                break;
                        }

                        int count = 0;
                        for (CalendarBean.JobsBean item2 : item.jobs) {
                            if (TextUtils.equals(item2.statusCode, "1") || TextUtils.equals(item.bigModule.statusCode, "5")) {
                                count++;
                            }
                        }
                        if (item.jobs.size() == 1) {
                            event.setNeadCheek(false);
                            event.setNeadBottom(false);
                        }
                        if (item.jobs.size() > 0) {
                            // The first job's occName labels the whole event.
                            event.setJobName(item.jobs.get(0).occName);
                        }
                        event.setBottomDes(count + "/" + item.jobs.size());
                        events.add(event);
                    }
                } catch (Exception e) {
                }
            }
        }
        return events;
    }

    /**
     * Finds the booking whose bigModule id matches the event, and the first match wins. With one
     * job, the adapter data is set and that job is opened through itemClick at index 0, without
     * showing the overlay or saving the event. With several jobs, the overlay grows from the tap
     * point, the event is kept for closing, and the jobs are loaded. If nothing matches, nothing
     * happens.
     */
    @Override
    public void onEventClick(WeekViewEvent event) {
        if (calendarBeans != null) {
            for (CalendarBean item : calendarBeans) {
                if (item.bigModule.id == event.getId()) {
                    if (item.jobs.size() == 1) {
                        calendarSelectView.setCalendarAdapterDatas(item);
                        calendarSelectView.itemClick(item.jobs.get(0), 0, null, null);
                    } else {
                        ViewAnimSetHelper.scaleAlphaIn2(calendarSelectView, event.clickPoint.x, event.clickPoint.y);
                        this.event = event;
                        calendarSelectView.setCalendarAdapterDatas(item);
                    }
                    return;
                }
            }
        }
    }
}
