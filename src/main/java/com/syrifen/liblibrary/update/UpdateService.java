/*
 * Background service that runs each download and reacts to it. It registers with UpdateManager,
 * which immediately hands it the stored Build. startUpdate then starts an UpdateTask unless one is
 * running, and the task's listener callbacks drive the notification, the progress listener and the
 * install. After a failure, a network-up event re-registers the service so the stored Build is
 * downloaded again.
 */
package com.syrifen.liblibrary.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrifen.liblibrary.internet.NetWorkUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.File;

/**
 * desc: 更新服务
 */

public class UpdateService extends Service implements UpdateListener, UpdateCallback, NetWorkUtils.NetWorkCallback {
    //是否正在下载
    private boolean isStart;
    /**
     * Set by a failed download and cleared when a new one starts; netWorkChange retries only while
     * it is true.
     */
    private boolean isUpdateErre;
    private boolean canNotify = true;

    @Override
    public void onCreate() {
        // Order matters: isStart is cleared and the notification prepared before registering,
        // because registering calls startUpdate at once.
        super.onCreate();
        //记录下载
        isStart = false;
        //通知存在，但为未显示
        NotifyManager.getManager(this);
        //注册回调,注册后立即开始下载
        UpdateManager.get().setUpdateCallback(this);
        //网络监听
        NetWorkUtils.addNetWorkCallback(this);
        Log.d("UpdateService", "onCreate");
    }

    @Override
    public void onDestroy() {
        // Unregistering makes UpdateManager start the service anew on the next request instead of
        // calling this destroyed instance.
        super.onDestroy();
        //网络监听解除
        NetWorkUtils.removeNetWorkCallback(this);
        //注销回调方法
        UpdateManager.get().setUpdateCallback(null);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //通知展示
    private void notification() {
        if (!canNotify) {
            return;
        }
        NotifyManager.getManager(this).showUpgradeNotify(this, 0, true, UpdateManager.get().getBuild().notifiIcon);
    }

    private void setProgress(int ratio) {
        if (UpdateManager.get().getBuild().processListener != null) {
            UpdateManager.get().getBuild().processListener.uodateProgress(ratio);
        }
        if (!canNotify) {
            return;
        }
        NotifyManager.getManager(this).showUpgradeNotify(this, ratio, false, UpdateManager.get().getBuild().notifiIcon);
    }


    @Override
    public void onStart(int size) {
        isStart = true;
        notification();
    }


    @Override
    public void onDownLoad(float ratio, int size) {
        // Fraction to whole percent, truncated: 0.987 gives 98.
        setProgress((int) (ratio * 100));
    }


    @Override
    public void updateSpeed(String speed) {

    }

    @Override
    public void onSucess(File file, Build build) {
        //安装APK
        installApk(file);
        if (!canNotify) {
            return;
        }
        //显示完成通知栏
        NotifyManager.getManager(this).showUpgradeNotify(this, 100, false, UpdateManager.get().getBuild().notifiIcon);
    }


    @Override
    public void onErre(String who) {
        ToastUtils.showShortToast(who);
        isUpdateErre = true;
        //取消
        NotifyManager.getManager(this).cancel();
    }

    @Override
    public void onComplite() {
        // Clearing isStart lets the next startUpdate or a network retry run.
        isStart = false;
    }

    @Override
    public void startUpdate(Build build) {
        // isStart is set by onStart and cleared by onComplite, so a request arriving between them
        // is refused with a toast.
        if (isStart) {
            ToastUtils.showShortToast("下载中...请稍后...");
            return;
        }
        // A new download: a reconnect retries only if this one fails too.
        isUpdateErre = false;
        new UpdateTask(build, this).start();
    }

    //安装APK
    private void installApk(File file) {
        UpdateManager.get().installApk(this, file);
    }

    @Override
    public void netWorkChange(boolean netWorkEnable) {
        //下载出错后网络恢复时,自动重新下载
        if (isUpdateErre && netWorkEnable && !isStart) {
            // Re-registering replays the stored Build into startUpdate, which starts a fresh task.
            UpdateManager.get().setUpdateCallback(this);
        }
    }
}
