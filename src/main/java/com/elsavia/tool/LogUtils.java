package com.elsavia.tool;

import android.util.Log;

/** Log lines of the event agent and the activity-time tracker. */
public class LogUtils {
    public static void log(String msg) {
        logWithTag("elsavia", msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
