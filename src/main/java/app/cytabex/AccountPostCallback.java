/*
 * Handles the reply to the account post: a zero code is logged as success, and both parse errors
 * and request failures are reported through the shared EnvManager's logSys.
 */
package app.cytabex;

import mishvs.ErrorCallback;
import mishvs.Logger;

import org.json.JSONObject;

public final class AccountPostCallback implements ErrorCallback {

    public final EnvManager state;

    public AccountPostCallback(EnvManager manager) {
        state = manager;
    }

    @Override
    public final void onMessage(String str) {
        try {
            // optInt yields 0 when "code" is absent, so a reply without it also logs success,
            // while non-JSON text throws into the catch below.
            if (new JSONObject(str).optInt("code") == 0) {
                Logger.debug("YkSafe", "postAccount patch success");
            }
        } catch (Exception e) {
            state.logSys.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "postAccount", e.getMessage());
        }
    }

    @Override
    public final void onException(Exception exc) {
        Logger.debug("YkSafe", "postAccount patch failed: " + exc);
        state.logSys.reportLog("yk_jg_error_log", "jiagu", "1.4.5", "postAccount", exc.getMessage());
    }
}
