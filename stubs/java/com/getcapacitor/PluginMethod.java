/*
 * Stand-in for Capacitor's @PluginMethod: marks a plugin method the web layer may call by name.
 */
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {
}
