/*
 * Downloads build.downloadUrl into build.filePath with several range workers and reports through
 * an UpdateListener. run reads the content length, deletes any old file and starts the workers.
 * Every 10 ms it sums their bytes and posts a progress message. The handler is bound to the looper
 * of the thread that constructs the task and turns messages into listener calls there: 1 for an
 * unknown length, 2 for progress with success at a full ratio, 3 for any failure. Each terminal
 * message also stops the optional speed reporter.
 */
package com.syrifen.liblibrary.update;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * desc: 下载更新任务
 */

class UpdateTask extends Thread {
    private Build build;
    private UpdateListener listener;
    /**
     * Divisor in getNetSpeed; at 1 the figure is the raw byte difference.
     */
    private final int count = 1;
    /**
     * Baseline of device-wide received bytes, so the speed counts all traffic, not only this
     * download.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listener.onErre(ResourceUtils.getString(R.string.read_file_error));
                    listener.onComplite();
                    handler.removeCallbacks(speedRunnable);
                    break;
                case 2:
                    BundData data = (BundData) msg.obj;
                    listener.onDownLoad(data.ratio, data.all_size);
                    // A full ratio means every byte arrived: the file at build.filePath goes to
                    // onSucess, then onComplite runs and the speed reporter stops.
                    if (data.ratio >= 1) {
                        File file = new File(build.filePath);
                        listener.onSucess(file, build);
                        listener.onComplite();
                        handler.removeCallbacks(speedRunnable);
                    }
                    break;
                case 3:
                    listener.onErre(ResourceUtils.getString(R.string.load_file_error));
                    listener.onComplite();
                    handler.removeCallbacks(speedRunnable);
                    break;
            }
        }
    };


    private int getNetSpeed() {
        // Bytes received since the previous call, with the baseline moved forward: 1,000,000 then
        // 1,051,200 gives 51200, which speedRunnable shows as 50kb/s.
        long total_data_new = TrafficStats.getTotalRxBytes();
        long end_data = (total_data_new - total_data);
        total_data = TrafficStats.getTotalRxBytes();
        return (int) end_data / count;
    }

    UpdateTask(Build build, UpdateListener listener) {
        this.build = build;
        this.listener = listener;
    }

    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before reporting keeps it running every 500 ms until a terminal message
            // removes it.
            handler.postDelayed(this, 500);
            listener.updateSpeed(getNetSpeed() / 1024 + "kb/s");
        }
    };

    @Override
    public void run() {
        // No Build: returns without any listener call.
        if (build == null) {
            return;
        }
        if (build.neadSpeed) {
            handler.removeCallbacks(speedRunnable);
            handler.postDelayed(speedRunnable, 0);
        }
        // Allocated before the try so the catch can mark whichever workers were already started.
        UpdateThread[] threads = new UpdateThread[build.threadNum];

        //下载的总大小和线程
        try {
            URL url = new URL(build.downloadUrl);
            URLConnection connection = url.openConnection();
            int allSize = connection.getContentLength();
            // getContentLength gives -1 when the length is unknown; that or 0 ends in message 1.
            if (allSize > 0) {
                //启动下载
                listener.onStart(allSize);
                //每个线程平均的下载量
                int threadSize = allSize % build.threadNum == 0 ? allSize / build.threadNum : allSize / build.threadNum + 1;
                //目标文件地址
                File file = new File(build.filePath);
                //目标文件是否存在
                if (file.exists()) {
                    //删除
                    file.delete();
                }
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //启动下载线程
                for (int i = 0; i < threads.length; i++) {
                    // Each worker gets the rounded-up share and a 1-based index: 1003 bytes over 5
                    // threads gives 201 each, and 1000 gives 200.
                    threads[i] = new UpdateThread(url, file, threadSize, i + 1);
                    threads[i].start();
                }
                boolean isOnErre = false;
                //遍历
                boolean isFinish = false;
                int downloadedAllSize = 0;
                // Each pass sums the workers' bytes, notes unfinished or failed workers, and posts
                // progress before deciding to stop, so the listener sees the final ratio.
                while (!isFinish) {
                    isFinish = true;
                    int allHasDownloadSize = 0;
                    for (UpdateThread updateThread : threads) {
                        allHasDownloadSize += updateThread.getDownloadLength();
                        if (!updateThread.isCompleted()) {
                            isFinish = false;
                        }
                        if (updateThread.isOnErre()) {
                            isOnErre = true;
                        }
                    }
                    downloadedAllSize = allHasDownloadSize;
                    Log.d("update_thread", "downloadedAllSize:" + downloadedAllSize);
                    Message message = handler.obtainMessage(2);
                    BundData rat = new BundData();
                    rat.all_size = allHasDownloadSize;
                    rat.ratio = (float) allHasDownloadSize / allSize;
                    message.obj = rat;
                    handler.sendMessage(message);
                    // Stops once every byte is in: each full-ratio message installs the APK, so one is sent.
                    if (isOnErre || allHasDownloadSize >= allSize) {
                        break;
                    }
                    sleep(10);
                }
                // A worker error posts message 3 and marks every worker completed.
                if (isOnErre) {
                    handler.sendEmptyMessage(3);
                    for (UpdateThread updateThread : threads) {
                        if (updateThread != null) {
                            updateThread.setCompleted();
                        }
                    }
                }
            } else {
                //获取失败,回调
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL, a failed connection or an interrupted sleep,
            // posts message 3; null slots are workers never created.
            e.printStackTrace();
            //错误
            handler.sendEmptyMessage(3);
            for (UpdateThread updateThread : threads) {
                if (updateThread != null) {
                    updateThread.setCompleted();
                }
            }
        }
    }

    /**
     * ratio is downloaded bytes over the file size; all_size carries the downloaded bytes, not the
     * size.
     */
    private static class BundData {
        float ratio;
        int all_size;
    }


}
