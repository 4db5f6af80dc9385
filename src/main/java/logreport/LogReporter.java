/*
 * Builds the report of one SDK error from the given fields, the stored AppKey and Token, and the
 * device's OS version, IP address, time zone and current time. It encodes the report through
 * NativeUtils and posts it with the shared LogUploader. The ReportCallback gets the builder, the
 * encoder, the context and spName, so a failed upload can be rebuilt and kept under spName.
 */
package logreport;

import android.content.Context;
import android.os.Build;

import app.http.LogUploader;
import app.log.report.ReportSDKLogReqBuilder;

import com.calnelor.logsys.LogSysUtils;
import com.calnelor.logsys.utils.NativeUtils;

import device.probe.NetworkInfo;

import java.util.TimeZone;

/**
 * Builds the ReportSDKLogReq of one SDK error and posts it; ReportCallback keeps it when the
 * upload fails.
 */
public final class LogReporter {

    /**
     * One encoder per reporter, also handed to each ReportCallback.
     */
    public final NativeUtils nativeUtils = new NativeUtils();

    public void report(Context context, String spName, String sdkName, String sdkVersion, String api,
                       String message) {
        ReportSDKLogReqBuilder builder = new ReportSDKLogReqBuilder();
        builder.setSdkName(sdkName);
        builder.setAppKey(LogSysUtils.AppKey);
        builder.setPlatformAndroid();
        // The content is the api and the message joined, as "api: message".
        builder.setContent(api + ": " + message);
        builder.setSdkVersion(sdkVersion);
        builder.setAppVersion(appVersion(context));
        builder.setToken(LogSysUtils.Token);
        builder.setOsVersion(Build.VERSION.RELEASE);
        builder.setInternalIp(NetworkInfo.ipAddress());
        builder.setTimezone(TimeZone.getDefault().getID());
        builder.setTimestampMs(System.currentTimeMillis());
        // The failures of this report's own uploads are appended here by ReportCallback.
        builder.setExtra("[]");
        // The built request's bytes go through p8 and then p9 to give the posted text. If the
        // library is not loaded, p8 gives null and the record is "", which is still posted.
        byte[] bytes = NativeUtils.safeP8(nativeUtils, builder.build().toByteArray());
        String record = NativeUtils.safeP9(nativeUtils, bytes);
        // The uploader is made on the first report and reused by every later one.
        if (LogUploader.instance == null) {
            LogUploader.instance = new LogUploader();
        }
        LogUploader.instance.postLog(record, new ReportCallback(this, builder, nativeUtils, context, spName));
    }

    /**
     * A null versionName or a lookup failure both give "".
     */
    private static String appVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
