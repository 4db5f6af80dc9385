/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the guide dialog's parameters.
 */
package com.vivo.push.d;

final class g {
    final long a;
    final String b;
    final boolean c;

    g(String sdkVersion, boolean supportedOrientation) {
        this(0L, sdkVersion, supportedOrientation);
    }

    g(long delayMillis, String sdkVersion, boolean supportedOrientation) {
        a = delayMillis;
        b = sdkVersion;
        c = supportedOrientation;
    }
}
