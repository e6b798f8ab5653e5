/*
 * Holds the server addresses and the relative endpoint paths used by ApiServer. The paths are
 * compile-time constants, as Retrofit annotation values must be. They are package-private, so only
 * code in the api package can reach them, while the public values (document links, base URL,
 * socket URL and ROLE) are open to the whole app. No path starts with a slash, so each one is
 * resolved relative to the base URL it is joined to.
 */
package com.valnedor.jobwork.ui.mvvm.api;

public final class ApiUrl {
    public final static String URL_YONG_HU_XIE_YI = "https://app.example/static/useragreementb.pdf";//用户协议
    public final static String URL_YIN_SI_ZHENG_CE = "https://app.example/static/privacy.pdf";//隐私政策

    public final static String ROLE = "1";
    /**
     * Ends in a slash so that the relative paths below are appended after api/ rather than
     * replacing that last segment.
     */
    public final static String URL = "https://www.app.example/gateway/api/";
    public final static String SOCKET_URL = "wss://203.0.113.10:8002/websocket/MyHandler";

    final static String API_ID_GET_BACCOUNT = "user/bAccountBind";//创建银行卡
    final static String API_ID_GET_WALLET = "user/getAccount";//获取钱包
    final static String API_ID_GET_WALLET_DETAIL = "user/getAccountLog";//获取钱包明细

    /**
     * Both calendar calls in ApiServer use this one path.
     */
    final static String API_ID_GET_CANLENDER = "job/getCalendar";//求日历
    final static String API_ID_GET_OCCS = "jobV301/getOccs";//获取工种
    final static String API_ID_CREEAT_JOB = "jobV301/bCreateJobs";//创建预约
    final static String API_ID_SHOP_CHECH = "user/empEasyCheck";
    final static String API_ID_GET_WEB_SET = "user/getWebSite";
    final static String API_ID_GET_WORKS = "job/getVipWorkersByEmpId";
    final static String API_ID_CARD_CHECH = "user/idCardEasyCheck";
    final static String API_ID_PRE_CREEAT_JOB = "jobV301/bPreCreateJobs";//获取预约
    final static String API_ID_GET_BIND_ACCOUNT = "user/getBindAccounts";//获取绑定的账号

    final static String API_SELECT_CAD_CREATE = "job/bSelectCAndCreate";//指定人创建
    final static String API_BUSINESS_CENTER= "sys/businessCenter";//业务中心

    final static String API_WX_PAY = "pay/wxPay";//工地充值
    final static String API_WX_PAY_DRAW = "pay/withDraw";//提现

    final static String API_GET_TOKEN = "upload/getTokens";//获取七牛token

    final static String API_GET_WORK_STATE = "sys/getWorkState";//获取工地状态
    /**
     * In this group the two login paths return LoginBean, appVersion returns UpdateBean, init
     * returns InitBean, and the rest return an untyped BaseBean.
     */
    final static String API_LOGIN_PHONE = "user/loginByPhone";
    final static String API_LOGINOUT = "user/logOut";
    final static String API_LOGIN_WX = "user/loginByWx";
    final static String API_BIND_PHONE = "user/phoneBind";
    final static String API_SEN_CODE = "user/sendSms";
    final static String API_APP_VERSION = "sys/appVersion";
    final static String API_REFRESH_TOKEN = "sys/checkToken";
    final static String API_INIT = "sys/init";

    final static String API_GET_SINGB = "user/singB";
    final static String API_GET_WORK_BEGAIN = "work/begin";
    final static String API_GET_WORK_FINISH = "work/finish";
    final static String API_WEB_READ = "user/setWebsiteAllRead";
    final static String API_GET_WORK_PAY = "work/pay";
    final static String API_GET_ORDERS = "job/getOrders";//获取长期工用户订单
    final static String API_CANCLE_APPOINTMENT = "job/cancelAppointment";
    final static String API_GET_GET_RIGHT = "user/getRights";//查询相关人
    final static String API_GET_ADD_RIGHT = "user/addRights";//添加相关人
}
