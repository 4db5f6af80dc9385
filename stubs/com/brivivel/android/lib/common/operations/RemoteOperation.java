/*
 * Stand-in for the file-sync client library: one request to the file-sync server. execute() runs
 * it on a background thread and hands the result to the listener through the handler.
 */
package com.brivivel.android.lib.common.operations;

import android.os.Handler;

import com.brivivel.android.lib.common.OwnCloudClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RemoteOperation<T> {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RemoteOperation");
        thread.setDaemon(true);
        return thread;
    });

    protected abstract RemoteOperationResult<T> run(OwnCloudClient client);

    /** Runs on the calling thread. */
    public RemoteOperationResult<T> execute(OwnCloudClient client) {
        try {
            return run(client);
        } catch (Exception e) {
            return new RemoteOperationResult<>(e);
        }
    }

    public Thread execute(OwnCloudClient client, OnRemoteOperationListener listener, Handler handler) {
        WORKER.execute(() -> {
            RemoteOperationResult<T> result = execute(client);
            if (listener == null) {
                return;
            }
            if (handler != null) {
                handler.post(() -> listener.onRemoteOperationFinish(this, result));
            } else {
                listener.onRemoteOperationFinish(this, result);
            }
        });
        // Returns null, whereas the library starts a new Thread and returns it. Callers cannot
        // join or interrupt the work.
        return null;
    }

    /** Drops request parameters kept from an earlier run; these operations keep none. */
    public void clearExtraMethodParam() {
    }
}
