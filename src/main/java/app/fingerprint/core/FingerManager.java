/*
 * Builds a payload from device data and posts it to a FingerHandler on the main looper, which
 * sends it off the calling thread's path. init first resolves FingerState.token, falling back to
 * the "yid" entry that YidStore writes to the "ykrisk" preferences. It then sets up LogSysUtils
 * with the app key, secret and token, posts a log, and calls sendFingerData. The listener field is
 * read by FingerHandler when it handles message 2.
 */
package app.fingerprint.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calnelor.fingerprint.IFingerListener;
import com.calnelor.fingerprint.utils.FingerInnerUtils;
import com.calnelor.fingerprint.utils.Host;
import com.calnelor.logsys.LogSysUtils;

import device.DeviceInfo;
import fingerprint.net.FingerState;

public final class FingerManager {

    public final Context appContext;
    public final DeviceInfo deviceInfo;
    public final LogSysUtils logSys;
    public final FingerHandler handler;
    public final FingerInnerUtils fingerUtils;
    public IFingerListener listener;

    public FingerManager(Context context) {
        this.fingerUtils = new FingerInnerUtils();
        this.appContext = context.getApplicationContext();
        this.deviceInfo = new DeviceInfo(context);
        this.logSys = new LogSysUtils(context);
        this.handler = new FingerHandler(Looper.getMainLooper(), this);
        context.getSharedPreferences("ykrisk", Context.MODE_PRIVATE);
    }

    public final void sendFingerData() {
        // The bytes pass through four steps in order: the collected device data, the envelope
        // built with the application context, safeP8, and safeP9, which returns the String
        // payload.
        byte[] plain = FingerInnerUtils.safeBuildFingerData(
                fingerUtils, deviceInfo.collect(), Host.isShowProtoLog);

        byte[] unzip = FingerInnerUtils.safeBuildEnvelopeData(
                fingerUtils, appContext, plain, Host.isShowProtoLog);

        // A null or empty envelope ends the send, and no message is posted.
        if (unzip == null || unzip.length == 0) {
            return;
        }

        byte[] encrypted = FingerInnerUtils.safeP8(fingerUtils, unzip);
        String payload = FingerInnerUtils.safeP9(fingerUtils, encrypted);

        if (this.handler != null) {
            Message msg = handler.obtainMessage();
            // A what of 1 selects the send branch in FingerHandler.handleMessage.
            msg.what = 1;
            msg.obj = payload;
            handler.sendMessage(msg);
        }
    }

    public final void init() {
        try {
            // Fall back to the stored yid when none is held in memory
            if (TextUtils.isEmpty(FingerState.token)) {
                SharedPreferences sp = appContext.getSharedPreferences("ykrisk", Context.MODE_PRIVATE);
                FingerState.token = sp.getString("yid", "");
            }

            LogSysUtils.init(FingerState.appKey, FingerState.appSecret, FingerState.token);
            logSys.postOneLog("yk_fp_error_log");

            sendFingerData();
        } catch (Throwable e) {
            DebugLog.log("e = " + e);
        }
    }
}
