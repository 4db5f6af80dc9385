/*
 * Adds platform, app key and token headers to each request sent through ValidateClient's OkHttp
 * client.
 */
package fingerprint.net;

import app.fingerprint.core.DebugLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        DebugLog.log("token  = " + FingerState.token);
        Request originRequest = chain.request();
        // Values are read from FingerState on each call, so a token stored after the client was
        // built still reaches later requests.
        Request newRequest = originRequest.newBuilder()
                .addHeader("platform", "android")
                .addHeader("YK-App-Key", FingerState.appKey)
                .addHeader("token", FingerState.token)
                .build();
        return chain.proceed(newRequest);
    }
}
