/*
 * Performs one blocking JSON POST with HttpURLConnection and reports the outcome through a
 * ResultCallback. It adds a YK-Sign header computed from the body, plus the app key and token read
 * from LogSysUtils at run time. It must run off the Android main thread, where network I/O throws
 * NetworkOnMainThreadException, which would then reach onError. Status 200 yields the body text;
 * any other status, or any exception, yields onError.
 */
package app.http;

import com.calnelor.logsys.LogSysUtils;
import com.calnelor.logsys.utils.NativeUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpPostTask implements Runnable {
    public final String url;
    public final String body;
    public final ResultCallback callback;

    public HttpPostTask(String url, String body, ResultCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
            // Connecting and each read are limited to ten seconds; a timeout throws, and the
            // exception is passed to onError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("YK-Sign", NativeUtils.getServerSignInner(body));
            conn.setRequestProperty("platform", "android");
            conn.setRequestProperty("YK-App-Key", LogSysUtils.AppKey);
            conn.setRequestProperty("token", LogSysUtils.Token);
            conn.setDoOutput(true);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // The body is encoded as the UTF-8 the header declares.
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();
            // Any status other than 200 is reported as an error.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                // The reply is decoded with the platform default charset, and readLine strips line
                // breaks, so a multi-line reply arrives joined into one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                is.close();
                callback.onSuccess(sb.toString());
            } else {
                // HttpURLConnection keeps the status from the first getResponseCode call, so the
                // message carries that same code, for example "HTTP status 500".
                callback.onError(new IOException("HTTP status " + conn.getResponseCode()));
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
