/*
 * Runs the calendar requests and publishes their outcomes through public LiveData fields. Each
 * public method sets loaddingState to true, enqueues a CalendarModel call, and clears
 * loaddingState first thing in the callback. A result reaches its LiveData only when both the
 * ModuleResult and its BaseBean report success. A BaseBean failure shows the server's msg as a
 * toast instead, and a failed ModuleResult posts nothing.
 */
package com.valnedor.jobwork.ui.mvvm.calender;

import android.arch.lifecycle.MutableLiveData;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean2;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleCallback;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.util.List;

/**
 *  日历的viewModel
 */
public class CalendarViewModel extends BaseViewModel {

    public final MutableLiveData<ModuleResult<BaseBean>> cancelAppointmentData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> bSelectCAndCreateData = new MutableLiveData<>();
    /**
     * Holds CalendarBean2 lists from getCalendarToStaff2, not the CalendarBean variant, even
     * though the field name has no suffix.
     */
    public final MutableLiveData<ModuleResult<BaseBean<List<CalendarBean2>>>> getCalendarToStaffData = new MutableLiveData<>();

    /**
     * Delegates to getCalendarToStaff2 on the model, so the "getCalendar" sentinel for cId applies
     * here too.
     */
    public void getCalendarToStaff(String cId) {
        loaddingState.setValue(true);
        getModule(CalendarModel.class).getCalendarToStaff2(cId).enqueue(new ModuleCallback<BaseBean<List<CalendarBean2>>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<List<CalendarBean2>>> data) {
                loaddingState.setValue(false);
                // A null result is ignored: the loading flag is already cleared and no value is
                // posted.
                if (data != null) {
                    if (data.isSuccess()) {
                        if (data.data.isSuccess()) {
                            getCalendarToStaffData.setValue(data);
                        } else{
                            // Only the server message is shown; getCalendarToStaffData keeps
                            // whatever value it held before.
                            ToastUtils.showShortToast(data.data.msg);
                        }
                    }
                }
            }
        });
    }

    public void cancelAppointment(String jobId,String type,String bigId) {
        loaddingState.setValue(true);
        getModule(CalendarModel.class).cancelAppointment(jobId,type,bigId).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                // Posts to cancelAppointmentData only on the double success, so every emission
                // carries a BaseBean whose isSuccess was true.
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        cancelAppointmentData.setValue(data);
                    } else{
                        ToastUtils.showShortToast(data.data.msg);
                    }
                }
            }
        });
    }

    public void bSelectCAndCreate(String  json) {
        loaddingState.setValue(true);
        getModule(CalendarModel.class).bSelectCAndCreate(json).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                // Same two-level check as cancelAppointment; json was passed through unchanged and
                // sent as the request body.
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        bSelectCAndCreateData.setValue(data);
                    } else{
                        ToastUtils.showShortToast(data.data.msg);
                    }
                }
            }
        });
    }

}
