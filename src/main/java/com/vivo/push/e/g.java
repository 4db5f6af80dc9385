package com.vivo.push.e;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.t;

/**
 * Runnable that logs, then calls d.access$26700 with an empty string and operation code 3, which
 * the log labels as deleting all profile ids.
 */
final class g implements Runnable {
    final d b;
    final IPushRequestCallback a;

    g(d profileManager, IPushRequestCallback iPushRequestCallback) {
        this.b = profileManager;
        a = iPushRequestCallback;
    }

    @Override
    public final void run() {
        t.b("delete all profileIds");
        d.access$26700(b, "", a, 3);
    }
}
