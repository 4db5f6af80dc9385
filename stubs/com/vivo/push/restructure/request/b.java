/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: a request: body, callback and timeout.
 */
package com.vivo.push.restructure.request;

public final class b<T> {
    final c<T> a;
    final IPushRequestCallback<T> b;
    final long c;

    public b(c<T> body, IPushRequestCallback<T> callback, long timeoutMillis) {
        a = body;
        b = callback;
        c = timeoutMillis;
    }
}
