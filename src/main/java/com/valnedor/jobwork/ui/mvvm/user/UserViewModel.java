/*
 * Runs the user-account and calendar requests for the UI and publishes their results through
 * public MutableLiveData fields, one for each request. Each public method gets a module through
 * getModule and enqueues its call. In the callback it checks two levels of success:
 * ModuleResult.isSuccess for the call itself, then data.isSuccess for the server's BaseBean. A
 * result is posted only when the required checks pass, and a body-level failure usually shows the
 * server's msg as a toast. Most methods set the inherited loaddingState to true before the request
 * and back to false in the callback, so a screen can show progress.
 */
package com.valnedor.jobwork.ui.mvvm.user;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BindAccountsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.QinuTokenBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UserOrderBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.valnedor.jobwork.ui.mvvm.calender.CalendarModel;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleCallback;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.Utils;

import java.util.List;

import okhttp3.ResponseBody;

public class UserViewModel extends BaseViewModel {
    /**
     * Apart from getPdfDataData, which needs only the call to succeed, each field below is set
     * only when both the call and the BaseBean report success. A failed call posts nothing, and
     * observers keep their previous value.
     */
    public final MutableLiveData<ModuleResult<BaseBean<WalletBean>>> getWalletData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<WalletDetailBean>>> getWalletDetailData = new MutableLiveData<>();
    /**
     * Filled from CalendarModel rather than UserModel, by getCalendar.
     */
    public final MutableLiveData<ModuleResult<BaseBean<List<CalendarBean>>>> getCalendarData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<MessageBean>>> getWebSiteData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<BindAccountsBean>>> getBindAccountsData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> bAccountBindData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> refreshTokenData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> singBData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> logOutData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<List<QinuTokenBean>>>> getTokensData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<List<LoverBean>>>> getRightsData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<UserOrderBean>>> getOrdersData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean<WxPayBean>>> wxPayData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> withDrawData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<ResponseBody>> getPdfDataData = new MutableLiveData<>();

