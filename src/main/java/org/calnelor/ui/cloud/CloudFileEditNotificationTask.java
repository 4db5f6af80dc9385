/*
 * Checks in the background whether a cloud file changed after an online edit. It sends a HEAD
 * request to the edit URL with "/etag" appended, reads the ETag and Content-Length headers, and
 * compares the returned ETag with the one given at construction on the main thread.
 * SendMessagesHelper.sendEditCloudFileMsgAfterOnlineEdit is called with the message, new tag and
 * size only when the server reports a non-empty ETag that differs. Missing inputs, a non-HTTP
 * connection or any exception all give a null result, and then nothing is sent.
 */
package org.calnelor.ui.cloud;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.SendMessagesHelper;

public class CloudFileEditNotificationTask extends AsyncTask<Void, Void, CloudFileEditNotificationTask.Result> {
    private MessageObject msg;
    private String fileEtag;
    private String editUrl;

    public CloudFileEditNotificationTask(final String fileEtag, final String editUrl, MessageObject msg) {
        this.editUrl = editUrl;
        this.fileEtag = fileEtag;
        this.msg = msg;
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Both values are needed: one to build the request URL and one to compare against, so no
        // request is made if either is empty.
        if (TextUtils.isEmpty(fileEtag) || TextUtils.isEmpty(editUrl)) {
            return null;
        }

        URLConnection connection = null;
        try {
            URL getUrl = new URL(editUrl + "/etag");
            connection = getUrl.openConnection();
            Result result;

            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod("HEAD");

                String newETag = connection.getHeaderField("ETag");
                // With no Content-Length header, parseLong gets null and throws
                // NumberFormatException, which the catch below turns into a null result.
                long newFileSize = Long.parseLong(connection.getHeaderField("Content-Length"));

                // HTTP ETags usually come quoted, so a leading and a trailing quote are each
                // dropped: "\"abc\"" becomes "abc" before the comparison.
                if (!TextUtils.isEmpty(newETag)) {
                    if (newETag.startsWith("\"")) {
                        newETag = newETag.substring(1);
                    }
                    if (newETag.endsWith("\"")) newETag = newETag.substring(0, newETag.length() - 1);
                }

                FileLog.e("CloudFileEditNotificationTask: ETag of HeaderField is:" + newETag + ", newFileSize=" + newFileSize);

                result = new Result();
                result.newFileSize = newFileSize;
                result.newETag = newETag;
                return result;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the input stream releases the connection; if this fails, it is only logged
            // and the result already chosen is kept.
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Runs on the main thread, and TextUtils.equals also handles a null stored tag, so a null
        // fileEtag always counts as different.
        if (result != null && !TextUtils.isEmpty(result.newETag) && !TextUtils.equals(result.newETag, fileEtag)) {
            SendMessagesHelper.sendEditCloudFileMsgAfterOnlineEdit(msg, result.newETag, result.newFileSize);
        }
    }

    /**
     * Carries the header values from the background thread to onPostExecute.
     */
    protected static class Result {
        public String newETag;
        public long newFileSize;
    }
}
