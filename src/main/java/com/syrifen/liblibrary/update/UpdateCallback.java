/*
 * Lets UpdateService receive each Build that UpdateManager starts or replays.
 */
package com.syrifen.liblibrary.update;

/**
 * desc: 统一调用回调
 */

interface UpdateCallback {
    void startUpdate(Build build);
}
