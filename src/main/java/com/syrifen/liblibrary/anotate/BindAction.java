/*
 * Runtime annotation for an activity class that declares its action bar: one flag plus color,
 * drawable and string resource ids for the background, back image, title and right-side text or
 * image.
 */
package com.syrifen.liblibrary.anotate;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action bar of an activity, copied into ActionConfig by AnotateHelper.getActionConfig.
 * Every resource member defaults to 0, meaning unset.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindAction {
    /**
     * The only member that is not a resource id; it is true unless an activity sets it false.
     */
    boolean actionNead() default true;

    @ColorRes int actionBackground() default 0;

    @DrawableRes int actionBackImage() default 0;

    @StringRes int actionTitle() default 0;

    @ColorRes int actionTitleColor() default 0;

    @StringRes int actionRightTxt() default 0;

    @ColorRes int actionRightTxtColor() default 0;

    @DrawableRes int actionRightImage() default 0;
}
