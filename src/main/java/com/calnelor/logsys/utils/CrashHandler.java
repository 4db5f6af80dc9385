/*
 * Loads the native library at most once per process, recording success in InitState.initialized or
 * the failure in InitState.initError.
 */
package com.calnelor.logsys.utils;

import logreport.InitState;

/**
 * Loads the log system's native library once, at SDK init. A failure is kept in
 * InitState.initError, and NativeUtils' safe wrappers then fall back.
 */
public abstract class CrashHandler {

    public static void init() {
        // Locking on InitState.class keeps concurrent init calls from both attempting the load.
        synchronized (InitState.class) {
            // A recorded error blocks every later attempt, so a failed load is never retried.
            if (!InitState.initialized && InitState.initError == null) {
                try {
                    System.loadLibrary("ykbasic");
                    InitState.initialized = true;
                } catch (Throwable e) {
                    InitState.initError = e;
                }
            }
        }
    }
}
