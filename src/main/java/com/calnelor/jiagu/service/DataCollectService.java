/*
 * Bound service whose binder wraps the service itself, so an in-process client can reach its
 * EnvManager. release stops that manager's init task, executor and handler messages and clears the
 * field, and onDestroy calls it.
 */
package com.calnelor.jiagu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.cytabex.CollectServiceBinder;
import app.cytabex.EnvManager;

/**
 * Bound service that owns the EnvManager doing the environment checks.
 */
public class DataCollectService extends Service {

    /**
     * volatile, so the null written by release is seen by other threads at once.
     */
    public volatile EnvManager envManager;

    @Override
    public IBinder onBind(Intent intent) {
        return new CollectServiceBinder(this);
    }

    /**
     * Stops the current manager's work: its periodic check, its executor and its queued messages.
     */
    public void release() {
        // Read into a local and cleared before anything else, so a repeated or concurrent release
        // finds null and returns.
        EnvManager manager = envManager;
        envManager = null;
        if (manager == null) {
            return;
        }
        if (manager.initFuture != null) {
            // true interrupts the init task if it is already running.
            manager.initFuture.cancel(true);
        }
        manager.executor.shutdownNow();
        if (manager.handler != null) {
            manager.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // The manager's work is stopped before the base class tears the service down.
        release();
        super.onDestroy();
    }
}
