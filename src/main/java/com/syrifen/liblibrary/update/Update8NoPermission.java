/*
 * Callbacks for a missing install permission: noPermission supplies a settings opener,
 * noPermission2 reports it still missing afterwards.
 */
package com.syrifen.liblibrary.update;

import android.app.Activity;

/**
 * desc: 8.0安装权限回调
 */

public interface Update8NoPermission {
    /**
     * 需要手动去开启安装权限
     */
    void noPermission(UpdateToPermussionSetting setting);

    void noPermission2();

    interface UpdateToPermussionSetting {
        /**
         * 跳转至权限设置界面
         */
        void toSetting(Activity activity);
    }

}
