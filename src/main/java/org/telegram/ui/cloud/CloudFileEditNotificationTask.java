/*
 * Checks in the background whether an online-edited cloud file has changed. It sends a HEAD
 * request to the edit URL plus "/etag" and reads the ETag and Content-Length headers. Then, on the
 * main thread, it sends an edit message with the new tag and size, but only if the new ETag is
 * non-empty and differs from the one given at construction. Any failure yields a null result, and
 * nothing is sent.
 */
package org.telegram.ui.cloud;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.SendMessagesHelper;

public class CloudFileEditNotificationTask extends AsyncTask<Void, Void, CloudFileEditNotificationTask.Result> {
	private String editUrl;
	private String fileEtag;
	private MessageObject msg;

	protected static class Result {
		public String newETag;
		public long newFileSize;
	}

	public CloudFileEditNotificationTask(String _fileEtag, String _editUrl, MessageObject msg) {
		super();
		editUrl = _editUrl;
		fileEtag = _fileEtag;
		this.msg = msg;
	}

	@Override
	protected Result doInBackground(Void... voids) {
		Result result = null;
		// Without both a known ETag and an edit URL there is nothing to compare, so no request is
		// made.
		if (TextUtils.isEmpty(fileEtag) || TextUtils.isEmpty(editUrl)) {
			return null;
		}
		URLConnection conn = null;
		try {
			URL url = new URL(editUrl + "/etag");
			conn = url.openConnection();
			// 设置为HEAD方法
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).setRequestMethod("HEAD");
			} else {
				// Non-HTTP connections cannot use HEAD; returning null here makes onPostExecute do
				// nothing.
				return null;
			}
			String tempFileEtag = conn.getHeaderField("ETag");
			// A missing or non-numeric Content-Length makes parseLong throw, and the catch then
			// leaves result null.
			long newFileSize = Long.parseLong(conn.getHeaderField("Content-Length"));
			if (!TextUtils.isEmpty(tempFileEtag)) {
				// Strips surrounding quotes, so a header value of "abc" in quotes becomes abc
				// before it is compared with the stored tag.
				if (tempFileEtag.startsWith("\"")) {
					tempFileEtag = tempFileEtag.substring(1);
				}
				if (tempFileEtag.endsWith("\"")) {
					tempFileEtag = tempFileEtag.substring(0, tempFileEtag.length() - 1);
				}
			}
			FileLog.e("CloudFileEditNotificationTask: ETag of HeaderField is:" + tempFileEtag + ", newFileSize=" + newFileSize);

			result = new Result();
			result.newFileSize = newFileSize;
			result.newETag = tempFileEtag;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Errors while closing are only printed; the result built above is still returned.
			if (conn != null){
				try {
					conn.getInputStream().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (result == null) {
			return;
		}
		if (!TextUtils.isEmpty(result.newETag) && !TextUtils.equals(result.newETag, fileEtag)) {
			SendMessagesHelper.sendEditCloudFileMsgAfterOnlineEdit(msg, result.newETag, result.newFileSize);
		}
	}
}
