package com.syrifen.liblibrary.downFiles;

import java.util.List;

/**
 * DownLoadTask calls these on the main thread; index counts from 1.
 */
public interface DowloadCallbak {
    /**
     * 开始工作 更新UI
     */
    void onStart();

    /**
     *
     * @param totalSize 下载文件总大小
     * @param currentSize 当前累计下载文件大小
     * @param index 当前在第几位
     */
    void onDowload(long totalSize, long currentSize, int index);

    /**
     * 下载文件数量改变 第一次为1
     */
    void onIndexChange(int index);

    /**
     * 下载完成  完成时的下载文件
     */
    void onComplite(List<String> files);
}
