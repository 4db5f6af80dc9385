/*
 * Downloads a URL to a local file on an AsyncTask worker thread and reports the outcome with
 * toasts on the main thread. execute takes the URL, the destination path and an optional cookie,
 * in that order. doInBackground streams the response into the file; on an IOException it sets
 * failed and deletes the file it wrote. onPostExecute reads failed to choose which toast to show.
 */
package org.telegram.ui.tools.utils.download;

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

import org.telegram.ui.tools.utils.ContextUtils;
import org.telegram.ui.tools.utils.Log_OC;

public class DownloadTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "DownloadTask";

    private String url;
    private String destPath;
    private String cookie;
    /**
     * Set only by doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
     * visible there. It is never reset, which fits because a task instance runs once.
     */
    private boolean failed;

    @Override
    protected void onPreExecute() {
        Log_OC.e(TAG,"开始下载");
        Toast.makeText(ContextUtils.getContext(), "已开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(String... params) {
        // execute must receive at least three strings, or indexing params throws before any
        // connection is made; the cookie may be null or empty.
        Log_OC.e(TAG,String.format("doInBackground. url:{%s}, dest:{%s}", params[0], params[1]));
        //获取要下载的对象
        url = params[0];
        destPath = params[1];
        cookie = params[2];
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL httpUrl = new URL(params[0]);
            conn = (HttpURLConnection) httpUrl.openConnection();
            // A server that stalls for 15 seconds on connect or on a read raises a timeout, which
            // is an IOException and so takes the failure path.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);


            // The Cookie header is sent only when a non-empty cookie was passed.
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }


            is = conn.getInputStream();
            // FileOutputStream creates the file or truncates an existing one, so it is opened only
            // after the response stream was obtained; an HTTP error status makes getInputStream
            // throw first, so no file is touched.
            os = new FileOutputStream(params[1]);
            // Each read fills up to 200 KiB of the buffer, and only the len bytes it returns are
            // written; -1 marks the end of the stream.
            byte[] buffer = new byte[1024 * 200];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            is.close();

        } catch (IOException e) {
            // IOExceptions are printed and recorded, so onPostExecute reports the failure and the
            // partial file is removed from the destination.
            e.printStackTrace();
            failed = true;
        } finally {
            //关闭资源
            if (conn != null) {
                // The connection is disconnected on both success and failure.
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Deletion happens only when the output stream was opened and is already closed,
                // so a failure before the file was created leaves nothing behind.
                if (failed) {
                    new File(params[1]).delete();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread, so the toasts can be shown directly using the context from
        // ContextUtils.
        if (failed) {
            Log_OC.e(TAG,"下载失败");
            Toast.makeText(ContextUtils.getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log_OC.e(TAG,"完成下载");
        Toast.makeText(ContextUtils.getContext(), "文件下载完成", Toast.LENGTH_SHORT).show();
    }

    private String getMIMEType(String url){
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Log_OC.e(TAG, String.format("onPostExecute. extension:{%s}", extension));

        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
