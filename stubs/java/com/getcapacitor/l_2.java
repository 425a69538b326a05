/*
 * Stand-in for Capacitor's permission-answer callback (obfuscated l_2): c hears whether the user
 * allowed it.
 */
package com.getcapacitor;

public interface l_2 {
    void c(Boolean allow);
}
