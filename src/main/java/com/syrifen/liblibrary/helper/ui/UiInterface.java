package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;

/**
 *
 *  一般 用于 动态 权限判断，登录判断
 */
public interface UiInterface {
    /**
     * 跳转保存
     * @param clz 跳转的class
     * @param activity 当前上下文
     * @param methodName 调用方方法名称
     * @return 是否能跳转
     */
    boolean canStartActivity(Class<? extends Activity> clz, Activity activity, String methodName);
}
