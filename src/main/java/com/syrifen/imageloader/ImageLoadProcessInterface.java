/*
 * Callbacks for one load's stages, start then ready, failure or clearing, registered through
 * ImageConfig.setImageLoadProcessInterface.
 */
package com.syrifen.imageloader;

public interface ImageLoadProcessInterface {

    /**
     * 开始加载
     */
    void onLoadStarted();

    /**
     * 加载完成
     */
    void onResourceReady();

    /**
     * 加载失败
     */
    void onLoadFailed();

    /**
     * 加载被清除
     */
    void onLoadCleared();
}
