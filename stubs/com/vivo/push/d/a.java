/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the request to show the notification guide.
 * There is no system guide here: an orientation the guide does not support answers 8108, else
 * 0 (shown).
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.c;

final class a implements c<Integer> {
    private final g a;

    a(g params) {
        a = params;
    }

    @Override
    public Integer a() {
        return a.c ? 0 : 8108;
    }
}
