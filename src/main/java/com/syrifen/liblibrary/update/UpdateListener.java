package com.syrifen.liblibrary.update;

import java.io.File;

public interface UpdateListener {
    /**
     * 下载之前回调
     *
     * @param size 文件大小
     */
    void onStart(int size);


    /**
     * 下载时回调
     *
     * @param ratio 下载进度
     */
    void onDownLoad(float ratio, int allSize);

    /**
     * 速度
     *
     * @param speed 速度
     */
    void updateSpeed(String speed);

    /**
     * 下载成功回调
     *
     * @param file  file文件
     * @param build 当前Build
     */
    void onSucess(File file, Build build);

    /**
     * 下载失败回调
     *
     * @param who 错误信息
     */
    void onErre(String who);

    /**
     * 下载结束,包括成功,失败;不重要
     */
    void onComplite();
}
