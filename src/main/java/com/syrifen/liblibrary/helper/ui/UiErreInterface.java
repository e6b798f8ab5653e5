package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;

/**
 * clz is null when a class name could not be resolved, and methodName may be null or empty.
 */
public interface UiErreInterface {
    /**
     * 跳转保存
     * @param clz 跳转的class
     * @param activity 当前上下文
     */
    void startActivityErre(Class<? extends Activity> clz, Activity activity, String methodName);
}
