/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the SDK's version name sent with its
 * requests.
 */
package com.vivo.push.util;

public final class v {
    public static String a() {
        return "3.0.0";
    }
}
