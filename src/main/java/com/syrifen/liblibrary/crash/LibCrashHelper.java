/*
 * Keeps one static LibCrashCallback, replaced by each set call, and hands reported exceptions to
 * it.
 */
package com.syrifen.liblibrary.crash;

public class LibCrashHelper{
    private static LibCrashCallback crashCallback;

    /**
     * init LibCrashCallback
     */
    public static void setCrashCallback(LibCrashCallback crashCallback){
        LibCrashHelper.crashCallback = crashCallback;
    }

    /**
     *  crash callback
     */
    public static void crash(Exception e){
        // Without a callback, the exception is dropped.
        if (crashCallback != null){
            crashCallback.crash(e);
        }
    }
}
