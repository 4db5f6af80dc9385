/*
 * Singleton, built lazily by the nested holder class, that hands Activity work to a background
 * executor through c or e. The second entry point also rejects calls that m.a judges too close to
 * the previous accepted one. access$26700 is the shared precheck: it returns 0 when the Activity
 * may proceed and a nonzero code otherwise.
 */
package com.vivo.push.d;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.restructure.a_2;
import com.vivo.push.util.t;

public final class b {
    /**
     * elapsedRealtime of the last accepted throttled call, 0 before the first.
     */
    private long a_4;

    private b() {
        a_4 = 0L;
    }

    public static b a() {
        return a.a;
    }

    public final void a(Activity activity, IPushActionListener iPushActionListener) {
        // A null listener returns silently, because results are reported only through it.
        if ((iPushActionListener) == null) {
            return;
        }
        com.vivo.push.util.g.a().execute(new c(this, activity, iPushActionListener));
    }

    public final void a(Activity activity, IPushActionListener listener, long interval) {
        if (listener == null) {
            return;
        }
        m.a();
        // On rejection the listener gets 1002 and the timestamp stays unchanged, so only accepted
        // calls reset the throttle.
        if (!m.a(this.a_4)) {
            t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            listener.onStateChanged(1002);
            return;
        }
        this.a_4 = SystemClock.elapsedRealtime();
        com.vivo.push.util.g.a().execute(new e(this, activity, listener, interval));
    }

    static int access$26700(Activity activity) {
        // Gives 8105 for a null, finishing, windowless or non-visible Activity. Otherwise it gives
        // 8106 when the check on 16384 fails, 8107 when f().b accepts the Activity, and 0
        // otherwise.
        if (!(activity == null || activity.isFinishing() || activity.getWindow() == null || activity.getWindow().getDecorView() == null || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE)) {
            if (!a_2.a().g().a(16384)) {
                return 8106;
            }
            if (!a_2.a().f().b(activity)) {
                return 0;
            }
            return 8107;
        }
        return 8105;
    }

    private static final class a {
        private static final b a = new b();
    }
}
