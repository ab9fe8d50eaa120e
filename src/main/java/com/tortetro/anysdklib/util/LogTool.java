/*
 * Static wrappers over android.util.Log at info, warn and error levels, passing tag, message and
 * throwable through unchanged.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

public class LogTool {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Logs only the throwable, with its stack trace, and no message text.
     */
    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
