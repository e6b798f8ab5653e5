/*
 * Six methods that LifecycleHelper calls, one for each lifecycle event from create to destroy.
 */
package com.syrifen.liblibrary.helper.lifecycle;

/**
 * 生命周期回调
 */
public interface LifecycleCallback {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
