package com.vivo.push.e;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.t;

/**
 * Runnable that logs, then calls d.access$26700 with the stored string, the callback and operation
 * code 2, which the log labels as deleting a profile id.
 */
final class f implements Runnable {
    final d c;
    final String a;
    final IPushRequestCallback b;

    f(d profileManager, String str, IPushRequestCallback iPushRequestCallback) {
        this.c = profileManager;
        this.a = str;
        this.b = iPushRequestCallback;
    }

    @Override
    public final void run() {
        t.b("delete profileId");
        d.access$26700(this.c, this.a, this.b, 2);
    }
}
