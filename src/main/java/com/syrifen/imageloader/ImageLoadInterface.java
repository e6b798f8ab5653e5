package com.syrifen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.File;

/**
 * The backend that ImageLoader forwards every load and control call to, with one display overload
 * per source type. Pause, resume and clear also receive the url of the affected load.
 */
public interface ImageLoadInterface {

    /**
     * 加载远程图片
     *
     * @param url
     * @param imageConfig
     */
    void display(String url, ImageConfig imageConfig);

    /**
     * 加载本地图片
     *
     * @param resId
     * @param imageConfig
     */
    void display(@DrawableRes int resId, ImageConfig imageConfig);

    /**
     * 加载文件图片
     *
     * @param file
     * @param imageConfig
     */
    void display(File file, ImageConfig imageConfig);

    /**
     * 加载位图图片
     *
     * @param bitmap
     * @param imageConfig
     */
    void display(Bitmap bitmap, ImageConfig imageConfig);

    /*--------------- 控制 ---------------------*/

    /**
     * 暂停加载
     *
     * @param context
     */
    void pauseLoad(Context context, String url);

    /**
     * 恢复加载
     *
     * @param context
     */
    void resumeLoad(Context context, String url);

    /**
     * 清空资源
     *
     * @param context
     */
    void clearImageView(Context context, ImageView imageView, String url);

}
