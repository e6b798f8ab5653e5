package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;

/**
 * Gate that may defer navigation, for example until a check finishes asynchronously.
 */
public interface UiInterface2 {
    /**
     * Navigation goes ahead only if onNext() is called; if it is never called, the page is not
     * opened.
     */
    interface UiInterface2Re{
        /**
         * 是否能跳转到 页面
         */
        void onNext();
    }

    /**
     * 跳转保存
     * @param clz 跳转的class
     * @param activity 当前上下文
     * @param methodName 调用方方法名称
     */
    void canStartActivity(Class<? extends Activity> clz, Activity activity, String methodName, UiInterface2Re re);
}
