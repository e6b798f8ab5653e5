/*
 * Single-method callback that LifecycleHelper runs when its owner is destroyed.
 */
package com.syrifen.liblibrary.helper.lifecycle;

/**
 * 只关心销毁的生命周期回调
 */
public interface LifcycleDestroyCallback {
    void onDestroy();
}
