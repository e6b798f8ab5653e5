package com.syrifen.liblibrary.anotate;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field whose view gets the click listener in AnotateHelper.bindClick.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindClick {
    /**
     * 0 means the field name is resolved as the view id.
     */
    @IdRes int value() default 0;
}
