/*
 * Writes debug messages under the "yunli" tag, only while enabled is set.
 */
package app.fingerprint.core;

import android.util.Log;

public abstract class DebugLog {

    public static boolean enabled = false;

    public static void log(String message) {
        if (enabled) {
            Log.d("yunli", message);
        }
    }

}
