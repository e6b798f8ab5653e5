/*
 * Downloads one block of a file over HTTP with a Range header and writes it at the same offset of
 * a shared local file, so several such threads can fill one file in parallel. Another thread polls
 * getDownloadLength, isCompleted and isOnErre, which is why those fields are volatile. That thread
 * may also call setCompleted to end the copy loop early.
 */
package com.syrifen.liblibrary.update;

import com.syrifen.liblibrary.http.http.HttpSir;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc: 分段下载线程
 * Thread threadId (from 1) downloads bytes [(threadId-1)*blockSize, threadId*blockSize-1] with a
 * Range request and writes them into the file at the same offset.
 */
class UpdateThread extends Thread {
    private static final int TIMEOUT = 15 * 1000;
    private final URL url;
    private final File file;
    private final int blockSize;
    private final int threadId;
    private volatile int downloadLength;
    private volatile boolean isCompleted;
    private volatile boolean isOnErre;

    UpdateThread(URL url, File file, int blockSize, int threadId) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // Computed in long so that large offsets do not overflow int; for blockSize 1000 and
        // threadId 3 the range is 2000 to 2999.
        long start = (long) (threadId - 1) * blockSize;
        long end = (long) threadId * blockSize - 1;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            connection = (HttpURLConnection) new URL(HttpSir.url(url.toString())).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int code = connection.getResponseCode();
            if (code == 416) {
                // The block starts past the end of the file: nothing is left for this thread.
                isCompleted = true;
                return;
            }
            // Any status other than 206, including a 200 carrying the whole body, goes down the
            // error path, because writing the full file at this block's offset would corrupt it.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("range not supported, code " + code);
            }
            inputStream = connection.getInputStream();
            // Mode "rw" creates the file if it is missing and keeps the blocks other threads have
            // written; seek places this block's bytes at start.
            randomAccessFile = new RandomAccessFile(file, "rw");
            randomAccessFile.seek(start);
            byte[] buffer = new byte[8 * 1024];
            int len;
            // setCompleted from UpdateTask stops the copy early.
            while (!isCompleted && (len = inputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                // Only this thread writes downloadLength, so the non-atomic += on the volatile
                // still gives readers a consistent running total.
                downloadLength += len;
            }
            isCompleted = true;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, including a non-206 status, leaves isCompleted false and sets the
            // error flag for the polling thread.
            isOnErre = true;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is released only after both streams are closed, whether the copy
            // succeeded or failed.
            if (connection != null) connection.disconnect();
        }
    }

    int getDownloadLength() {
        return downloadLength;
    }

    boolean isCompleted() {
        return isCompleted;
    }

    boolean isOnErre() {
        return isOnErre;
    }

    void setCompleted() {
        isCompleted = true;
    }
}
