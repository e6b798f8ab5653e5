/*
 * Runtime annotation for a class that names the PermissonView subclass its screen uses.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.permission.PermissonView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Permission view class instantiated by AnotateHelper.getPermissionView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindPermission {
    /**
     * The compiler checks the bound, so only PermissonView subclasses are accepted.
     */
    Class<? extends PermissonView> value();
}
