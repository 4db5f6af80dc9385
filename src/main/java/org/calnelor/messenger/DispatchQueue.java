/*
 * Each instance owns its own executor. That executor creates its thread on the first post and
 * gives it the given name, which is how the thread shows up in thread dumps.
 */
package org.calnelor.messenger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A named background thread that runs posted work in order.
 */
public class DispatchQueue {
    private final ExecutorService executor;

    public DispatchQueue(String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            // A daemon thread, so the queue does not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        });
    }

    public void postRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
