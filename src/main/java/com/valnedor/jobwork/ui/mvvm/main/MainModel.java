package com.valnedor.jobwork.ui.mvvm.main;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.OccsBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.ShopTimeBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WxPayBean;
import com.syrifen.liblibrary.mvvm.BaseModule;
import com.syrifen.liblibrary.mvvm.ModuleCall;
import com.syrifen.liblibrary.mvvm.ProxyTarget;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Each method here has a counterpart in MainModelIml with the same name and parameters. That
 * counterpart returns an Observable of the type this method wraps in ModuleCall, so keep both
 * files in step when adding or changing a call. Only addRights takes a ready JSON string as the
 * request body. getVipWorkers returns the bare JsonObject instead of a BaseBean because
 * MainViewModel parses its "data" object itself.
 */
@ProxyTarget(MainModelIml.class)
public interface MainModel extends BaseModule {

    /**
     * 初始化页面
     */
    ModuleCall<BaseBean<InitBean>> init();

    /**
     * 找业务中心
     * @param city
     */
    ModuleCall<BaseBean<BusinessCenterBean>> businessCenter(String city);

    /**
     * 认证身份证
     * @param name
     * @param idCard
     */
    ModuleCall<BaseBean> attestationIdCard(String name, String idCard);

    /**
     * 认证内容
     */
    ModuleCall<BaseBean> shopMessageAttestation(Map<String, Object> map);


    /**
     * 获取职位
     */
    ModuleCall<BaseBean<List<OccsBean>>> getJobMans();

    /**
     * 创建职位前的请求
     * @param map
     */
    ModuleCall<BaseBean<ShopTimeBean>> preCreateJob(Map<String, Object> map);

    /**
     * 创建职位
     * @param map
     */
    ModuleCall<BaseBean> createJob(Map<String, Object> map);

    /**
     * 获取企业VIP人员
     */
    ModuleCall<JsonObject> getVipWorkers();

    /**
     * 获取工作状态
     */
    ModuleCall<BaseBean<WorkJobBean>> getWorkState();

    /**
     * 开始工作
     * @param jobId
     * @param lon
     * @param lat
     * @param address
     */
    ModuleCall<BaseBean> workBegin(String jobId, double lon, double lat, String address);

    /**
     * 结束工作
     * @param jobId
     * @param lon
     * @param lat
     * @param address
     * @param clickFinish 为空时不发送
     */
    ModuleCall<BaseBean> workFinish(String jobId, double lon, double lat, String address, String clickFinish);

    /**
     * 开始支付
     * @param prePayId
     * @param payType
     */
    ModuleCall<BaseBean<WxPayBean>> pay(String prePayId, String payType);

    /**
     * 以JSON请求体提交
     * @param json
     */
    ModuleCall<BaseBean> addRights(String json);

    /**
     * 更新
     */
    ModuleCall<BaseBean<UpdateBean>> appVersion();

}
