/*
 * Stand-in for Capacitor's @PermissionCallback: marks a plugin method that receives the call once
 * a permission request is answered.
 */
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionCallback {
}
