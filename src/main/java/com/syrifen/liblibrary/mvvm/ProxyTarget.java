package com.syrifen.liblibrary.mvvm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class whose same-named methods, returning an Observable, answer a *Model interface.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyTarget {
    Class<? extends BaseModuleImpl> value();
}
