/*
 * Logcat wrapper in which debug output depends on a static flag and errors are always written.
 */
package mishvs;

import android.util.Log;

/**
 * Debug output goes to logcat only while enabled is true (YkSafeUtils.setLogEnable); errors always.
 */
public abstract class Logger {

    public static boolean enabled = false;

    /**
     * The message is dropped entirely while enabled is false.
     */
    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
