package com.syrifen.liblibrary.anotate;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field filled with a view by AnotateHelper.bindView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    /**
     * 0 means the field name is resolved as the view id.
     */
    @IdRes int value() default 0;
}
