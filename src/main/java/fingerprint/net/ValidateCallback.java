/*
 * Bridges OkHttp's asynchronous result to ResponseHandler: failures are logged and reported, and a
 * delivered response body is handed to handle.
 */
package fingerprint.net;

import app.fingerprint.core.DebugLog;
import app.fingerprint.core.ResponseHandler;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class ValidateCallback implements Callback {

    public final ResponseHandler handler;

    public ValidateCallback(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        DebugLog.log("onFailed e = " + e);
        handler.manager.logSys.reportLog("yk_fp_error_log", "fingerprint", "1.0.4", "getDeviceToken", e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read whatever the HTTP status, so error replies also reach handle; a missing
        // body becomes "", which fails JSON parsing there and gets reported.
        ResponseBody body = response.body();
        String re = "";
        if (body != null) {
            re = body.string();
        }
        DebugLog.log("onResponse res = " + re);
        handler.handle(re);
    }
}
