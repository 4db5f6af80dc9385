/*
 * Posts JSON bodies asynchronously through one OkHttpClient, which has 10-second timeouts and does
 * not follow redirects. Each request carries a YK-Sign header computed from SignConfig and the
 * body. Results reach the caller's ErrorCallback through ResponseCallback.
 */
package app.net.signed;

import com.calnelor.jiagu.InnerUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import mishvs.ErrorCallback;
import mishvs.Logger;

import java.util.concurrent.TimeUnit;

/** OkHttp client that posts JSON bodies signed with a YK-Sign header. */
public final class SignedHttpClient {
    public final OkHttpClient client;

    public SignedHttpClient() {
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .readTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .followRedirects(false)
                        .followSslRedirects(false);
        // The interceptor is added before build, so it applies to every call made by this client.
        builder.addInterceptor(new LoggingInterceptor());
        client = builder.build();
    }

    public void post(String url, String body, ErrorCallback listener) {
        try {
            Logger.debug("yunli", "JG sendData url = " + url);
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(mediaType, body);
            Request.Builder reqBuilder = new Request.Builder().url(url);
            if (SignConfig.utils == null) {
                SignConfig.utils = new InnerUtils();
            }
            // Only YK-Sign is added here; unlike PostTask, no platform, app key or token headers
            // are sent.
            String key = InnerUtils.safeP11(SignConfig.utils, SignConfig.appKey, SignConfig.appSecret, body);
            Request request = reqBuilder.addHeader("YK-Sign", key).post(requestBody).build();
            // enqueue returns at once, and the listener is later called on an OkHttp worker
            // thread.
            client.newCall(request).enqueue(new ResponseCallback(listener));
        } catch (Exception ex) {
        }
    }
}
