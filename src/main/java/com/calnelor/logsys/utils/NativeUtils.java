/*
 * Declares native methods and static wrappers that check InitState.initialized and null arguments
 * before calling them. Calling a native method whose library is not loaded throws
 * UnsatisfiedLinkError. Without the library, the wrappers return "" or null and never reach native
 * code.
 */
package com.calnelor.logsys.utils;

import com.calnelor.logsys.LogSysUtils;

import logreport.InitState;

/**
 * Native signing and encoding of the log uploads. The safe wrappers return "" or null while the
 * library is not loaded (CrashHandler.init).
 */
public class NativeUtils {

    public native String p10(String appKey, String appSecret, String body);

    public native byte[] p8(byte[] data);

    public native String p9(byte[] data);

    /** The YK-Sign header for a log upload body, signed with the keys LogSysUtils.init stored. */
    public static String getServerSignInner(String body) {
        // The key and secret are read at each call, so they are the values the latest
        // LogSysUtils.init stored.
        if (!InitState.initialized || body == null) return "";
        return new NativeUtils().p10(LogSysUtils.AppKey, LogSysUtils.AppSecret, body);
    }

    public static byte[] safeP8(NativeUtils obj, byte[] data) {
        // Returns null rather than "" because the result is bytes. safeP9 turns that null into "",
        // so when the library is missing the p8-then-p9 chain yields "".
        if (!InitState.initialized || obj == null || data == null) return null;
        return obj.p8(data);
    }

    public static String safeP9(NativeUtils obj, byte[] data) {
        if (!InitState.initialized || obj == null || data == null) return "";
        return obj.p9(data);
    }
}
