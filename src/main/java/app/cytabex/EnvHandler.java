/*
 * Dispatches main-looper messages for an EnvManager by their code. Code 1 initializes the log
 * system and the fingerprint SDK with the signing keys. Codes 2 and 4 queue CheckScheduler and
 * EnvInfoTask on the manager's executor. Code 3 sends environment data on the looper's thread.
 */
package app.cytabex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnelor.jiagu.IDeviceListener;
import com.calnelor.logsys.LogSysUtils;

import java.lang.ref.WeakReference;

import mishvs.Logger;
import app.net.signed.SignConfig;

public class EnvHandler extends Handler {
    /**
     * Weak so that a queued message does not keep the manager alive; once the manager is
     * collected, handleMessage drops every message.
     */
    public final WeakReference<EnvManager> managerRef;

    public EnvHandler(Looper looper, EnvManager manager) {
        super(looper);
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        EnvManager manager = managerRef.get();
        if (manager == null) return;
        Logger.debug("yunli","MyHandler msg = " + msg.what);
        // Throwable is caught, not only Exception, so no failure in any branch propagates out of
        // the main looper.
        try {
            if (msg.what == 1) {
                String appKey = SignConfig.appKey;
                String appSecret = SignConfig.appSecret;
                IDeviceListener deviceListener = manager.deviceListener;
                LogSysUtils.init(appKey, appSecret, "");
                manager.logSys.postOneLog("yk_jg_error_log");
                manager.fingerPrint.init(appKey,
                        appSecret, new FingerprintListener(manager, deviceListener));
            }
            else if(msg.what == 2){
                // execute throws RejectedExecutionException on a shut-down executor, so the task
                // is skipped and the message is dropped instead.
                if (!manager.executor.isShutdown()) {
                    manager.executor.execute(new CheckScheduler(manager));
                }
            }
            else if (msg.what == 3){
                manager.sendEnvData();
            }
            else if (msg.what == 4){
                if (!manager.executor.isShutdown()) {
                    manager.executor.execute(new EnvInfoTask(manager));
                }
            }
        }
        catch (Throwable t) {
            Logger.error("yunli","MyHandler handleMessage crash swallowed: " + t);
    }
}
}
