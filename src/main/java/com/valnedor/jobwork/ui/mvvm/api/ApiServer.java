/*
 * Declares the app's server calls as a Retrofit interface: each method posts a request body to a
 * path from ApiUrl and returns an RxJava Observable that emits the parsed reply. Most calls wrap
 * their result in BaseBean, so callers check isSuccess before reading data. A few calls take a
 * prebuilt RequestBody, one returns a raw JsonObject and one streams a file. As with any Retrofit
 * Observable, nothing goes over the network until it is subscribed, and the converter that maps
 * replies onto beans is set up outside this interface.
 */
package com.valnedor.jobwork.ui.mvvm.api;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean2;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.QinuTokenBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UserOrderBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiServer {
    /**
     * Posts the phone login fields and, on success, carries a LoginBean in data.
     */
    @POST(ApiUrl.API_LOGIN_PHONE)
    Observable<BaseBean<LoginBean>> loginPhone(@Body Map<String, Object> jsonObject);

    /**
     * The raw BaseBean leaves data untyped, so callers of this and similar calls read only code
     * and msg.
     */
    @POST(ApiUrl.API_BIND_PHONE)
    Observable<BaseBean> bindPhone(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_SEN_CODE)
    Observable<BaseBean> sendCode(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_LOGIN_WX)
    Observable<BaseBean<LoginBean>> loginWx(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_APP_VERSION)
    Observable<BaseBean<UpdateBean>> appVersion(@Body Map<String, Object> jsonObject);

    /**
     * Posts to the token check path and returns an untyped BaseBean, so only code and msg carry
     * meaning for the caller.
     */
    @POST(ApiUrl.API_REFRESH_TOKEN)
    Observable<BaseBean> refreshToken(@Body Map<String, Object> jsonObject);

    /**
     * Fetches the whole InitBean bundle in one call: user, author record, rule defaults, unread
     * counts and shop types.
     */
    @POST(ApiUrl.API_INIT)
    Observable<BaseBean<InitBean>> init(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_LOGINOUT)
    Observable<BaseBean> logOut(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_CARD_CHECH)
    Observable<BaseBean> attestationIdCard(@Body Map<String, Object> jsonObject);

    /**
     * The reply's data is a list of OccsBean, each with its own grade price list.
     */
    @POST(ApiUrl.API_ID_GET_OCCS)
    Observable<BaseBean<List<OccsBean>>> getJobMans(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_CREEAT_JOB)
    Observable<BaseBean> createJob(@Body Map<String, Object> jsonObject);


    /**
     * Takes a RequestBody rather than a map, so the caller builds and encodes the body itself; the
     * reply's data is a list of token and key pairs.
     */
    @POST(ApiUrl.API_GET_TOKEN)
    Observable<BaseBean<List<QinuTokenBean>>> getTokens(@Body RequestBody jsonObject);

    @POST(ApiUrl.API_GET_WORK_STATE)
    Observable<BaseBean<WorkJobBean>> getWorkState(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_WX_PAY_DRAW)
    Observable<BaseBean> withDraw(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_GET_BACCOUNT)
    Observable<BaseBean> bAccountBind(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_GET_WALLET)
    Observable<BaseBean<WalletBean>> getWallet(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_GET_WALLET_DETAIL)
    Observable<BaseBean<WalletDetailBean>> getWalletDetail(@Body Map<String, Object> jsonObject);

    /**
     * Shares its path with getCalendarToStaff2; the two differ only in how the reply's list
     * elements are parsed, as CalendarBean or as CalendarBean2, so the caller picks the one whose
     * shape matches the reply.
     */
    @POST(ApiUrl.API_ID_GET_CANLENDER)
    Observable<BaseBean<List<CalendarBean>>> getCalendarToStaff(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_GET_CANLENDER)
    Observable<BaseBean<List<CalendarBean2>>> getCalendarToStaff2(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_GET_SINGB)
    Observable<BaseBean> singB(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_WEB_READ)
    Observable<BaseBean> setWebsiteAllRead(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_WX_PAY)
    Observable<BaseBean<WxPayBean>> wxPay(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_GET_WEB_SET)
    Observable<BaseBean<MessageBean>> getWebSite(@Body Map<String, Object> jsonObject);

    /**
     * Returns the raw JsonObject rather than a BaseBean, so the caller reads the reply's fields by
     * key itself.
     */
    @POST(ApiUrl.API_ID_GET_WORKS)
    Observable<JsonObject> getVipWorkers(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_GET_ORDERS)
    Observable<BaseBean<UserOrderBean>> getOrders(@Body Map<String, Object> jsonObject);

    /**
     * Fetches an absolute URL given at call time rather than an ApiUrl path; the body arrives as a
     * stream that the caller reads and then closes.
     */
    @Streaming  //大文件需要加不然会OOM
    @GET
    Observable<ResponseBody> getPdfData(@Url String url);

    @POST(ApiUrl.API_CANCLE_APPOINTMENT)
    Observable<BaseBean> cancelAppointment(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_GET_WORK_BEGAIN)
    Observable<BaseBean> workBegin(@Body Map<String, Object> jsonObject);

    /**
     * Like wxPay, the reply's data is parsed as a WxPayBean.
     */
    @POST(ApiUrl.API_GET_WORK_PAY)
    Observable<BaseBean<WxPayBean>> pay(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_GET_WORK_FINISH)
    Observable<BaseBean> workFinish(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_GET_GET_RIGHT)
    Observable<BaseBean<List<LoverBean>>> getRights(@Body Map<String, Object> jsonObject);
    /**
     * Also takes a prebuilt RequestBody, like getTokens and bSelectCAndCreate.
     */
    @POST(ApiUrl.API_GET_ADD_RIGHT)
    Observable<BaseBean> addRights(@Body RequestBody jsonObject);

    @POST(ApiUrl.API_SELECT_CAD_CREATE)
    Observable<BaseBean> bSelectCAndCreate(@Body RequestBody jsonObject);

    /**
     * The reply's data is a ShopTimeBean of count, time and salary totals.
     */
    @POST(ApiUrl.API_ID_PRE_CREEAT_JOB)
    Observable<BaseBean<ShopTimeBean>> preCreateJob(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_ID_SHOP_CHECH)
    Observable<BaseBean> shopMessageAttestation(@Body Map<String, Object> jsonObject);

    /**
     * The reply's data is a BindAccountsBean whose list may be empty or null, so check it before
     * iterating.
     */
    @POST(ApiUrl.API_ID_GET_BIND_ACCOUNT)
    Observable<BaseBean<BindAccountsBean>> getBindAccounts(@Body Map<String, Object> jsonObject);

    @POST(ApiUrl.API_BUSINESS_CENTER)
    Observable<BaseBean<BusinessCenterBean>> businessCenter(@Body Map<String, Object> jsonObject);

}
