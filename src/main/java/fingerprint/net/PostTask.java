/*
 * Sends one signed JSON POST over HttpURLConnection when run, blocking until the reply arrives, so
 * it belongs on a background thread. The body is signed into a YK-Sign header and written as
 * UTF-8. On status 200 the whole reply is read and passed to ResponseHandler.handle, and
 * exceptions are logged and reported through the handler's manager.
 */
package fingerprint.net;

import app.fingerprint.core.DebugLog;
import app.fingerprint.core.ResponseHandler;
import com.calnelor.fingerprint.utils.FingerInnerUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PostTask implements Runnable {

    public final String url, body;
    public final ResponseHandler handler;

    public PostTask(String url, String body, ResponseHandler handler) {
        this.url = url;
        this.body = body;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Creates the shared signing helper on first use; ValidateClient does the same.
            if (FingerState.innerUtils == null) {
                FingerState.innerUtils = new FingerInnerUtils();
            }
            // The signature covers appKey, appSecret and this exact body string, so the bytes
            // written below must come from the same body.
            conn.setRequestProperty("YK-Sign", FingerInnerUtils.safeP10(FingerState.innerUtils,
                    FingerState.appKey,
                    FingerState.appSecret, body));
            // These three headers repeat what HeaderInterceptor adds, because this connection does
            // not go through OkHttp.
            conn.setRequestProperty("platform", "android");
            conn.setRequestProperty("YK-App-Key", FingerState.appKey);
            conn.setRequestProperty("token", FingerState.token);
            conn.setDoOutput(true);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // The body is sent as UTF-8 bytes, matching the Content-Type header.
            os.write(body.getBytes("UTF-8"));
            os.flush();
            os.close();

            // Any non-200 status is logged and reported without a handler call.
            if (conn.getResponseCode() == 200) {
                // Read response
                InputStream inputStream = conn.getInputStream();
                // The reader decodes with the platform default charset.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder response = new StringBuilder();
                // readLine strips line breaks, so a multi-line reply is joined into one string,
                // which JSON parsing tolerates.
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                }
                bufferedReader.close();
                inputStream.close();
                handler.handle(response.toString());
            } else {
                DebugLog.log("onFailed code = " + conn.getResponseCode());
                handler.manager.logSys.reportLog("yk_fp_error_log", "fingerprint", "1.0.4", "getDeviceToken", "response code " + conn.getResponseCode());
            }
        } catch (Exception e) {
            DebugLog.log("onFailed e = " + e);
            // getMessage can be null, and it is passed on as is.
            handler.manager.logSys.reportLog("yk_fp_error_log", "fingerprint", "1.0.4", "getDeviceToken", e.getMessage());
        }
    }
}
