/*
 * Resolves a module: returns itself when asked for its own exact class, and otherwise uses
 * ModuleManager.
 */
package com.syrifen.liblibrary.mvvm;

public class BaseModuleImpl {
    protected <T extends BaseModuleImpl> T getModule(Class<T> clazz){
        if(getClass().equals(clazz)){
            return (T)this;
        }
        return ModuleManager.getImpl(clazz);
    }
}
