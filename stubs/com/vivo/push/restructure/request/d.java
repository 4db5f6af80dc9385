/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the request sender. With no push service on
 * the device a request runs its body here; one that does not answer within its timeout gets
 * 1003.
 */
package com.vivo.push.restructure.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class d {
    private static final d instance = new d();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "vivoPushRequest");
        thread.setDaemon(true);
        return thread;
    });

    public static d a() {
        return instance;
    }

    public <T> void a(b<T> request) {
        Future<T> future = executor.submit(request.a::a);
        try {
            request.b.onSuccess(future.get(request.c, TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            future.cancel(true);
            request.b.onError(1003);
        }
    }
}