    public void getWallet() {
        getModule(UserModel.class).getWallet().enqueue(new ModuleCallback<BaseBean<WalletBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<WalletBean>> data) {
                // A null result is dropped without a toast or any LiveData change.
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getWalletData.setValue(data);
                        return;
                    }
                    // Reached only when the call succeeded but the BaseBean reported failure, so
                    // the toast shows the server's msg text.
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void getWalletDetail(int pagenum, long showDate, String type) {
        getModule(UserModel.class).getWalletDetail(pagenum, showDate, type).enqueue(new ModuleCallback<BaseBean<WalletDetailBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<WalletDetailBean>> data) {
                if (data == null) {
                    return;
                }
                // Unlike getWallet, a body-level failure shows no toast here; the result is simply
                // not posted.
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getWalletDetailData.setValue(data);
                    }
                }
            }
        });
    }

    public void getCalendar() {
        // Set before enqueueing and cleared first in the callback, so the flag resets even when
        // the result is null.
        loaddingState.setValue(true);
        // Uses CalendarModel rather than UserModel, with the same two-level check as the user
        // requests.
        getModule(CalendarModel.class).getCalendarToStaff("getCalendar").enqueue(new ModuleCallback<BaseBean<List<CalendarBean>>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<List<CalendarBean>>> data) {
                loaddingState.setValue(false);
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getCalendarData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void getWebSite(int pageNum) {
        getModule(UserModel.class).getWebSite(pageNum).enqueue(new ModuleCallback<BaseBean<MessageBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<MessageBean>> data) {
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getWebSiteData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void getBindAccounts() {
        loaddingState.setValue(true);
        getModule(UserModel.class).getBindAccounts().enqueue(new ModuleCallback<BaseBean<BindAccountsBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<BindAccountsBean>> data) {
                loaddingState.setValue(false);
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getBindAccountsData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void bAccountBind(String phoneNumber, String code){
        // Validation runs before loaddingState is set, so a rejected number or code never shows
        // progress or sends a request. A null or empty number fails on TextUtils.isEmpty before
        // Utils.isMobile is consulted.
        if (TextUtils.isEmpty(phoneNumber) || !Utils.isMobile(phoneNumber)) {
            ToastUtils.showLongToast(R.string.phone_error_hint);
            return;
        }
        if(TextUtils.isEmpty(code)){
            // Uses a long toast like the phone-number error and returns before any request is
            // made.
            ToastUtils.showLongToast("验证码不能为空");
            return;
        }
        loaddingState.setValue(true);
        getModule(UserModel.class).bAccountBind(phoneNumber,code).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        bAccountBindData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * Leaves loaddingState untouched, unlike most other requests here.
     */
    public void refreshToken() {
        getModule(UserModel.class).refreshToken().enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                // A failed call overwrites the saved wx user code with an empty string and shows
                // no toast. A server refusal does the same after a fixed toast rather than
                // data.data.msg.
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        refreshTokenData.setValue(data);
                        return;
                    }else {
                        ToastUtils.showShortToast("登录失效");
                        UserManager.get().saveWxUserCode("");
                    }
                } else {
                    UserManager.get().saveWxUserCode("");
                }
            }
        });
    }

    public void getTokens(String body) {
        // Only the failure branch clears loaddingState; on success getTokensData is posted and the
        // flag stays true.
        loaddingState.setValue(true);
        getModule(UserModel.class).getTokens(body).enqueue(new ModuleCallback<BaseBean<List<QinuTokenBean>>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<List<QinuTokenBean>>> data) {
                // Both checks are combined into one condition, and a server refusal shows no
                // message.
                if (data.isSuccess() && data.data.isSuccess()) {
                    getTokensData.setValue(data);
                }else {
                    loaddingState.setValue(false);
                }
            }
        });
    }

    public void singB(String signData){
        getModule(UserModel.class).singB(signData).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                // Clears loaddingState although this method never sets it, so a true value left by
                // an earlier request such as getTokens becomes false here.
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        singBData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void getRights() {
        // getRights, getOrders, logOut, wxPay and withDraw share one shape. Each sets
        // loaddingState true, enqueues, clears it in every callback, posts on double success and
        // otherwise toasts the server msg.
        loaddingState.setValue(true);
        getModule(UserModel.class).getRights().enqueue(new ModuleCallback<BaseBean<List<LoverBean>>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<List<LoverBean>>> data) {
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getRightsData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void getOrders(String date) {
        loaddingState.setValue(true);
        // date is sent as a string under the key date, with no format check on this side.
        getModule(UserModel.class).getOrders(date).enqueue(new ModuleCallback<BaseBean<UserOrderBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<UserOrderBean>> data) {
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        getOrdersData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    public void logOut() {
        loaddingState.setValue(true);
        getModule(UserModel.class).logOut().enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        logOutData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * fee is forwarded unchanged; nothing here inspects the WxPayBean before posting it.
     */
    public void wxPay(String fee) {
        loaddingState.setValue(true);
        getModule(UserModel.class).wxPay(fee).enqueue(new ModuleCallback<BaseBean<WxPayBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<WxPayBean>> data) {
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        wxPayData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * amount is forwarded without any check here; a refusal reaches the user only as the server's
     * msg toast.
     */
    public void withDraw(String amount) {
        loaddingState.setValue(true);
        getModule(UserModel.class).withDraw(amount).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                if (data.isSuccess()) {
                    if (data.data.isSuccess()) {
                        withDrawData.setValue(data);
                        return;
                    }
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * The callback body is empty, so neither success nor failure changes any LiveData,
     * loaddingState or toast.
     */
    public void setWebsiteAllRead() {
        getModule(UserModel.class).setWebsiteAllRead().enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {

            }
        });
    }

    public void getPdfData(String url) {
        getModule(UserModel.class).getPdfData(url).enqueue(new ModuleCallback<ResponseBody>() {
            @Override
            public void onModuleCallback(ModuleResult<ResponseBody> data) {
                // ResponseBody has no BaseBean success flag, so only the call-level isSuccess is
                // checked; a failure posts nothing and shows no toast.
                if (data.isSuccess()) {
                        getPdfDataData.setValue(data);
                        return;
                }
            }
        });
    }
}
