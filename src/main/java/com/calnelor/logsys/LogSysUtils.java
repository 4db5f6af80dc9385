/*
 * Entry point of the SDK log system. init loads the native library through CrashHandler and stores
 * the key, secret and token in static fields that LogReporter and NativeUtils read when they
 * upload, so it must run before any report. Each instance holds the application context, a
 * LogManager whose handler uploads the logs kept on the device, and a LogReporter that builds and
 * posts one report.
 */
package com.calnelor.logsys;

import android.content.Context;
import android.os.Message;

import com.calnelor.logsys.utils.CrashHandler;

import logreport.LogManager;
import logreport.LogReporter;

/**
 * SDK log system: reports an SDK error to ext/v1/log, keeping it on the device when the upload
 * fails, and uploads the kept ones later (postOneLog).
 */
public class LogSysUtils {

    /** Keys and token of the running SDK, sent with every upload. */
    public static volatile String AppKey = "";
    public static volatile String AppSecret = "";
    public static volatile String Token = "";

    public final Context context;
    public final LogManager logManager;
    public final LogReporter reporter;

    public LogSysUtils(Context context) {
        // Holding the application context keeps a passed Activity from being retained.
        this.context = context.getApplicationContext();
        this.logManager = new LogManager(this.context);
        this.reporter = new LogReporter();
    }

    /**
     * The library is loaded first. A load failure is recorded in InitState rather than thrown, so
     * the keys are stored either way.
     */
    public static void init(String appKey, String appSecret, String token) {
        CrashHandler.init();
        AppKey = appKey;
        AppSecret = appSecret;
        Token = token;
    }

    /** Uploads the logs kept under spName, on the main thread. */
    public void postOneLog(String spName) {
        // Sent through the handler rather than called directly, so this returns at once and the
        // upload runs later on the handler's thread.
        Message msg = logManager.handler.obtainMessage(1, spName);
        logManager.handler.sendMessage(msg);
    }

    /** Reports one error of an SDK call; a failed upload keeps it under spName. */
    public void reportLog(String spName, String sdkName, String sdkVersion, String api, String message) {
        // All building, encoding and posting happen in LogReporter, using the context kept here.
        reporter.report(context, spName, sdkName, sdkVersion, api, message);
    }
}
