/*
 * Creates module implementations on first use and caches them by class, under a class-wide lock so
 * concurrent first calls make a single instance.
 */
package com.syrifen.liblibrary.mvvm;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance of each module implementation, made with its no-argument constructor.
 */
class ModuleManager {
    private static final Map<Class<?>, BaseModuleImpl> sImpls = new HashMap<>();

    @SuppressWarnings("unchecked")
    static synchronized <T extends BaseModuleImpl> T getImpl(Class<T> clazz) {
        BaseModuleImpl impl = sImpls.get(clazz);
        if (impl == null) {
            try {
                // If construction fails, the cause is wrapped in IllegalStateException and nothing
                // is cached, so the next call tries again.
                impl = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            sImpls.put(clazz, impl);
        }
        return (T) impl;
    }
}
