/*
 * Wraps a second native library whose methods build request payloads and return values, each
 * paired with a static safeX helper that first checks CrashState.loaded and a non-null instance.
 * The static block loads the library once, storing success or the thrown error in CrashState. When
 * the library or required inputs are missing the helpers return fixed defaults: empty arrays, "",
 * 0, false, null from safeP8 and true from safeB1. Each instance also holds a DataCollectApi
 * listener that onTaskCompleted forwards results to.
 */
package com.calnelor.jiagu;

import app.cytabex.CheckResultReceiver;

import app.net.signed.SignConfig;

import android.content.Context;
import android.os.Build;

import datacollect.DataCollectApi;

import mishvs.CrashState;

public class InnerUtils {

    // 只加载一次 native 库，加载失败时记录异常
    static {
        // Same one-time load as the fingerprint library but guarded by CrashState; after a
        // recorded failure later classes never try again.
        synchronized (CrashState.class) {
            if (!CrashState.loaded && CrashState.loadError == null) {
                try {
                    System.loadLibrary("ykbasic");
                    CrashState.loaded = true;
                } catch (Throwable e) {
                    // Throwable is needed because UnsatisfiedLinkError is an Error; the stored
                    // cause is the only trace of why every helper returns defaults.
                    CrashState.loadError = e;
                }
            }
        }
    }

    /**
     * Null until setOnTaskCompletedListener is called; while null, onTaskCompleted drops results.
     */
    private DataCollectApi listener;

    public native boolean b1(String packageName, String certSha1);

    public native byte[] buildEnvData(String timestamp, String traceId, String dataType, String[] params, boolean main);

    public native byte[] buildEnvExtData(String[] params, boolean req);

    public native byte[] buildEnvelopeData(byte[] body, String[] params, boolean useTest);

    public native byte[] buildFingerFetchInfoData(String token, boolean sample);

    public native byte[] buildPatchData(String logId, boolean isAr);

    public native int p10(byte[] data);

    public native String p11(String nonce, String timestamp, String sessionId);

    public native int p12();

    public native long p13();

    public native String p14();

    public native int p15();

    public native boolean p2();

    public native String p3();

    public native String p4();

    public native String p5();

    public native int p6();

    public native int p7();

    public native byte[] p8(byte[] bytes);

    public native String p9(byte[] bytes);

    public native String r1(String base64);

    public native int r2();

    public native int r3();

    public native int r4();

    public native int r5();

    public native int r6();

    public native int r7();

    /**
     * Any exception from the package lookup yields "" rather than propagating.
     */
    private static String getAppVersion(Context context) {
        String ver = "";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return ver;
    }

    public void setOnTaskCompletedListener(DataCollectApi listener) {
        this.listener = listener;
    }

    /**
     * The listener must be a CheckResultReceiver; any other DataCollectApi makes the cast throw
     * ClassCastException.
     */
    private void onTaskCompleted(String data, int code) {
        if (listener != null) {
            ((CheckResultReceiver) listener).reportResult(data, code);
        }
    }

    /**
     * Returns true when the library isn't loaded or any argument is null, so getSgsExceptData
     * treats those cases as a pass and returns "".
     */
    public static boolean safeB1(InnerUtils obj, String packageName, String certSha1) {
        if (!CrashState.loaded || obj == null || packageName == null || certSha1 == null) return true;
        return obj.b1(packageName, certSha1);
    }
    public static byte[] safeBuildEnvData(InnerUtils obj, String timestamp, String traceId, String dataType, String[] params, boolean main) {
        // params and the string arguments aren't null-checked; they go straight to native code.
        if (!CrashState.loaded || obj == null) return new byte[0];
        return obj.buildEnvData(timestamp, traceId, dataType, params, main);
    }
    public static byte[] safeBuildEnvExtData(InnerUtils obj, String[] params, boolean req) {
        if (!CrashState.loaded || obj == null) return new byte[0];
        return obj.buildEnvExtData(params, req);
    }
    public static byte[] safeBuildEnvelopeData(InnerUtils obj, Context ctx, byte[] body, boolean useTest) {
        // The same nine-slot layout as the fingerprint envelope, filled from SignConfig instead:
        // token, appKey, account and deviceId land in slots 3, 4, 7 and 8, with the app version in
        // 5 and the SDK level in 6.
        if (!CrashState.loaded || obj == null || body == null) return new byte[0];
        return obj.buildEnvelopeData(body, new String[]{
            null, "android", null,
            SignConfig.token,
            SignConfig.appKey,
            getAppVersion(ctx),
            String.valueOf(Build.VERSION.SDK_INT),
            SignConfig.account,
            SignConfig.deviceId
        }, useTest);
    }
    public static byte[] safeBuildFingerFetchInfoData(InnerUtils obj, String token, boolean sample) {
        // A null token gives an empty array, which is non-null, so safeBuildEnvelopeData will
        // still wrap it.
        if (!CrashState.loaded || obj == null || token == null) return new byte[0];
        return obj.buildFingerFetchInfoData(token, sample);
    }
    public static byte[] safeBuildPatchData(InnerUtils obj, String logId, boolean isAr) {
        if (!CrashState.loaded || obj == null || logId == null) return new byte[0];
        return obj.buildPatchData(logId, isAr);
    }
    /**
     * Returns 0 as the default, which callers can't tell apart from a native 0.
     */
    public static int safeP10(InnerUtils obj, byte[] data) {
        if (!CrashState.loaded || obj == null || data == null) return 0;
        return obj.p10(data);
    }

    public static String safeP11(InnerUtils obj, String nonce, String timestamp, String sessionId) {
        // Only sessionId is null-checked.
        if (!CrashState.loaded || obj == null || sessionId == null) return "";
        return obj.p11(nonce, timestamp, sessionId);
    }

    public static int safeP12(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.p12();
    }

    /**
     * Defaults to 0L.
     */
    public static long safeP13(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.p13();
    }

    public static String safeP14(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return "";
        return obj.p14();
    }

    public static int safeP15(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.p15();
    }

    /**
     * Defaults to false.
     */
    public static boolean safeP2(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return false;
        return obj.p2();
    }

    public static String safeP3(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return "";
        return obj.p3();
    }

    public static String safeP4(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return "";
        return obj.p4();
    }

    public static String safeP5(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return "";
        return obj.p5();
    }

    public static int safeP6(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.p6();
    }

    public static int safeP7(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.p7();
    }

    public static byte[] safeP8(InnerUtils obj, byte[] data) {
        // Returns null, not an empty array; safeP9 then turns that null into "", so a p8 then p9
        // chain yields "" whenever either step is skipped.
        if (!CrashState.loaded || obj == null || data == null) return null;
        return obj.p8(data);
    }

    public static String safeP9(InnerUtils obj, byte[] data) {
        if (!CrashState.loaded || obj == null || data == null) return "";
        return obj.p9(data);
    }

    public static String safeR1(InnerUtils obj, String base64) {
        // A null base64 gives "" without calling native code.
        if (!CrashState.loaded || obj == null || base64 == null) return "";
        return obj.r1(base64);
    }

    /**
     * r2 through r7 all default to 0 when the library is missing.
     */
    public static int safeR2(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r2();
    }

    public static int safeR3(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r3();
    }

    public static int safeR4(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r4();
    }

    public static int safeR5(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r5();
    }

    public static int safeR6(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r6();
    }

    public static int safeR7(InnerUtils obj) {
        if (!CrashState.loaded || obj == null) return 0;
        return obj.r7();
    }
}
