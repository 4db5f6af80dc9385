/*
 * Wraps one FingerManager in a lazily created process-wide singleton and routes configuration into
 * static FingerState and DebugLog fields. init records the app key, secret and listener, then
 * starts the manager. postAccount updates the account and asks the manager to send data. getToken
 * reads the token from FingerState, or from private shared preferences when that is empty.
 */
package com.calnelor.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.logsys.utils.CrashHandler;

import fingerprint.net.FingerState;
import app.fingerprint.core.DebugLog;
import app.fingerprint.core.FingerManager;

public class FingerPrint {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile FingerPrint instance;
    private FingerManager fingerCore;

    private FingerPrint(Context context) {
        this.fingerCore = new FingerManager(context);
    }

    public static FingerPrint getInstance(Context context) {
        if (instance == null) {
            synchronized (FingerPrint.class) {
                if (instance == null) {
                    // Keeping the application context stops the static instance from holding an
                    // Activity; the context passed to any later call is ignored.
                    instance = new FingerPrint(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void setAccount(String account) {
        FingerState.account = account;
    }

    public static void setLogEnable(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void setYkDeviceId(String deviceId) {
        FingerState.deviceId = deviceId;
    }

    public String getLogId() {
        return FingerState.logId;
    }

    public String getToken() {
        // Prefer the in-memory token, fall back to the persisted one
        if (!TextUtils.isEmpty(FingerState.token)) {
            return FingerState.token;
        }
        // Returns an empty string when neither the in-memory token nor the stored "yid" value
        // exists.
        return fingerCore.appContext.getSharedPreferences("ykrisk", Context.MODE_PRIVATE).getString("yid", "");
    }

    /**
     * appKey and appSecret must be set before FingerManager.init, which this method calls last.
     */
    public void init(String appKey, String appSecret, IFingerListener listener) {
        CrashHandler.init();
        FingerState.appKey = appKey;
        FingerState.appSecret = appSecret;
        fingerCore.listener = listener;
        fingerCore.init();
    }

    public void postAccount(String account) {
        FingerState.account = account;
        if (fingerCore != null) {
            fingerCore.sendFingerData();
        }
    }

    public void sendSafeData() {
        // Reruns the manager's init with whatever key, secret and listener an earlier init call
        // left in place.
        this.fingerCore.init();
    }
}
