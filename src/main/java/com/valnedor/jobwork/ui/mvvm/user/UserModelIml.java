/*
 * Builds the request for each operation declared by UserModel, hands it to the ApiServer client
 * and returns the resulting Observable unchanged. Most methods put their arguments into a fresh
 * String-to-Object map under fixed keys, and the no-argument calls pass an empty map. getTokens
 * instead wraps a JSON string as the request body, and getPdfData passes its URL straight through.
 * The only state is the ApiServer instance, which the constructor creates once and every method
 * then shares.
 */
package com.valnedor.jobwork.ui.mvvm.user;

import com.valnedor.jobwork.ui.mvvm.api.ApiServer;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.QinuTokenBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UserOrderBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.mvvm.BaseModuleImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UserModelIml extends BaseModuleImpl {
    /**
     * Assigned only in the constructor, so all calls made through one instance go through the same
     * client.
     */
    private ApiServer apiSercer;

    public UserModelIml() {
        // Uses a fixed gateway base address, so every request from this instance goes to the same
        // host.
        apiSercer = HttpSir.initServiceToMap(ApiServer.class, "https://www.jobgateway.example/gateway/api/");
    }

    public Observable<BaseBean<WalletBean>> getWallet() {
        // ApiServer.getWallet takes a map, so an empty one is passed when there are no fields to
        // send; the other no-argument calls do the same.
        HashMap<String, Object> param = new HashMap<String, Object>();
        return apiSercer.getWallet(param);
    }

    public Observable<BaseBean<WalletDetailBean>> getWalletDetail(int pageNum,long showDate,String type) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNum", pageNum);
        // showDate is sent under the key searchDate, which matches the name UserModel uses for
        // this parameter.
        param.put("searchDate", showDate);
        param.put("type", type);
        return apiSercer.getWalletDetail(param);
    }

    public Observable<BaseBean<MessageBean>> getWebSite(int pageNum) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNum", pageNum);
        return apiSercer.getWebSite(param);
    }

    public Observable<BaseBean<BindAccountsBean>> getBindAccounts() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        return apiSercer.getBindAccounts(param);
    }

    public Observable<BaseBean> bAccountBind(String mobile, String code) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("code", code);
        return apiSercer.bAccountBind(param);
    }

    public Observable<BaseBean> refreshToken() {
        HashMap<String, Object> param = new HashMap<>();
        return apiSercer.refreshToken(param);
    }

    public Observable<BaseBean<List<QinuTokenBean>>> getTokens(String body) {
        // The string is wrapped as-is with a UTF-8 JSON media type and is not parsed or validated
        // here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return apiSercer.getTokens(requestBody);
    }

    public Observable<BaseBean> singB(String signData) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("signData",signData);
        return apiSercer.singB(param);

    }

    public Observable<BaseBean<List<LoverBean>>> getRights() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        return apiSercer.getRights(param);
    }

    public Observable<BaseBean<UserOrderBean>> getOrders(String date) {
        Map<String, Object> param = new HashMap<>();
        param.put("date",date);
        return apiSercer.getOrders(param);
    }

    public Observable<BaseBean> logOut() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        return apiSercer.logOut(param);
    }

    public Observable<BaseBean<WxPayBean>> wxPay(String fee) {
        Map<String,Object> param = new HashMap<String, Object>();
        // fee stays a String, so no number formatting or rounding happens on this side; the same
        // holds for amount in withDraw.
        param.put("fee",fee);
        return apiSercer.wxPay(param);
    }

    public Observable<BaseBean> withDraw(String amount) {
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("amount",amount);
        return apiSercer.withDraw(param);
    }

    public Observable<BaseBean> setWebsiteAllRead() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        return apiSercer.setWebsiteAllRead(param);
    }

    public Observable<ResponseBody> getPdfData(String url){
        // The URL is passed to ApiServer directly instead of being put in a map.
        return apiSercer.getPdfData(url);
    }
}
