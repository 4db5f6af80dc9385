package org.calnelor.messenger;

import android.util.Log;

public class FileLog {
    private static final String TAG = "aim";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
