/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the answer to the guide request started by
 * e, handed to its listener.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;

final class f implements IPushRequestCallback<Integer> {
    private final e a;

    f(e task) {
        a = task;
    }

    @Override
    public void onSuccess(Integer result) {
        a.b_3.onStateChanged(result);
    }

    @Override
    public void onError(int code) {
        a.b_3.onStateChanged(code);
    }
}
