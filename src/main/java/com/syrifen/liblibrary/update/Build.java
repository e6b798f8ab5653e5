/*
 * Collects the download settings through chained setters that each return the same instance. start
 * hands the finished object to UpdateManager, which keeps it as the current request that
 * UpdateService and UpdateTask read from.
 */
package com.syrifen.liblibrary.update;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 * desc: 设置下载地址、线程数、下载路径、通知图片id及监听事件
 */

public class Build {
    String downloadUrl;
    /**
     * UpdateTask starts this many range workers; 0 makes its size split divide by zero, so the
     * download fails.
     */
    int threadNum = 5;
    String filePath;
    @DrawableRes
    int notifiIcon;
    UpdateProcessListener processListener;
    /**
     * Turns on UpdateTask's half-second speed reports.
     */
    boolean neadSpeed;
    Update8NoPermission update8NoPermission;

    public Build setUpdate8NoPermission(Update8NoPermission update8NoPermission) {
        this.update8NoPermission = update8NoPermission;
        return this;
    }

    public Build setProcessListener(UpdateProcessListener listener) {
        this.processListener = listener;
        return this;
    }

    public Build setNotifiIcon(int iconId) {
        this.notifiIcon = iconId;
        return this;
    }

    public Build setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public Build setThreadNum(int threadNum) {
        this.threadNum = threadNum;
        return this;
    }

    public Build setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Build setNeadSpeed(boolean neadSpeed) {
        this.neadSpeed = neadSpeed;
        return this;
    }

    /**
     * 开始下载
     */
    public void start(Context activity) {
        UpdateManager.get().startUpdate(this, activity);
    }
}
