/*
 * Parses the server's JSON reply. On code 0 it stores token and logId in FingerState, saves a
 * non-empty token through YidStore and posts message 2 to the manager's handler. Exceptions, such
 * as malformed JSON, are reported through logSys rather than thrown.
 */
package app.fingerprint.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import fingerprint.net.FingerState;

import org.json.JSONObject;

public final class ResponseHandler {

    public final FingerManager manager;

    public ResponseHandler(FingerManager manager) {
        this.manager = manager;
    }

    public void handle(String res) {
        DebugLog.log("res22 = " + res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            // optInt returns 0 when code is absent, so a reply without a code counts as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // Both fields are overwritten on each success, with "" when missing; later
                // requests send this token as a header.
                FingerState.token = jsonObject.optString("token");
                FingerState.logId = jsonObject.optString("logId");
                if (!TextUtils.isEmpty(FingerState.token)) {
                    YidStore.save(manager.appContext, FingerState.token);
                    Handler uiHandler = manager.handler;
                    if (uiHandler != null) {
                        Message obtain = uiHandler.obtainMessage();
                        obtain.what = 2;
                        manager.handler.sendMessage(obtain);
                    }
                }
            }
        } catch (Exception e) {
            manager.logSys.reportLog("yk_fp_error_log", "fingerprint", "1.0.4", "getDeviceToken", e.getMessage());
        }
    }
}
