/*
 * Handles the result of a log upload. Success only logs the response. Failure appends an error
 * entry to the builder's extra JSON array, rebuilds the request, passes its bytes through the two
 * NativeUtils helpers, and saves the resulting string with LogStore.saveLog so a later flush can
 * resend it.
 */
package logreport;

import android.content.Context;
import android.util.Log;

import app.http.ResultCallback;
import app.log.report.ReportSDKLogReqBuilder;

import com.calnelor.logsys.utils.NativeUtils;
import com.google.protobuf.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回调：ReportCallback
 * 功能：日志上传结果回调
 */
public final class ReportCallback implements ResultCallback {

    public final ReportSDKLogReqBuilder builder;
    public final NativeUtils nativeUtils;
    public final Context context;
    public final String spName;

    public ReportCallback(LogReporter outer, ReportSDKLogReqBuilder builder, NativeUtils nativeUtils,
                          Context context, String spName) {
        this.builder = builder;
        this.nativeUtils = nativeUtils;
        this.context = context;
        this.spName = spName;
    }

    @Override
    public final void onSuccess(String response) {
        Log.d("yunli", "reportLog onResponse response = " + response);
    }

    @Override
    public final void onError(Exception e) {
        // 上传失败时将日志本地缓存，便于下次 flush
        String err = e.getMessage();
        try {
            // extra holds either a String or a ByteString; a ByteString is decoded as UTF-8 and
            // stored back as a String before parsing.
            Object extra = builder.extra;
            String json;
            if (extra instanceof String) {
                json = (String) extra;
            } else {
                json = ((ByteString) extra).toStringUtf8();
                builder.extra = json;
            }
            JSONArray array = new JSONArray(json);
            JSONObject obj = new JSONObject();
            // Each failure adds the current time in milliseconds, source_api "reportLog" and the
            // exception message. If extra does not parse as a JSON array, this step is skipped and
            // the request is saved without the entry.
            obj.put("time", System.currentTimeMillis());
            obj.put("source_api", "reportLog");
            obj.put("reason", err);
            array.put(obj);
            builder.setExtra(array.toString());
        } catch (Exception ignored) {
        }
        byte[] bytes = builder.build().toByteArray();
        bytes = NativeUtils.safeP8(nativeUtils, bytes);
        String record = NativeUtils.safeP9(nativeUtils, bytes);
        LogStore.saveLog(context.getApplicationContext(), spName, record);
    }
}
