/*
 * Every log call goes to logcat first and then to write, which builds the text on the caller's
 * thread and posts the file append to the single logQueue, so file I/O stays off the caller's
 * thread. The time of the call is read once and used for both the file name and the line's
 * timestamp, so a line lands in the file for the day it was logged even if the queue runs it
 * later. Nothing reaches a file until the application context exists.
 */
package org.calnelor.messenger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, once the app has a context, appends each line to a file per day in the
 * logs folder of the app's external files folder, which the "me" tab's file browser shows and
 * "send logs" zips.
 */
public class FileLog {
    private static final String TAG = "aim";
    private static final DispatchQueue logQueue = new DispatchQueue("logQueue");

    public static File getLogsDir() {
        // getExternalFilesDir can also return null when external storage is unavailable, and write
        // treats that the same as having no context.
        if (ApplicationLoader.applicationContext == null) {
            return null;
        }
        return ApplicationLoader.applicationContext.getExternalFilesDir("logs");
    }

    private static void write(String level, String tag, String message, Throwable e) {
        File dir = getLogsDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        String text;
        if (e != null) {
            // The stack trace is rendered now, on the caller's thread, and placed on the lines
            // below the message.
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            text = message + "\n" + trace;
        } else {
            text = message;
        }
        logQueue.postRunnable(() -> {
            // Both formatters are created inside the runnable because SimpleDateFormat is not
            // thread-safe, and the day pattern gives one file per calendar day, named like
            // yyyy_MM_dd.txt.
            File file = new File(dir, new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now) + ".txt");
            // Opening in append mode keeps earlier lines of the same day.
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + text + "\n");
            } catch (Exception ignore) {
            }
        });
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so neither logcat nor the file
        // receives null.
        Log.d(tag, String.valueOf(message));
        write("D", tag, String.valueOf(message), null);
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
        write("W", TAG, String.valueOf(message), null);
    }

    public static void e(String message) {
        e(message, null);
    }

    public static void e(Throwable e) {
        // A throwable on its own is logged with an empty message, and its trace follows it.
        e("", e);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
        write("E", TAG, String.valueOf(message), e);
    }
}
