/*
 * Process-wide load state of the native library: a loaded flag and the error from a failed load,
 * if any.
 */
package mishvs;

/**
 * Load state of the "ykbasic" native library, set once by InnerUtils; volatile so every thread
 * sees it.
 */
public abstract class CrashState {

    public static volatile boolean loaded = false;
    public static volatile Throwable loadError;
}
