/*
 * Receives each exception that LibCrashHelper.crash forwards to the registered callback.
 */
package com.syrifen.liblibrary.crash;

/**
 * 初始化CrashHelper中的转发
 * 将崩溃转发出去
 */
public interface LibCrashCallback {
     void crash(Exception e);
}
