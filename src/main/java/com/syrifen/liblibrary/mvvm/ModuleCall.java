package com.syrifen.liblibrary.mvvm;

/**
 * A pending module call. enqueue starts it; the result reaches the callback on the main thread.
 */
public interface ModuleCall<T> {
    void enqueue(ModuleCallback<T> callback);
}
