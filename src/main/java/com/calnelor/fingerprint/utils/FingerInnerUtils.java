/*
 * Gives Java access to a native fingerprint library through static helpers that never call native
 * code when it can't run. The static block tries to load the library once, recording success in
 * ErrorState.loaded or the thrown error in ErrorState.loadError. Each safeX helper checks that
 * flag, a non-null instance and its key arguments, and returns a fixed default instead of calling
 * native code. safeBuildEnvelopeData also builds the nine-slot parameter array from FingerState,
 * the app version and the SDK level.
 */
package com.calnelor.fingerprint.utils;

import android.content.Context;
import android.os.Build;

import fingerprint.net.FingerState;

import app.fingerprint.core.ErrorState;

public class FingerInnerUtils {

    // 只加载一次 native 库，加载失败时记录异常
    static {
        // Locking on ErrorState.class serializes this check with any other code synchronized on
        // it; once loadError is set the load is never retried, so a failed load stays failed for
        // the process.
        synchronized (ErrorState.class) {
            if (!ErrorState.loaded && ErrorState.loadError == null) {
                try {
                    System.loadLibrary("ykbasicF");
                    ErrorState.loaded = true;
                } catch (Throwable e) {
                    // Throwable is caught because a missing or incompatible library raises
                    // UnsatisfiedLinkError, which is an Error, not an Exception.
                    ErrorState.loadError = e;
                }
            }
        }
    }

    public native byte[] buildFingerData(String[] params, boolean useReq);

    public native byte[] buildEnvelopeData(byte[] body, String[] params, boolean useReal);

    public native String k3();
    public native String k4();
    public native String k5();
    public native String k6();
    public native String k7();

    public native String p10(String time, String nonce, String dk);
    public native byte[] p8(byte[] data);
    public native String p9(byte[] data);
    public native String r1(String data);

    /**
     * Returns an empty array, never null, when the library isn't loaded or obj or params is null.
     */
    public static byte[] safeBuildFingerData(FingerInnerUtils obj, String[] params, boolean useReq) {
        if (!ErrorState.loaded || obj == null || params == null) return new byte[0];
        return obj.buildFingerData(params, useReq);
    }
    public static byte[] safeBuildEnvelopeData(FingerInnerUtils obj, Context ctx, byte[] body, boolean useReal) {
        if (!ErrorState.loaded || obj == null || body == null) return new byte[0];
        String ver = "";
        // Any exception from the version lookup is swallowed, leaving ver as "", so an envelope is
        // still built.
        try { ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName; } catch (Exception e) { }
        // Slots 0 and 2 are always null and slot 1 is always "android"; the FingerState fields are
        // read at call time, so they must be set beforehand to appear in the envelope.
        return obj.buildEnvelopeData(body, new String[]{
            null, "android", null,
            FingerState.token,
            FingerState.appKey,
            ver,
            String.valueOf(Build.VERSION.SDK_INT),
            FingerState.account,
            FingerState.deviceId
        }, useReal);
    }
    /**
     * These return "", not null, when obj is null or the library is missing.
     */
    public static String safeK3(FingerInnerUtils obj) { return obj != null && ErrorState.loaded ? obj.k3() : ""; }
    public static String safeK4(FingerInnerUtils obj) { return obj != null && ErrorState.loaded ? obj.k4() : ""; }
    public static String safeK5(FingerInnerUtils obj) { return obj != null && ErrorState.loaded ? obj.k5() : ""; }
    public static String safeK6(FingerInnerUtils obj) { return obj != null && ErrorState.loaded ? obj.k6() : ""; }
    public static String safeK7(FingerInnerUtils obj) { return obj != null && ErrorState.loaded ? obj.k7() : ""; }

    public static String safeP10(FingerInnerUtils obj, String time, String nonce, String dk) {
        // Only dk is null-checked; time and nonce go to native code as given.
        if (!ErrorState.loaded || obj == null || dk == null) return "";
        return obj.p10(time, nonce, dk);
    }
    public static byte[] safeP8(FingerInnerUtils obj, byte[] data) {
        // Unlike the other helpers this returns null, not an empty array, so callers must handle
        // null.
        if (!ErrorState.loaded || obj == null || data == null) return null;
        return obj.p8(data);
    }
    public static String safeP9(FingerInnerUtils obj, byte[] data) {
        if (!ErrorState.loaded || obj == null || data == null) return "";
        return obj.p9(data);
    }
    public static String safeR1(FingerInnerUtils obj, String data) {
        if (!ErrorState.loaded || obj == null || data == null) return "";
        return obj.r1(data);
    }
}
