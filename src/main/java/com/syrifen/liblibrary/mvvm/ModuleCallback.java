package com.syrifen.liblibrary.mvvm;

/**
 * Gets the result of a ModuleCall on the main thread: a success with its data, or an error.
 */
public interface ModuleCallback<T> {
    void onModuleCallback(ModuleResult<T> result);
}
