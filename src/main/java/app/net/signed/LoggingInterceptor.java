/*
 * Works like the log-upload interceptor, but takes its header values from SignConfig and logs each
 * request at debug level.
 */
package app.net.signed;

import java.io.IOException;

import mishvs.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds platform, app key and token to every request of SignedHttpClient, and logs it.
 */
public final class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .addHeader("platform", "android")
                .addHeader("YK-App-Key", SignConfig.appKey)
                .addHeader("token", SignConfig.token)
                .build();
        // Only the method and URL are logged, after the headers are added; header values, the
        // token among them, are not part of the message.
        Logger.debug("yunli", "JG request " + request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
