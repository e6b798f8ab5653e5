/*
 * Writes tagged messages to Logcat when LibUtils enables console logging. When file logging is on,
 * it appends lines to a text file on external storage. File writes run on a single-thread
 * executor, so lines are appended in submission order and off the caller's thread. The log file is
 * replaced once it has gone more than three days without modification.
 */
package com.syrifen.liblibrary.utils;

import android.os.Environment;
import android.util.Log;

import com.syrifen.liblibrary.ui.permission.PermissionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogUtils {
    private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ClipMedia/SLog";
    private static final String TAG = "LIB_LOG";
    /**
     * One worker thread keeps file appends sequential, so lines never interleave.
     */
    private static ExecutorService execu = Executors.newFixedThreadPool(1);

    public static void e(String msg) {
        if (LibUtils.isNeadLog()) Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (LibUtils.isNeadLog()) {
            // Calls the two-argument form without a stack trace.
            d(msg, false);
        }
    }

    public static void d(String msg, boolean isPrinfThrow) {
        if (LibUtils.isNeadLog()) {
            Log.d(TAG, msg);
        }
        // With isPrinfThrow set, a NullPointerException carrying msg is thrown and caught at once
        // only to print the current stack trace. This happens even when console logging is off.
        if (!isPrinfThrow) return;
        try {
            throw new NullPointerException(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void fd(String msg) {
        if (LibUtils.isNeadFileLog()) {
            saveToSd("fd", msg);
        }
    }

    private static void saveToSd(final String level, final String msg) {
        // When file permission is missing nothing is queued, so the message is dropped.
        if (!PermissionUtils.hasFilePermission()) return;
        execu.submit(new Runnable() {
            @Override
            public void run() {
                File logFold = new File(logDir);
                if (!logFold.exists()) logFold.mkdirs();
                File logFile = new File(logDir + File.separator + "log.txt");
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    long modifiedTime = logFile.lastModified();
                    // The limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. It fits in an int,
                    // and a file last written longer ago is deleted and recreated empty.
                    if (System.currentTimeMillis() - modifiedTime > 1000 * 60 * 60 * 24 * 3) {//超过3天自动删掉旧的创建新的
                        logFile.delete();
                        try {
                            logFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileWriter fileWriter = null;
                try {
                    // Append mode adds each line to the end of the file. A line looks like
                    // "yyyy-MM-dd HH:mm:ss fd/LIB_LOG：msg".
                    fileWriter = new FileWriter(logFile, true);
                    String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    fileWriter.write(format + " " + level + "/" + TAG + "：" + msg + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileWriter != null) fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
