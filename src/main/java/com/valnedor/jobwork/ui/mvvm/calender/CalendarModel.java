/*
 * Declares the calendar calls that CalendarViewModel reaches through getModule. The ProxyTarget
 * annotation names CalendarModelIml as the backing class; its same-named methods return
 * Observables where these signatures return ModuleCall wrappers.
 */
package com.valnedor.jobwork.ui.mvvm.calender;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean2;
import com.syrifen.liblibrary.mvvm.BaseModule;
import com.syrifen.liblibrary.mvvm.ModuleCall;
import com.syrifen.liblibrary.mvvm.ProxyTarget;

import java.util.List;

@ProxyTarget(CalendarModelIml.class)
public interface  CalendarModel extends BaseModule{
    /**
     * Both calendar lookups take cId, and the implementation leaves it out of the request when it
     * equals "getCalendar".
     */
    ModuleCall<BaseBean<List<CalendarBean>>>  getCalendarToStaff(String cId);
    ModuleCall<BaseBean<List<CalendarBean2>>>  getCalendarToStaff2(String cId);
    ModuleCall<BaseBean>  cancelAppointment(String jobId,String type,String bigId);
    ModuleCall<BaseBean> bSelectCAndCreate(String jsonStr);
}
