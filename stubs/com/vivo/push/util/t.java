/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the SDK's log.
 */
package com.vivo.push.util;

import android.util.Log;

public final class t {
    public static void b(String message) {
        Log.d("VivoPush", message);
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
