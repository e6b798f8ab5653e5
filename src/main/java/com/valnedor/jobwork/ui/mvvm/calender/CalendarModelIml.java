/*
 * Builds request parameters for the calendar endpoints and passes them to one ApiServer proxy
 * created in the constructor. The lookup and cancel calls send a map of named fields.
 * bSelectCAndCreate sends the caller's string as a raw JSON body. Each method returns the server
 * Observable unchanged.
 */
package com.valnedor.jobwork.ui.mvvm.calender;

import android.text.TextUtils;

import com.valnedor.jobwork.ui.mvvm.api.ApiServer;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean2;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.mvvm.BaseModuleImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CalendarModelIml extends BaseModuleImpl{
    /**
     * Service proxy built by HttpSir for ApiServer against a fixed base URL; all four methods send
     * their requests through it.
     */
    private ApiServer apiSercer;

    public CalendarModelIml(){
        apiSercer = HttpSir.initServiceToMap(ApiServer.class,"https://www.company.example/gateway/api/");
    }

    public Observable<BaseBean<List<CalendarBean>>> getCalendarToStaff(String cId){
        Map<String,Object> args = new HashMap<>();
        // "getCalendar" works as a sentinel: passing it leaves the map empty, so no cId is sent.
        // Any other value, including null, is put under "cId".
        if(!TextUtils.equals("getCalendar",cId)){
            args.put("cId",cId);
        }
        return apiSercer.getCalendarToStaff(args);
    }

    public Observable<BaseBean<List<CalendarBean2>>> getCalendarToStaff2(String cId){
        Map<String,Object> args = new HashMap<>();
        // Same sentinel rule as getCalendarToStaff; only the endpoint and the response type
        // differ.
        if(!TextUtils.equals("getCalendar",cId)){
        args.put("cId",cId);
        }
        return apiSercer.getCalendarToStaff2(args);
    }

    /**
     * jobId is sent as "id".
     */
    public Observable<BaseBean> cancelAppointment(String jobId,String type,String bigId){
        // All three values are put in as given, nulls included, with no filtering.
        Map<String,Object> args = new HashMap<>();
            args.put("id",jobId);
            args.put("type",type);
        args.put("bigId",bigId);
        return apiSercer.cancelAppointment(args);
    }

    public Observable<BaseBean>  bSelectCAndCreate(String  jsonStr){
        // The media type declares UTF-8, so OkHttp encodes jsonStr as UTF-8 bytes; the string is
        // not checked for valid JSON here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return apiSercer.bSelectCAndCreate(requestBody);
    }
}
