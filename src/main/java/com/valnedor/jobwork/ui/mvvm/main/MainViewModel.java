/*
 * Runs the main screens' server calls and hands their results to the UI through LiveData. Each
 * public method gets the MainModel module via getModule, enqueues a call, and in the callback sets
 * the matching MutableLiveData field, which observers watch. Most callbacks publish only when both
 * the transport result and the body's own isSuccess pass; many show the server's msg as a toast
 * instead on a body failure. loaddingState is set true before the calls that show progress and
 * false in their callbacks. Some callbacks add local data to the response before publishing it,
 * and getVipWorkers parses raw JSON into VipStaffDataBean groups. mCity is the one piece of shared
 * state: it lets businessCenter skip a repeat lookup for the same city.
 */
package com.valnedor.jobwork.ui.mvvm.main;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.JobPreBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.VipStaffDataBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayTimeSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopTimeSelectView;
import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleCallback;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewModel extends BaseViewModel {

    /**
     * The ModuleResult fields are set from the callbacks of the methods with matching names. In
     * nearly all cases they receive only successful results, so an observer firing usually means
     * the call worked.
     */
    public final MutableLiveData<ModuleResult<BaseBean<InitBean>>> initData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<BusinessCenterBean>>> businessCenterData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<BusinessCenterBean>>> businessCenterData2 = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> attestationIdCardData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> shopMessageAttestationData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<List<OccsBean>>>> getJobMansData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<ShopTimeBean>>> preCreateJobData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> createJobData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<WorkJobBean>>> getWorkStateData = new MutableLiveData<>();
    /**
     * Unlike its neighbours, this holds the list parsed by getVipWorkers rather than the server's
     * wrapped bean.
     */
    public final MutableLiveData<ModuleResult<List<VipStaffDataBean>>> getVipWorkersData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> workBeginData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> workFinishData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> addRights2Data = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> addRightsData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<WxPayBean>>> payData = new MutableLiveData<>();
    public final MutableLiveData<String> addressSearch = new MutableLiveData<>();
    public final MutableLiveData<PoiSerchBean> addressSearchSelect = new MutableLiveData<>();
    public final MutableLiveData<OccsBean> occsBeanSelect = new MutableLiveData<>();
    public final MutableLiveData<String> qzOver = new MutableLiveData<>();
    public final MutableLiveData<String> startLocation = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<UpdateBean>>> appVersionData = new MutableLiveData<>();
    public final MutableLiveData<JobPreBean> jobPreBeanSelect = new MutableLiveData<>();

    /**
     * The city of the last successful business-center lookup; it starts as null. Because
     * TextUtils.equals(null, null) is true, calling businessCenter with a null city before any
     * success returns false and sends nothing.
     */
    private String mCity;

    public void init(){
        // loaddingState is only cleared here, never set. On success the InitBean is stored in
        // UserManager before initData fires, so observers can already read it from there.
        getModule(MainModel.class).init().enqueue(new ModuleCallback<BaseBean<InitBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<InitBean>> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult != null && moduleResult.isSuccess() && moduleResult.data.isSuccess()){
                    UserManager.get().setInitBean(moduleResult.data.data);
                    initData.setValue(moduleResult);
                }
            }
        });
    }

    /**
     * Returns false when the lookup is skipped because the city has not changed, and true when a
     * request was enqueued. True says nothing about whether that request will succeed.
     */
    public boolean businessCenter(final String city, final String address, final double lat, final double lan){
        if (TextUtils.equals(mCity, city)){
            return false;
        }
        // mCity changes only inside the success branch, so a failed lookup is retried on the next
        // call for the same city. Two quick calls with a new city both send a request, because
        // neither has updated mCity yet.
        getModule(MainModel.class).businessCenter(city).enqueue(new ModuleCallback<BaseBean<BusinessCenterBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<BusinessCenterBean>> moduleResult) {
                if (moduleResult != null && moduleResult.isSuccess() && moduleResult.data.isSuccess()){
                    mCity = city;
                    // The caller's address and coordinates are written onto the response bean, so
                    // observers get the business center together with the location that triggered
                    // the lookup.
                    moduleResult.data.data.address = address;
                    moduleResult.data.data.lan = lan;
                    moduleResult.data.data.lat = lat;
                    businessCenterData.setValue(moduleResult);
                }
            }
        });
        return true;
    }

    public void attestationIdCard(String name, String idCard){
        // The name is checked before the id number, and either empty value shows a toast and
        // returns without any request.
        if (TextUtils.isEmpty(name)){
            ToastUtils.showShortToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)){
            ToastUtils.showShortToast("身份证号不能为空");
            return;
        }
        getModule(MainModel.class).attestationIdCard(name, idCard).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                // A transport failure is dropped silently; only a server reply with a failed body
                // shows its msg.
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        attestationIdCardData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    public void shopMessageAttestation(String compName, String shopType, PoiSerchBean serchBean, String address){
        // The business id comes from the search result's latitude and longitude, so serchBean must
        // not be null.
        String cirleId = MapSearchLocationToLatLng.getCirleId(serchBean.latitude, serchBean.longitude);
        Map<String , Object> map = new HashMap<>();
        map.put("compName", compName);
        map.put("shopType", shopType);
        map.put("businessId", cirleId);
        map.put("address", address);
        map.put("lon", serchBean.longitude);
        map.put("lat", serchBean.latitude);
        // The flag is raised before the request and cleared first thing in the callback, whatever
        // the result.
        loaddingState.setValue(true);
        getModule(MainModel.class).shopMessageAttestation(map).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        shopMessageAttestationData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    public void getJobMans(){
        getModule(MainModel.class).getJobMans().enqueue(new ModuleCallback<BaseBean<List<OccsBean>>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<List<OccsBean>>> moduleResult) {
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        getJobMansData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * Hour-based variant: it sends type 0 with the whole list under workList. The overload below
     * sends type 1 with a single work entry, and both publish to preCreateJobData.
     */
    public void preCreateJob(String graId, String count, List<MainCommonShopTimeSelectView.CreateBean> beanList){
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("graId", graId);
        map.put("type", 0);
        map.put("count", count);
        map.put("workList", beanList);
        getModule(MainModel.class).preCreateJob(map).enqueue(new ModuleCallback<BaseBean<ShopTimeBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<ShopTimeBean>> moduleResult) {
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        // The request map travels on the response bean, so observers get back the
                        // exact fields that were sent. isHour records which overload produced the
                        // result: true here, false in the type 1 variant.
                        moduleResult.data.data.maps = map;
                        moduleResult.data.data.isHour = true;
                        preCreateJobData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    public void preCreateJob(String graId, String count, MainCommonShoDayTimeSelectView.CreateBean createBean){
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("graId", graId);
        map.put("type", 1);
        map.put("count", count);
        map.put("work", createBean);
        getModule(MainModel.class).preCreateJob(map).enqueue(new ModuleCallback<BaseBean<ShopTimeBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<ShopTimeBean>> moduleResult) {
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        moduleResult.data.data.maps = map;
                        moduleResult.data.data.isHour = false;
                        preCreateJobData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * The map goes straight to the model, which copies it, so the caller may reuse it after this
     * call.
     */
    public void createJob(Map<String, Object> map){
        getModule(MainModel.class).createJob(map).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                if (moduleResult != null && moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        createJobData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * This call is typed as a raw JsonObject because its data is an object keyed by group name,
     * which the bean-based callbacks above do not cover.
     */
    public void getVipWorkers(){
        getModule(MainModel.class).getVipWorkers().enqueue(new ModuleCallback<JsonObject>() {
            @Override
            public void onModuleCallback(ModuleResult<JsonObject> result) {
                if (result != null && result.isSuccess()){
                    JsonObject jsonObject = result.data;
                    JsonElement jsonElement = jsonObject.get("code");
                    // A missing code counts as -1 and takes the failure branch, the same as any
                    // non-zero code.
                    int code = jsonElement!=null ? jsonElement.getAsInt() : -1;
                    if (code == 0) {
                        // each key of "data" is a group title holding an array of staff entries
                        List<VipStaffDataBean> staffDataBeans = new ArrayList<>();
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                            VipStaffDataBean staffDataBean = new VipStaffDataBean();
                            staffDataBean.title = entry.getKey();
                            JsonElement value = entry.getValue();
                            // A key whose value is not an array still becomes a group, but its
                            // dataBeans is left unset. For example, {"A":[{...}],"B":"x"} gives
                            // two groups, and B has no list.
                            if (value.isJsonArray()){
                                JsonArray asJsonArray = value.getAsJsonArray();
                                List<VipStaffDataBean.DataBean> dataBeanList = new ArrayList<>();
                                for (int i = 0; i < asJsonArray.size(); i++) {
                                    JsonElement jsonElement1 = asJsonArray.get(i);
                                    // Array entries that are not objects are skipped, so a group's
                                    // list can be shorter than its JSON array.
                                    if (jsonElement1.isJsonObject()){
                                        VipStaffDataBean.DataBean dataBean = new VipStaffDataBean.DataBean();
                                        JsonObject jsonObject1 = jsonElement1.getAsJsonObject();
                                        // Each field is copied only when it is present and not
                                        // JSON null; otherwise it keeps the bean's default.
                                        // getAsString also accepts numbers, so an id of 12 becomes
                                        // "12".
                                        if (jsonObject1.has("graId")) {
                                            JsonElement jsonElement2 = jsonObject1.get("graId");
                                            if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                                                dataBean.graId = jsonElement2.getAsString();
                                            }
                                        }
                                        if (jsonObject1.has("name")) {
                                            JsonElement jsonElement2 = jsonObject1.get("name");
                                            if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                                                dataBean.name = jsonElement2.getAsString();
                                            }
                                        }
                                        if (jsonObject1.has("headUrl")) {
                                            JsonElement jsonElement2 = jsonObject1.get("headUrl");
                                            if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                                                dataBean.headUrl = jsonElement2.getAsString();
                                            }
                                        }
                                        if (jsonObject1.has("id")) {
                                            JsonElement jsonElement2 = jsonObject1.get("id");
                                            if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                                                dataBean.id = jsonElement2.getAsString();
                                            }
                                        }
                                        if (jsonObject1.has("workTime")) {
                                            JsonElement jsonElement2 = jsonObject1.get("workTime");
                                            if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                                                dataBean.workTime = jsonElement2.getAsString();
                                            }
                                        }
                                        dataBeanList.add(dataBean);
                                    }
                                }
                                staffDataBean.dataBeans = dataBeanList;
                            }
                            staffDataBeans.add(staffDataBean);
                        }
                        // The parsed list is wrapped in a new success result, because there is no
                        // server-supplied ModuleResult of this type to pass on.
                        getVipWorkersData.setValue(new ModuleResult<>(staffDataBeans, null, ModuleResult.STATE_SUCCESS));
                    } else {
                        // With no msg in the reply, a failure shows nothing at all.
                        JsonElement msg = jsonObject.get("msg");
                        if (msg != null){
                            ToastUtils.showShortToast(msg.getAsString());
                        }
                    }
                    // The raw reply is logged on both branches, but only when the transport itself
                    // succeeded.
                    LogUtils.d("getVipWorkers ==> " + result.data.toString());
                }
            }
        });
    }

    /**
     * This runs silently, with no loading flag and no toast; a failure simply leaves
     * getWorkStateData unchanged.
     */
    public void getWorkState(){
        getModule(MainModel.class).getWorkState().enqueue(new ModuleCallback<BaseBean<WorkJobBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<WorkJobBean>> moduleResult) {
                if (moduleResult.isSuccess() && moduleResult.data.isSuccess()){
                    getWorkStateData.setValue(moduleResult);
                }
            }
        });
    }

    public void workBegin(String jobId, double lon, double lat, String address){
        loaddingState.setValue(true);
        getModule(MainModel.class).workBegin(jobId, lon, lat, address).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult.isSuccess() && moduleResult.data.isSuccess()){
                    workBeginData.setValue(moduleResult);
                }
            }
        });
    }

    /**
     * clickFinish is passed through unchanged, and the model leaves it out of the request when it
     * is empty.
     */
    public void workFinish(String jobId, double lon, double lat, String address, String clickFinish){
        loaddingState.setValue(true);
        getModule(MainModel.class).workFinish(jobId, lon, lat, address, clickFinish).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult.isSuccess() && moduleResult.data.isSuccess()){
                    workFinishData.setValue(moduleResult);
                }
            }
        });
    }

    /**
     * Only a body-level failure shows a toast; a transport failure clears the loading flag and
     * does nothing else.
     */
    public void pay(String prePayId, String payType){
        loaddingState.setValue(true);
        getModule(MainModel.class).pay(prePayId, payType).enqueue(new ModuleCallback<BaseBean<WxPayBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<WxPayBean>> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        payData.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * The same request as addRights2, except that success here also refreshes the work state.
     */
    public void addRights(String json){
        loaddingState.setValue(true);
        getModule(MainModel.class).addRights(json).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        addRightsData.setValue(moduleResult);
                        // addRightsData fires before the refresh is enqueued, so observers run
                        // first and getWorkStateData updates later, when that second call returns.
                        getWorkState();
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * This publishes to addRights2Data and does not refresh the work state, so it stays separate
     * from addRights' observers.
     */
    public void addRights2(String json){
        loaddingState.setValue(true);
        getModule(MainModel.class).addRights(json).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> moduleResult) {
                loaddingState.setValue(false);
                if (moduleResult.isSuccess()){
                    if (moduleResult.data.isSuccess()){
                        addRights2Data.setValue(moduleResult);
                    }else{
                        ToastUtils.showShortToast(moduleResult.data.msg);
                    }
                }
            }
        });
    }

    /**
     * Every result is published, failures included, so observers of appVersionData must check
     * isSuccess themselves.
     */
    public void appVersion(){
        getModule(MainModel.class).appVersion().enqueue(new ModuleCallback<BaseBean<UpdateBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<UpdateBean>> moduleResult) {
                appVersionData.setValue(moduleResult);
            }
        });
    }

}
