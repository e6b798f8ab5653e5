/*
 * Downloads a list of URLs one after another on its own thread into a directory, naming each file
 * after the URL's last path segment. Progress travels from run() to the callback as Handler
 * messages on the main looper: 1 for start, 2 for the 1-based index, 3 for a progress Bundle and 4
 * for the list of saved paths. A failure on one URL is logged and the loop moves on to the next.
 */
package com.syrifen.liblibrary.downFiles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载线程
 */
class DownLoadTask extends Thread{
    private List<String> urls;
    private String path;
    private DowloadCallbak dowloadCallbak;
    DownLoadTask(List<String> urls,String path,DowloadCallbak callbak){
        this.urls = urls;
        this.path = path;
        this.dowloadCallbak = callbak;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
        List<String> saveFileList = new ArrayList<>();
        int index = 0;
        for (String strUrl : urls){
            // Counting starts at 1, matching the contract of onIndexChange.
            index++;
            Message indexMessage = handler.obtainMessage();
            indexMessage.what= 2;
            indexMessage.obj= index;
            handler.sendMessage(indexMessage);
            //得到url地址，打开网络连接

            HttpURLConnection conn = null;
            try {
                URL url = new URL(strUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 5000 ms; a timeout throws into the outer catch.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                // A non-200 response is skipped without an error and adds nothing to the result
                // list.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    // 得到了文件的数据，保存文件
                    InputStream inputStream = conn.getInputStream();
                    // One 1 MiB buffer is reused for every read of this URL.
                    byte[] buf = new byte[1024*1024];
                    //文件的保存路径和文件名
                    File rootFile = new File(path);
                    if (!rootFile.exists()){
                        rootFile.mkdirs();
                    }
                    // getContentLength returns -1 when the server sends no length, and that -1 is
                    // passed on as totalSize.
                    long totalSize = conn.getContentLength();
                    String saveName = strUrl.substring(strUrl.lastIndexOf("/")+1);
                    File file = new File(rootFile, saveName);
                    saveFileList.add(file.getAbsolutePath());
                    // An existing file is reported in the result without being downloaded again,
                    // so its content is never refreshed.
                    if (!file.exists()){
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len = -1;
                            long currentLength = 0;
                            while((len = inputStream.read(buf))!=-1){
                                fos.write(buf, 0, len);
                                currentLength+= len;
                                //发送当前进度
                                Message progressMessage = handler.obtainMessage();
                                progressMessage.what= 3;
                                Bundle bundle = new Bundle();
                                bundle.putLong("contentLength",totalSize);
                                bundle.putLong("curProgress",currentLength);
                                bundle.putInt("index",index);
                                progressMessage.obj=bundle;
                                handler.sendMessage(progressMessage);
                                // Each chunk waits 10 ms, which also throttles how fast progress
                                // messages reach the main thread.
                                sleep(10);
                            }
                        } catch (Exception e) {
                            // A copy cut short leaves no file behind, so it is neither reported as
                            // saved nor skipped as done by a later run.
                            fos.close();
                            file.delete();
                            saveFileList.remove(file.getAbsolutePath());
                            // Rethrowing sends the failure to the outer catch, which logs it and
                            // continues.
                            throw e;
                        }
                        inputStream.close();
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // After a failure the thread pauses 500 ms before the next URL.
                    sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Also closes the input stream when the file already existed or the copy failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Sent after every URL has been tried, whether or not any succeeded.
        Message completeMessage= handler.obtainMessage();
        completeMessage.what= 4;
        completeMessage.obj= saveFileList;
        handler.sendMessage(completeMessage);
    }

    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread built
     * the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // With a null callback every message is dropped, though the downloads still run.
            if (dowloadCallbak == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    dowloadCallbak.onStart();
                    break;
                case 2:
                    int index = (Integer) msg.obj;
                    dowloadCallbak.onIndexChange(index);
                    break;
                case 3:
                    Bundle b = (Bundle) msg.obj;
                    int i = b.getInt("index");
                    long contentLength = b.getLong("contentLength");
                    long curProgress = b.getLong("curProgress");
                    dowloadCallbak.onDowload(contentLength, curProgress, i);
                    break;
                case 4:
                    List<String> saveFileList = (List<String>) msg.obj;
                    dowloadCallbak.onComplite(saveFileList);
                    break;
            }
        }
    };

}
