/*
 * Wraps android.util.Log with level-named methods that pass each message through formatMsg and
 * write it only when isRelease() is false. Because isRelease() returns true as written, none of
 * these calls reaches the system log, and isTest() and isDebug() both return false.
 */
package com.calnonex.feu.cultureapp.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static boolean isTest() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * Every logging method checks this first; switching it to false is what makes all levels emit
     * output.
     */
    public static boolean isRelease() {
        return true;
    }

    /**
     * A null or empty message becomes the text "null", so the platform logger always receives a
     * non-empty string.
     */
    private static String formatMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }

        return msg;
    }

    /**
     * Each level comes as a pair, with the second overload forwarding the throwable so Log appends
     * its stack trace.
     */
    public static void i(String tag, String msg) {
        if (!isRelease()) {
            Log.i(tag, formatMsg(msg));
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (!isRelease()) {
            Log.i(tag, formatMsg(msg), throwable);
        }
        if (isDebug()) {

        }
    }

    public static void e(String tag, String msg) {
        if (!isRelease()) {
            Log.e(tag, formatMsg(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (!isRelease()) {
            Log.e(tag, formatMsg(msg), throwable);
        }
    }

    public static void d(String tag, String msg) {
        if (!isRelease()) {
            Log.d(tag, formatMsg(msg));
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (!isRelease()) {
            Log.d(tag, formatMsg(msg), throwable);
        }
        if (isDebug()) {

        }
    }

    public static void v(String tag, String msg) {
        if (!isRelease()) {
            Log.v(tag, formatMsg(msg));
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (!isRelease()) {
            Log.v(tag, formatMsg(msg), throwable);
        }
        if (isDebug()) {

        }
    }

    public static void w(String tag, String msg) {
        if (!isRelease()) {
            Log.w(tag, formatMsg(msg));
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (!isRelease()) {
            Log.w(tag, formatMsg(msg), throwable);
        }
        if (isDebug()) {

        }
    }

    private static final String TEST = "test";

    private static final String DEBUG = "debug";

    private static final String RELEASE = "release";
}
