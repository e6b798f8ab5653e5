/*
 * Gives an empty body for every callback, so a caller can subclass it and override only the stages
 * it needs.
 */
package com.syrifen.imageloader;

// 空实现，按需重写
public class ImageLoadProcessInterface2 implements ImageLoadProcessInterface {

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onResourceReady() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadCleared() {
    }
}
