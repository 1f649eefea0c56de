/*
 * Marks a field as a table column. Runtime retention lets it be read by reflection. Every element
 * has a default, so a bare @Column is valid.
 */
package com.velsatro.db.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String type() default "";

    String name() default "";

    boolean isPrimaryKey() default false;

    boolean isAutoincrement() default false;
}
