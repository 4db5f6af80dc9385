/*
 * Mirrors EnvReportCallback for the ext-data send, using the tag sendEnvExtData and reaching the
 * log system through the task's state.
 */
package app.cytabex;

import android.util.Log;

import com.calnelor.jiagu.YkSafeUtils;

import org.json.JSONObject;

import mishvs.ErrorCallback;
import mishvs.Logger;

/**
 * Handles the server reply to the ext-data send of an EnvInfoTask and reports errors through its
 * state's log system.
 */
public class ExtReportCallback implements ErrorCallback {

    public final EnvInfoTask task;

    public ExtReportCallback(EnvInfoTask task) {
        this.task = task;
    }

    @Override
    public void onMessage(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric code yields 0 through optInt and counts as success, while a
            // non-zero code produces no log at all.
            int code = json.optInt("code");
            if (code == 0) {
                Logger.debug(YkSafeUtils.TAG, "sendEnvExtData onResponse res = " + response);
                Log.d(YkSafeUtils.TAG, "YKSafe sdk send ext Success");
            }
        }
        catch (Exception e) {
            // Only a response that is not a JSON object reaches this handler; the error is
            // reported to the log system and never rethrown.
            task.state.logSys.reportLog("yk_jg_error_log", "jiagu", "1.4.5",
                    "sendEnvExtData", e.getMessage());
        }
    }

    @Override
    public void onException(Exception e) {
        Logger.debug("yunli", " sendEnvData onFailed e = " + e);
        task.state.logSys.reportLog("yk_jg_error_log", "jiagu", "1.4.5",
                "sendEnvExtData", e.getMessage());
    }
}
