/*
 * Background task from b's first entry point. It runs the shared precheck and reports any nonzero
 * code to the listener. Otherwise it submits a request built from v.a() and the orientation flag
 * from w.a, with d as callback and 3000 as the last argument.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;
import com.vivo.push.util.w;

final class c implements Runnable {
    final b c;
    final Activity a;
    final IPushActionListener b_3;

    c(b outer, Activity activity, IPushActionListener iPushActionListener) {
        this.c = outer;
        a = activity;
        b_3 = iPushActionListener;
    }

    @Override
    public final void run() {
        Activity activity = a;
        IPushActionListener iPushActionListener = b_3;
        int checkCanShow = b.access$26700(activity);
        // A nonzero code ends the task here, so no request is sent.
        if (checkCanShow != 0) {
            iPushActionListener.onStateChanged(checkCanShow);
            return;
        }
        boolean supportedOrientation = w.a(activity);
        com.vivo.push.restructure.request.d.a().a(new com.vivo.push.restructure.request.b<>(new a(new g(v.a(), supportedOrientation)), new d(this), 3000L));
    }
}
