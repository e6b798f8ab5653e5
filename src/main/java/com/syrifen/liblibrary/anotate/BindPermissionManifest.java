/*
 * Runtime annotation for a class that lists permission names as strings.
 */
package com.syrifen.liblibrary.anotate;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Permissions a screen needs, read by AnotateHelper.getPermissionMenifest.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindPermissionManifest {
    /**
     * Required, with no default, although an empty array is allowed.
     */
    String[] value();
}
