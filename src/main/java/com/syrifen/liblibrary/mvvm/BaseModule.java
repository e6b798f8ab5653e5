package com.syrifen.liblibrary.mvvm;

/**
 * Marks a *Model interface. Its calls are answered by the @ProxyTarget implementation through
 * ModuleDelegate.
 */
public interface BaseModule {
}
