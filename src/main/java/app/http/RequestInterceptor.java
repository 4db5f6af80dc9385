/*
 * Adds three fixed headers to each outgoing request, then hands the request on down the chain.
 */
package app.http;

import com.calnelor.logsys.LogSysUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds platform, app key and token to every log upload of LogUploader.
 */
public final class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The LogSysUtils values are read on every call, so a changed token applies to the next
        // request; addHeader appends, so a header of the same name that is already present is kept
        // as well.
        Request request = chain.request().newBuilder()
                .addHeader("platform", "android")
                .addHeader("YK-App-Key", LogSysUtils.AppKey)
                .addHeader("token", LogSysUtils.Token)
                .build();
        return chain.proceed(request);
    }
}
