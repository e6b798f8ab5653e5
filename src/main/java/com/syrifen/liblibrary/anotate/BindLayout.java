package com.syrifen.liblibrary.anotate;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Layout of an activity, fragment, dialog or panel; read by AnotateHelper.getLayoutId. Inherited,
 * so a subclass without its own (PermissionDialog over EnsureDialog) keeps its parent's layout.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    @LayoutRes int value();
}
