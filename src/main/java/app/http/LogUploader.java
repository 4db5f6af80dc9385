/*
 * Holds one OkHttpClient and posts log JSON asynchronously to ApiConfig.baseUrl plus ext/v1/log,
 * signing the data into a YK-Sign header; the outcome reaches the caller's ResultCallback through
 * HttpCallback.
 */
package app.http;

import android.util.Log;

import com.calnelor.logsys.utils.NativeUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

import logreport.ApiConfig;

public final class LogUploader {
    public static LogUploader instance;
    public final OkHttpClient client;

    /**
     * Each timeout is ten seconds, and redirects, including those between HTTP and HTTPS, are not
     * followed, so a 3xx reply is handed to onSuccess as it is.
     */
    public LogUploader() {
        // 初始化 OkHttpClient
        client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(new RequestInterceptor())
                .build();
    }

    /**
     * 带鉴权的 POST 请求。
     */
    public void postLog(
            final String data,
            final ResultCallback callback) {
        String ins = "ext/v1/log";
        // Plain concatenation, so baseUrl must end with a slash for the path to be well formed.
        String url = ApiConfig.baseUrl.concat(ins);
        // An exception raised while building the request, such as from an invalid URL, is
        // swallowed, and in that case the callback is never called.
        try {
            Log.d("yunli", "log sendData url = " + url);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("YK-Sign", NativeUtils.getServerSignInner(data))
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new HttpCallback(callback));
        } catch (Exception ignored) {
        }
    }
}
