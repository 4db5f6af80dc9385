/* Stand-in for the file-sync client library: its log, written to the platform log. */
package com.brivivel.android.lib.common.utils;

import android.content.Context;
import android.util.Log;

public class Log_OC {
    public static void startLogging(Context context) {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
