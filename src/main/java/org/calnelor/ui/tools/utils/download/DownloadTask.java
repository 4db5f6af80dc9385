/*
 * Downloads one URL to a local file path on a background thread, optionally sending a cookie, and
 * shows a toast when it starts and when it ends. The caller passes the URL, destination path and
 * cookie as the three execute arguments. doInBackground copies them into fields and sets the
 * failed flag, which onPostExecute reads afterward on the main thread to pick the final message. A
 * failed transfer deletes the partly written file.
 */
package org.calnelor.ui.tools.utils.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.calnelor.ui.tools.utils.ContextUtils;
import org.calnelor.ui.tools.utils.Log_OC;

public class DownloadTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "DownloadTask";

    private String url;
    private String destPath;
    private String cookie;
    /**
     * Set only when doInBackground catches an IOException; onPostExecute reads it to choose the
     * toast text.
     */
    private boolean failed;

    @Override
    protected void onPreExecute() {
        Log_OC.e(TAG, "开始下载");
        Toast.makeText(ContextUtils.getContext(), "已开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(String... params) {
        // params must hold at least three entries: index 0 is the URL, 1 the destination path and
        // 2 the cookie, where an empty or null cookie means no Cookie header is sent.
        Log_OC.e(TAG, String.format("doInBackground. url:{%s}, dest:{%s}", params[0], params[1]));
        url = params[0];
        destPath = params[1];
        cookie = params[2];
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        try {
            URL uri = new URL(params[0]);
            conn = (HttpURLConnection) uri.openConnection();
            // Connect and read each time out after 15000 ms, so a stalled server raises an
            // IOException and marks the download failed.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (!TextUtils.isEmpty(cookie))
                conn.setRequestProperty("Cookie", cookie);
            InputStream inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(params[1]);
            // Copies in chunks of up to 200 * 1024 = 204800 bytes; read returns -1 at end of
            // stream, and only the first len bytes of each chunk are written.
            byte bytes[] = new byte[200 * 1024];
            int len = 0;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            inputStream.close();
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // Deletion needs outputStream != null, so a failure before the file was opened, such
            // as a bad URL or a connect error, leaves whatever is at destPath untouched.
            if (failed && outputStream != null)
                new File(destPath).delete();
        }
        return null;
    }

    //下载完成之后调用的方法
    @Override
    protected void onPostExecute(Void result) {
        Log_OC.e(TAG, "完成下载");
        Toast.makeText(ContextUtils.getContext(), failed ? "文件下载失败" : "文件下载完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the extension from the URL and maps it through the platform MimeTypeMap; returns null
     * when there is no extension or no known mapping.
     */
    private String getMIMEType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Log_OC.e(TAG, String.format("onPostExecute. extension:{%s}", extension));
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
