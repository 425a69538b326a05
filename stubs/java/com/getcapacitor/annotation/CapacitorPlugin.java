/*
 * Stand-in for Capacitor's @CapacitorPlugin: names a plugin for the web layer and lists the
 * permission aliases it may request.
 */
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
    String name() default "";

    Permission[] permissions() default {};
}
