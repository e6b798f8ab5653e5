package com.syrifen.liblibrary.run;

/**
 * The T returned by runThread is the same type that runMain receives.
 */
public interface RunnableCallback<T> {
    /**
     * 请求子线程
     * @return
     */
    T runThread();

    /**
     * 请求完以后在主线程操作
     * @param t
     */
    void runMain(T t);
}
