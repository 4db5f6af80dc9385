/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the call throttle: a call is too quick when
 * it comes within a second of the last accepted one.
 */
package com.vivo.push;

import android.os.SystemClock;

public final class m {
    private static final long MIN_INTERVAL = 1000L;
    private static final m instance = new m();

    public static m a() {
        return instance;
    }

    /** True when a call whose last accepted one was at lastTime (elapsed realtime, 0 never) may run. */
    public static boolean a(long lastTime) {
        return lastTime == 0L || SystemClock.elapsedRealtime() - lastTime >= MIN_INTERVAL;
    }
}
