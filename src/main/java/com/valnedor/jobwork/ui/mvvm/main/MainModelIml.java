/*
 * Maps each MainModel call onto the ApiServer interface that the constructor builds with
 * HttpSir.initServiceToMap, and MainModel names this class as its proxy target. Each method except
 * addRights packs its arguments into a fresh HashMap of request fields and returns the Observable
 * from the ApiServer method of the same name. addRights sends a raw JSON string as the request
 * body instead. Methods that take a params map copy its entries into a new map, so the map handed
 * to ApiServer is never the caller's own object.
 */
package com.valnedor.jobwork.ui.mvvm.main;

import android.text.TextUtils;

import com.valnedor.jobwork.ui.mvvm.api.ApiServer;
import com.valnedor.jobwork.ui.mvvm.api.ApiUrl;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.mvvm.BaseModuleImpl;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainModelIml extends BaseModuleImpl {

    /**
     * Set once in the constructor and used by every method, so no request can be built before
     * construction finishes.
     */
    private ApiServer apiSercer;

    public MainModelIml() {
        // All ApiServer paths resolve against this one base address, so every call in this class
        // goes to the same gateway.
        apiSercer = HttpSir.initServiceToMap(ApiServer.class, "https://api.example/gateway/api/");
    }

    public Observable<BaseBean<InitBean>> init(){
        // The server takes no parameters for this call, but ApiServer still expects a field map,
        // so an empty one is sent.
        HashMap<String, Object> map = new HashMap<>();
        return apiSercer.init(map);
    }

    public Observable<BaseBean<BusinessCenterBean>> businessCenter(String city){
        Map<String, Object> map = new HashMap<>();
        map.put("city", city);
        return apiSercer.businessCenter(map);
    }

    public Observable<BaseBean> attestationIdCard(String name, String idCard){
        Map<String, Object> map = new HashMap<>();
        map.put("cardName", name);
        map.put("cardId", idCard);
        return apiSercer.attestationIdCard(map);
    }

    /**
     * The caller's map is copied shallowly: later changes to the caller's map object do not reach
     * this request, but the values inside it are shared.
     */
    public Observable<BaseBean> shopMessageAttestation(Map<String, Object> params){
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        return apiSercer.shopMessageAttestation(map);
    }

    public Observable<BaseBean<List<OccsBean>>> getJobMans(){
        HashMap<String, Object> map = new HashMap<>();
        return apiSercer.getJobMans(map);
    }

    public Observable<BaseBean<ShopTimeBean>> preCreateJob(Map<String, Object> params){
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        return apiSercer.preCreateJob(map);
    }

    public Observable<BaseBean> createJob(Map<String, Object> params){
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        return apiSercer.createJob(map);
    }

    public Observable<JsonObject> getVipWorkers(){
        HashMap<String, Object> map = new HashMap<>();
        return apiSercer.getVipWorkers(map);
    }

    public Observable<BaseBean<WorkJobBean>> getWorkState(){
        HashMap<String, Object> map = new HashMap<>();
        return apiSercer.getWorkState(map);
    }

    /**
     * The job id goes out under the key jmId, and lon and lat are boxed to Double inside the map.
     */
    public Observable<BaseBean> workBegin(String jobId, double lon, double lat, String address){
        Map<String, Object> map = new HashMap<>();
        map.put("jmId", jobId);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("address", address);
        return apiSercer.workBegin(map);
    }

    public Observable<BaseBean> workFinish(String jobId, double lon, double lat, String address, String clickFinish){
        Map<String, Object> map = new HashMap<>();
        map.put("jmId", jobId);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("address", address);
        // When clickFinish is null or "", the key is left out entirely rather than sent empty, so
        // the server never sees the field.
        if (!TextUtils.isEmpty(clickFinish)){
            map.put("clickFinish", clickFinish);
        }
        return apiSercer.workFinish(map);
    }

    public Observable<BaseBean<WxPayBean>> pay(String prePayId, String payType){
        Map<String, Object> map = new HashMap<>();
        map.put("prePayId", prePayId);
        map.put("payType", payType);
        return apiSercer.pay(map);
    }

    public Observable<BaseBean> addRights(String json){
        // The string is not checked or parsed here; it becomes the body as is, tagged as UTF-8
        // JSON, so a malformed string fails only on the server.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return apiSercer.addRights(requestBody);
    }

    public Observable<BaseBean<UpdateBean>> appVersion(){
        Map<String, Object> map = new HashMap<>();
        // These are fixed literals, so the update check always reports the same version and
        // channel whatever build is actually running, plus the role from ApiUrl.
        map.put("versionCode", "3.1.0");
        map.put("channel", "huawei");
        map.put("role", ApiUrl.ROLE);
        return apiSercer.appVersion(map);
    }

}
