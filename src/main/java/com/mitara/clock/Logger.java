/*
 * Logging entry points; both log overloads have empty bodies, so calls print nothing.
 */
package com.mitara.clock;

public class Logger {

    public static final boolean DBG = false;

    public static void log(String tag, String str) {
    }

    public static void log(String tag, String str, Throwable tr) {
    }
}
