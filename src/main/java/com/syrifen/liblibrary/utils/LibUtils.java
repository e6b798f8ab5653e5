/*
 * Holds library-wide switches and the application Context that other helpers read. The first init
 * call stores the context, initializes ToastUtils, ResourceUtils and NetWorkUtils with it, and
 * applies the flags. Later init calls are ignored entirely, so their flags never take effect; use
 * the setters to change behavior afterwards.
 */
package com.syrifen.liblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syrifen.liblibrary.internet.NetWorkUtils;

public class LibUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static boolean neadLog;
    private static boolean neadFileLog = false;//是否保存log日志到本地文件
    private static boolean canThrowException = true;//是否抛锚点错误

    public static void init(Context context) {
        // The one-argument form turns on both exception throwing and console logging.
        init(context, true, true);
    }

    public static void init(Context context, boolean canThrowException, boolean isNeadLog) {
        if (mContext == null) {
            synchronized (LibUtils.class) {
                if (mContext == null) {
                    // The application context is stored rather than the passed one, so the static
                    // field does not keep an Activity alive.
                    mContext = context.getApplicationContext();
                    ToastUtils.init(context);
                    ResourceUtils.init(context);
                    NetWorkUtils.init(context);
                    setCanThrowException(canThrowException);
                    setNeadLog(isNeadLog);
                }
            }
        }
    }

    public static boolean isCanThrowException() {
        return canThrowException;
    }

    public static void setCanThrowException(boolean canThrow) {
        canThrowException = canThrow;
    }

    public static void setNeadLog(boolean needLog) {
        neadLog = needLog;
    }

    static boolean isNeadLog() {
        return neadLog;
    }

    public static boolean isNeadFileLog() {
        return neadFileLog;
    }

    public static void setNeadFileLog(boolean neadFileLog) {
        LibUtils.neadFileLog = neadFileLog;
    }

    public static Context getContext() {
        if (mContext != null) {
            return mContext;
        }

        // Fails fast when init has not run yet.
        throw new NullPointerException("mContext is null");
    }
}
