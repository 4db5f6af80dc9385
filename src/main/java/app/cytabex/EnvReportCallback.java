/*
 * Handles the server reply to a sendEnvData post: it logs success, and it reports parse or network
 * failures through the manager's LogSysUtils under the sendEnvData tag.
 */
package app.cytabex;

import android.util.Log;

import org.json.JSONObject;

import mishvs.ErrorCallback;
import mishvs.Logger;

public class EnvReportCallback implements ErrorCallback {
    public final EnvManager manager;

    public EnvReportCallback(EnvManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when code is missing or not numeric, so such a reply is logged as a
            // success; any non-zero code is passed over without a log.
            int code = json.optInt("code");
            if (code == 0) {
                Logger.debug("YkSafe", "sendEnvData onResponse res = " + response);
                Log.d("YkSafe", "YKSafe sdk send Success");
            }
        }
        catch (Exception e) {
            manager.logSys.reportLog("yk_jg_error_log",
                    "jiagu", "1.4.5", "sendEnvData", e.getMessage());
        }
    }

    @Override
    public void onException(Exception e) {
        Logger.debug("yunli", " sendEnvData onFailed e = " + e);
        manager.logSys.reportLog("yk_jg_error_log", "jiagu", "1.4.5",
                "sendEnvData", e.getMessage());
    }
}
