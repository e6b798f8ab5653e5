/*
 * Drives the main screen's panel flow from the results of a MainViewModel bound to the hosting
 * activity. The constructor subscribes one observer to each LiveData, and each observer loads the
 * result into an inherited subview and then calls the matching inherited show method. The
 * occupation list leads to occupation choice, then the day/hour work view, time pickers,
 * money/time setup and job creation, which returns to the home panel. Pay data is handed to WxPay,
 * and work state either opens the pay view or filters the work list. The context must be a
 * FragmentActivity that is also a LifecycleOwner, or the casts fail.
 */
package com.valnedor.jobwork.ui.view.main.msg;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.JobPreBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.VipStaffDataBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.WxPay;
import com.lib.pay.WxPayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObserverMainDrawManager extends MainDrawManager {
    /**
     * The model bound in the constructor; it feeds every observer and also serves userSelectClick.
     */
    private MainViewModel mainViewModel;

    public ObserverMainDrawManager(Context context, RelativeLayout relativeLayout) {
        super(context, relativeLayout);
        // Throws ClassCastException when the context is not a FragmentActivity, before any
        // observer is registered.
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
        // Passing the activity as LifecycleOwner means LiveData delivers only while it is started
        // and drops the observer on destroy.
        mainViewModel.getJobMansData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean<List<OccsBean>>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<List<OccsBean>>> listModuleResult) {
                // An empty occupation list leaves whatever panel is current on screen.
                if (listModuleResult.data.data.isEmpty()) {
                    return;
                }
                coomonShopOccupationSelectView.setDataBeans(listModuleResult.data.data);
                showCommonShopOccupationSelectView();
            }
        });
        // Any result moves on to the add-shop message view, since its content is never read.
        mainViewModel.attestationIdCardData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                showAddShopMessageView();
            }
        });
        mainViewModel.occsBeanSelect.observe((LifecycleOwner) context, new Observer<OccsBean>() {
            @Override
            public void onChanged(@Nullable OccsBean occsBean) {
                // A null selection is ignored and no view is changed.
                if (occsBean != null) {
                    mainCommonShoDayHourWorkView.setOccsBean(occsBean);
                    showMainCommonShoDayHourWorkView();
                }

            }
        });
        mainViewModel.jobPreBeanSelect.observe((LifecycleOwner) context, new Observer<JobPreBean>() {
            @Override
            public void onChanged(@Nullable JobPreBean jobPreBean) {
                // isHour chooses the hour-based time picker, while any other value uses the
                // day-based picker.
                if (jobPreBean.isHour) {
                    commonShopTimeSelectView.setJobPreBean(jobPreBean);
                    showCommonShopTimeSelectView();
                } else {
                    mainCommonShoDayTimeSelectView.setJobPreBean(jobPreBean);
                    showMainCommonShoDayTimeSelectView();
                }
            }
        });
        mainViewModel.preCreateJobData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean<ShopTimeBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<ShopTimeBean>> baseBeanModuleResult) {
                mainMoneyTimeSetView.setShopTimeBean(baseBeanModuleResult.data.data);
                showMainMoneyTimeSetView();
            }
        });
        // After creation the flow returns to the home panel for the account type from the
        // inherited initBean, then shows a short toast.
        mainViewModel.createJobData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                if (initBean.isVipB) {
                    showVipShopView();
                } else {
                    showCommonShopView();
                }
                ToastUtils.showShortToast("提交预约申请成功");
            }
        });
        mainViewModel.getVipWorkersData.observe((LifecycleOwner) context, new Observer<ModuleResult<List<VipStaffDataBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<List<VipStaffDataBean>> listModuleResult) {
                // This result carries the staff list directly in data, without a BaseBean wrapper.
                vipStaffSelectView.setVipStaffDataBeans(listModuleResult.data);
                showVipStaffSelectView();
            }
        });
        mainViewModel.payData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean<WxPayBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<WxPayBean>> moduleResult) {
                // Returned pay parameters go to WxPay; a null payload skips paying and goes
                // straight to showLoverView.
                if (moduleResult.data.data != null) {
                    WxPayBean wxPayBean = moduleResult.data.data;
                    // Keys are the names passed to WxPay.pay; "package" is read from packageX
                    // because package is a reserved Java word.
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", wxPayBean.appid);
                    map.put("noncestr", wxPayBean.noncestr);
                    map.put("outTradeNo", wxPayBean.outTradeNo);
                    map.put("package", wxPayBean.packageX);
                    map.put("partnerid", wxPayBean.partnerid);
                    map.put("sign", wxPayBean.sign);
                    map.put("timestamp", wxPayBean.timestamp);
                    map.put("prepayid", wxPayBean.prepayid);

                    // WXPayEntryActivity reports the outcome through WxPay.get().paySuccess() and
                    // payErre(), which share the names of this callback's methods.
                    WxPay.get().pay(context, map, new WxPayCallback() {
                        @Override
                        public void paySuccess() {
                            showLoverView();
                        }

                        @Override
                        public void payErre() {
                            ToastUtils.showShortToast("支付失败");
                        }
                    });
                } else {
                    showLoverView();
                }
            }
        });
        // Same home-panel choice as after job creation, but with no toast.
        mainViewModel.addRightsData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                if (initBean.isVipB) {
                    showVipShopView();
                } else {
                    showCommonShopView();
                }
            }
        });
        mainViewModel.getWorkStateData.observe((LifecycleOwner) context, new Observer<ModuleResult<BaseBean<WorkJobBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<WorkJobBean>> baseBeanModuleResult) {
                // A non-empty order list sends the user to the pay view with the bean unfiltered;
                // otherwise only the work list is filtered.
                if (baseBeanModuleResult.data.data.order != null && !baseBeanModuleResult.data.data.order.isEmpty()) {
                    setWorkJobBean(baseBeanModuleResult.data.data);
                    showPayView();
                } else {
                    List<WorkJobBean.WorkBean> workBeans = new ArrayList<>();
                    for (WorkJobBean.WorkBean workBean : baseBeanModuleResult.data.data.work) {
                        // Keeps status codes 1, 4, 6, 7 and 8; for codes "1", "2" and "8" two
                        // items survive, and a null statusCode never matches.
                        if (TextUtils.equals(workBean.statusCode, "1") || TextUtils.equals(workBean.statusCode, "4") ||
                                TextUtils.equals(workBean.statusCode, "6") || TextUtils.equals(workBean.statusCode, "7") ||
                                TextUtils.equals(workBean.statusCode, "8")) {
                            workBeans.add(workBean);
                        }

                    }
                    // Replaces the work list on the bean held by the LiveData, so later readers of
                    // that value see the filtered list.
                    baseBeanModuleResult.data.data.work = workBeans;
                    setWorkJobBean(baseBeanModuleResult.data.data);
                }
            }
        });
    }
    /**
     * Only asks for the work state; the response comes back through the getWorkStateData observer
     * above.
     */
    @Override
    protected void userSelectClick() {
        mainViewModel.getWorkState();
    }

}
