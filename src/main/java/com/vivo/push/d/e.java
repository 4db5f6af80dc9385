/*
 * Same flow as c, but for b's throttled entry point. After the precheck it submits a request whose
 * g also carries the interval passed to b, with f as callback and 3000 as the last argument.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;
import com.vivo.push.util.w;

final class e implements Runnable {
    final b d_3;
    final Activity a;
    final IPushActionListener b_3;
    final long c;

    e(b outer, Activity activity, IPushActionListener listener, long delayMillis) {
        this.d_3 = outer;
        a = activity;
        b_3 = listener;
        c = delayMillis;
    }

    @Override
    public final void run() {
        Activity activity = a;
        IPushActionListener iPushActionListener = b_3;
        long delayMillis = c;
        int checkCanShow = b.access$26700(activity);
        // A nonzero precheck code is reported and stops the task before the interval is used.
        if (checkCanShow != 0) {
            iPushActionListener.onStateChanged(checkCanShow);
            return;
        }
        boolean supportedOrientation = w.a(activity);
        com.vivo.push.restructure.request.d.a().a(new com.vivo.push.restructure.request.b<>(new a(new g(delayMillis, v.a(), supportedOrientation)), new f(this), 3000L));
    }
}
