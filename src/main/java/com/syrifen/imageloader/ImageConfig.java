/*
 * Collects the display options for one ImageView through chained setters that each return the same
 * instance. One of the into overloads then hands the source and this config to
 * ImageLoader.display, which passes both to the loading backend. The fields are package-private so
 * that backend can read them directly. Any setter must run before into, because into starts
 * dispatch at once and later changes are not part of that call.
 */
package com.syrifen.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageConfig {

    int defaultRes, failRes;
    /**
     * Width and height start at -1 and keep that value unless setWidth or setHeight is called.
     */
    int width = -1, height = -1;
    int radius;
    boolean isGif, isCircle;
    boolean isOldInterface;
    ImageView.ScaleType scaleType;
    /**
     * The view is held only through a weak reference, so a pending request does not by itself keep
     * the ImageView reachable.
     */
    WeakReference<ImageView> imageViewWeak;
    ImageLoadProcessInterface imageLoadProcessInterface;
    /**
     * Like width and height, this defaults to -1 until setStartPosition is called.
     */
    long startPosition = -1;

    /**
     * The constructor is package-private, so callers obtain instances through ImageLoader.with,
     * which first ensures a backend exists.
     */
    ImageConfig(ImageView imageView) {
        this.imageViewWeak = new WeakReference<>(imageView);
    }

    /**
     * 注册进度回调
     *
     * @param imageLoadProcessInterface 进度监听
     * @return ImageConfig
     */
    public ImageConfig setImageLoadProcessInterface(ImageLoadProcessInterface imageLoadProcessInterface) {
        this.imageLoadProcessInterface = imageLoadProcessInterface;
        return this;
    }

    /**
     * 设置是否使用旧的进度回调
     *
     * @param isOldInterface true可用，false禁用
     * @return ImageConfig
     */
    public ImageConfig setOldInterface(boolean isOldInterface) {
        this.isOldInterface = isOldInterface;
        return this;
    }

    public ImageConfig setGif(boolean gif) {
        this.isGif = gif;
        return this;
    }

    public ImageConfig setCircle(boolean circle) {
        this.isCircle = circle;
        return this;
    }

    public ImageConfig setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
        return this;
    }

    public ImageConfig setFailRes(int failRes) {
        this.failRes = failRes;
        return this;
    }

    public ImageConfig setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageConfig setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageConfig setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    /**
     * Each into overload passes the source as Object, and ImageLoader.display picks the backend
     * overload from its runtime type.
     */
    public void into(String url) {
        ImageLoader.display(url, this);
    }

    /**
     * The int is boxed to Integer here, so ImageLoader.display matches its Integer branch and
     * unboxes it for the resource-id overload.
     */
    public void into(@DrawableRes int id) {
        ImageLoader.display(id, this);
    }

    public void into(File file) {
        ImageLoader.display(file, this);
    }

    public void into(Bitmap bitmap) {
        ImageLoader.display(bitmap, this);
    }
}
