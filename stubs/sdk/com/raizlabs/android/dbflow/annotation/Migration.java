// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a migration class: it runs when the database is upgraded to {@link #version()}. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Migration {
    int version();

    Class<?> database();

    int priority() default -1;
}
