/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the profile id manager: keeps the profile
 * ids of this device (1 add, 2 delete, 3 delete all); an empty id to add or delete answers 8001.
 */
package com.vivo.push.e;

import android.text.TextUtils;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public final class d {
    final Set<String> a = new LinkedHashSet<>();

    static void access$26700(d manager, String profileId, IPushRequestCallback<Integer> callback, int operation) {
        synchronized (manager.a) {
            if (operation != 3 && TextUtils.isEmpty(profileId)) {
                if (callback != null) {
                    callback.onError(8001);
                }
                return;
            }
            if (operation == 1) {
                manager.a.add(profileId);
            } else if (operation == 2) {
                manager.a.remove(profileId);
            } else {
                manager.a.clear();
            }
        }
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
