/*
 * Adapts an IFingerTagListener to ErrorCallback: each response is logged and handed to
 * onRiskControlData, and failures are only logged.
 */
package app.cytabex;

import com.calnelor.jiagu.IFingerTagListener;

import mishvs.ErrorCallback;
import mishvs.Logger;

public class EnvListenerAdapter implements ErrorCallback {
    public final IFingerTagListener listener;

    public EnvListenerAdapter(IFingerTagListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String response) {
        // Anything the listener throws is dropped here, so it never reaches whoever invoked
        // onMessage.
        try {
            Logger.debug("YkSafe", "res = " + response);
            listener.onRiskControlData(response);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onException(Exception e) {
        Logger.debug("yunli", " sendEnvData onFailed e = " + e);
    }
}
