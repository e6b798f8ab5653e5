/*
 * Runtime annotation for a class that names the ActivityCommentInit subclass to use for that
 * activity.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.act.ActivityCommentInit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class instantiated by AnotateHelper.getActivityInit; needs a no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindActivityInit {
    /**
     * The compiler checks the ActivityCommentInit bound, so other classes cannot be named here.
     */
    Class<? extends ActivityCommentInit> value();
}
