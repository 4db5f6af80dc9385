/*
 * Runs two cheap tests in order, and the first hit wins; neither test needs a permission.
 */
package app.device;

/**
 * Returns 1 when the Xposed bridge is loaded in this process (found by class or on the current
 * stack), else 0.
 */
public abstract class HookChecker {

    public static int detect() {
        try {
            // Any Throwable here, not just ClassNotFoundException, counts as the bridge being
            // absent.
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return 1;
        } catch (Throwable ignored) {
        }
        // A fresh Throwable captures the current call stack, so one matching frame means framework
        // code is a caller of this method.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed.")) {
                return 1;
            }
        }
        return 0;
    }
}
