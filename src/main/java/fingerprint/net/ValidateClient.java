/*
 * Wraps one OkHttp client with 10-second connect, read and write timeouts, redirects off and
 * HeaderInterceptor attached. send posts a JSON string to the validate endpoint with a YK-Sign
 * header computed over that string. The call is enqueued, so its result arrives through
 * ValidateCallback on an OkHttp worker thread.
 */
package fingerprint.net;

import app.fingerprint.core.DebugLog;
import app.fingerprint.core.ResponseHandler;
import com.calnelor.fingerprint.utils.FingerInnerUtils;
import com.calnelor.fingerprint.utils.Host;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public final class ValidateClient {

    public final OkHttpClient client;

    public ValidateClient() {
        OkHttpClient.Builder client =
                new OkHttpClient.Builder()
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .followRedirects(false)
                        .followSslRedirects(false);
        client.addInterceptor(new HeaderInterceptor());
        this.client = client.build();
    }

    public void send(String data, ResponseHandler handler) {
        String url = Host.HOST + "msg/v2/validate";
        try {
            DebugLog.log("FG sendData url = " + url);
            MediaType json = MediaType.parse("application/json");
            // The media type names no charset, so OkHttp encodes the string as UTF-8.
            RequestBody body = RequestBody.create(json, data);
            Request.Builder builder = new Request.Builder()
                    .url(url);
            if (FingerState.innerUtils == null) {
                FingerState.innerUtils = new FingerInnerUtils();
            }
            builder.addHeader("YK-Sign", FingerInnerUtils.safeP10(FingerState.innerUtils,
                    FingerState.appKey,
                    FingerState.appSecret, data));
            Request request = builder.post(body).build();
            // Returns at once; if building the request throws, the exception is dropped and the
            // handler is never called.
            client.newCall(request).enqueue(new ValidateCallback(handler));
        } catch (Exception ignored) {
        }
    }
}
