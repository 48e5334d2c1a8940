/*
 * Runtime-retained field annotation, read by reflection in AnnotateUtil.
 */
package com.lanbetro.tv.Carcam.framework.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be looked up by AnnotateUtil. With click = true the owner also becomes
 * the view's click listener.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    /**
     * Resource id searched with findViewById in the owner's view tree.
     */
    int id();

    boolean click() default false;
}
