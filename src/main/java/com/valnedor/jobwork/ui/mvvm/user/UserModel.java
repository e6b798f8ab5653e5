/*
 * Declares the account, wallet, message, payment and document requests that UserViewModel obtains
 * through getModule and enqueues as ModuleCall objects. The @ProxyTarget annotation names
 * UserModelIml, whose methods have the same names and parameters but return Observable.
 */
package com.valnedor.jobwork.ui.mvvm.user;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.QinuTokenBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UserOrderBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.syrifen.liblibrary.mvvm.BaseModule;
import com.syrifen.liblibrary.mvvm.ModuleCall;
import com.syrifen.liblibrary.mvvm.ProxyTarget;

import java.util.List;

import okhttp3.ResponseBody;

@ProxyTarget(UserModelIml.class)
public interface UserModel extends BaseModule {
    ModuleCall<BaseBean<WalletBean>> getWallet();
    /**
     * The date goes out under the key searchDate, although UserModelIml calls this parameter
     * showDate.
     */
    ModuleCall<BaseBean<WalletDetailBean>> getWalletDetail(int pageNum, long searchDate,String type);
    ModuleCall<BaseBean<MessageBean>> getWebSite(int pageNum);
    ModuleCall<BaseBean<BindAccountsBean>> getBindAccounts();
    ModuleCall<BaseBean> bAccountBind(String mobile, String code);
    ModuleCall<BaseBean> refreshToken();
    /**
     * jsonBody must already be serialized JSON; UserModelIml sends it verbatim as the request body
     * instead of building a parameter map.
     */
    ModuleCall<BaseBean<List<QinuTokenBean>>> getTokens(String jsonBody);
    ModuleCall<BaseBean> singB(String signData);
    ModuleCall<BaseBean<List<LoverBean>>> getRights();
    ModuleCall<BaseBean<UserOrderBean>> getOrders(String date);
    ModuleCall<BaseBean> logOut();
    ModuleCall<BaseBean<WxPayBean>> wxPay(String fee);
    ModuleCall<BaseBean> withDraw(String amount);
    ModuleCall<BaseBean> setWebsiteAllRead();
    /**
     * Returns the raw ResponseBody rather than a BaseBean, so callers get no body-level success
     * flag to check.
     */
    ModuleCall<ResponseBody> getPdfData(String url);
}
