/*
 * Runs FingerManager's requests on the looper it is given. Message 1 sends a String payload
 * through ClientHolder.client with a ResponseHandler for the manager, and message 2 passes
 * FingerState.token to the manager's listener. The manager is held only weakly, so messages
 * arriving after it is collected are dropped.
 */
package app.fingerprint.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import fingerprint.net.ClientHolder;
import fingerprint.net.FingerState;

public final class FingerHandler extends Handler {

    public final WeakReference managerRef;

    public FingerHandler(Looper looper, FingerManager manager) {
        super(looper);
        this.managerRef = new WeakReference(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        FingerManager manager = (FingerManager) managerRef.get();
        if (manager == null) {
            return;
        }
        try {
            if (msg.what == 1) {
                String payload = (String) msg.obj;
                DebugLog.log("getFingerPrintData start");
                ClientHolder.client.send(payload, new ResponseHandler(manager));
            } else if (msg.what == 2) {
                if (manager.listener != null) {
                    manager.listener.onFingerDevice(FingerState.token);
                }
            }
        } catch (Throwable e) {
            // Any Throwable is swallowed so the looper keeps running; it is logged only while
            // DebugLog.enabled is set.
            String msgText = "MyHandler handleMessage crash swallowed: " + e;
            if (DebugLog.enabled) {
                Log.e("yunli", msgText);
            }
        }
    }

}
