package com.syrifen.liblibrary.http.intercept;

import java.util.Map;

/**
 * HTTP 拦截器，提供增删改功能
 */
public interface HttpInterceptInterface<D> {
    /**
     * 整体拦截，可用于crash logger，错误流程处理，修改，增加数据等操作
     *
     * @param response response
     * @param map      data
     * @param request  request
     */
    Object onNext(Object response, Map<String, Object> map, String request);

    /**
     * 对网络请求参数body进行增删改查
     *
     * @param map    请求body参数
     * @param params 请求参数
     * @param url    请求地址
     * @return 添加返回新数据
     */
    D input(Map<String, Object> map, Map<String, Object> params, String url);

    /**
     * 对输出数据进行处理
     *
     * @param map       输出数据
     * @param reqParams 请求参数
     * @param url       请求地址
     * @return 处理后的数据
     */
    Object output(Object map, Map<String, Object> reqParams, String url);
}
