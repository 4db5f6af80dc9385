/*
 * Runnable that logs, then calls d.access$26700 with the stored string, the callback and operation
 * code 1, which the log labels as adding a profile id.
 */
package com.vivo.push.e;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.t;

final class e implements Runnable {
    final d c;
    final String a;
    final IPushRequestCallback b;

    e(d profileManager, String str, IPushRequestCallback iPushRequestCallback) {
        this.c = profileManager;
        a = str;
        b = iPushRequestCallback;
    }

    @Override
    public final void run() {
        t.b("add profileId");
        d.access$26700(c, a, b, 1);
    }
}
