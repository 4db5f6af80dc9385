/*
 * Receives the device fingerprint, stores it as the signing token, passes it to an optional
 * IDeviceListener, and sends message 2 to the shared handler when one exists.
 */
package app.cytabex;

import android.os.Message;

import app.net.signed.SignConfig;

import com.calnelor.fingerprint.IFingerListener;
import com.calnelor.jiagu.IDeviceListener;
import com.calnelor.jiagu.YkSafeUtils;

import mishvs.Logger;

public final class FingerprintListener implements IFingerListener {

    public final EnvManager state;

    public final IDeviceListener listener;

    public FingerprintListener(EnvManager manager, IDeviceListener deviceListener) {
        state = manager;
        listener = deviceListener;
    }

    @Override
    public final void onFingerDevice(String deviceData) {
        // The token is set before the listener and the handler are notified, so any work they
        // trigger already sees it.
        SignConfig.token = deviceData;
        if (listener != null) {
            listener.onDeviceData(deviceData);
        }
        if (state.handler != null) {
            Logger.debug(YkSafeUtils.TAG, "getFingerPrint success");
            Message newMsg = state.handler.obtainMessage();
            newMsg.what = 2;
            state.handler.sendMessage(newMsg);
        }
    }
}
