/*
 * Sends one JSON POST on whatever thread runs it, using HttpURLConnection with 10-second timeouts.
 * It signs the body through InnerUtils into a YK-Sign header and adds platform, app key and token
 * headers read from SignConfig. The body is written as UTF-8, and the reply or any failure goes to
 * the ErrorCallback given at construction.
 */
package app.net.signed;

import com.calnelor.jiagu.InnerUtils;
import mishvs.ErrorCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 实现HTTP POST请求的任务。
 */
public final class PostTask implements Runnable {
    public final String url;
    public final String body;
    public final ErrorCallback listener;

    public PostTask(String url, String body, ErrorCallback listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            if (SignConfig.utils == null) {
                SignConfig.utils = new InnerUtils();
            }
            // The signature is computed over this exact body string, so the bytes written below
            // must come from the same body.
            String key = InnerUtils.safeP11(SignConfig.utils, SignConfig.appKey, SignConfig.appSecret, body);
            connection.setRequestProperty("YK-Sign", key);
            connection.setRequestProperty("platform", "android");
            connection.setRequestProperty("YK-App-Key", SignConfig.appKey);
            connection.setRequestProperty("token", SignConfig.token);
            connection.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(body.getBytes(StandardCharsets.UTF_8));
            dos.flush();
            dos.close();

            int code = connection.getResponseCode();
            // A 200 response is passed to onMessage; any other status is reported through
            // onException.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                // No charset is given here, so the reply is decoded with the platform default
                // charset rather than UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = "";
                // readLine drops line terminators, so a multi-line reply reaches onMessage joined
                // into a single line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                is.close();
                listener.onMessage(sb.toString());
            } else {
                throw new Exception("HTTP " + code);
            }
        } catch (Exception e) {
            // Catches connection and I/O errors, the exception thrown above for non-200 codes, and
            // anything onMessage throws, so run itself never throws.
            listener.onException(e);
        }
    }
}
