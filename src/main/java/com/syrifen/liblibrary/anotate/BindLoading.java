/*
 * Runtime annotation for a class that names the LoadingDialogView subclass its screen uses.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.loading.LoadingDialogView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Loading view class instantiated by AnotateHelper.getLoadingView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLoading {
    /**
     * The compiler checks the bound, so only LoadingDialogView subclasses are accepted.
     */
    Class<? extends LoadingDialogView> value();
}
