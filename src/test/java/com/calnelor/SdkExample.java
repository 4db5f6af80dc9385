/*
 * Runs the SDK facades in order under Robolectric against a local HTTP stub server, using SdkHost
 * to bind services, install packages and pump the main looper. Between steps it prints each
 * request the server newly received and each value a listener delivered. The main method runs the
 * class through JUnitCore, so the test can be launched as a program. The steps share one
 * Application and one server, and each step relies on the state earlier steps left, such as the
 * token used by LogSysUtils.
 */
package com.calnelor;

import android.app.Application;

import app.fingerprint.core.CpuInfoParser;
import app.fingerprint.core.HashUtils;

import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.jiagu.YkSafeUtils;
import com.calnelor.logsys.LogSysUtils;

import device.DeviceInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logreport.ApiConfig;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.SdkEndpoints;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README example: calls the SDK facades under Robolectric against the HTTP stand-in and prints
 * what the stand-in received and what the listeners got.
 *
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.calnelor.SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Set once at the start of run, and read by showReceived.
     */
    private HttpStubServer server;
    /**
     * Index of the next server.received entry not yet printed, so each showReceived call prints
     * only requests that arrived since the last call.
     */
    private int shown;
    /**
     * Copy-on-write because SDK callbacks may add to it from other threads while the test thread
     * polls its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    public static void main(String[] args) {
        // Set before JUnitCore starts Robolectric so the property is in place when Robolectric
        // reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(SdkExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed, so scripts can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private void say(String line) {
        System.out.println(line);
    }

    private void listener(String what, String value) {
        heard.add(value);
        say("  listener " + what + ": " + value);
    }

    private void showReceived() {
        for (; shown < server.received.size(); shown++) {
            HttpStubServer.Received r = server.received.get(shown);
            say("  stand-in got " + r.method + " /" + r.path + "  YK-App-Key=" + r.header("YK-App-Key")
                    + " token=" + r.header("token") + " YK-Sign=\"" + r.header("YK-Sign") + "\" body="
                    + r.body.length() + " bytes");
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = HttpStubServer.start();
        SdkEndpoints.install(server);
        SdkHost.pointAt(server);
        SdkHost.serveCollectService(app);
        SdkHost.sign(app, "example certificate".getBytes());
        SdkHost.install(app, "com.topjohnwu.magisk");
        say("HTTP stand-in at " + server.baseUrl() + " (Host.setHost, ApiConfig.baseUrl); a root manager installed");

        say("1. YkSafeUtils.init: device check");
        YkSafeUtils safe = YkSafeUtils.getInstance(app);
        safe.init("demo-key", "demo-secret", d -> listener("IDeviceListener.onDeviceData", d));
        // Waits until binding has handed the service to YkSafeUtils and its env manager exists,
        // stepping the clock by one second every fourth loop.
        SdkHost.idleUntil(() -> safe.dataCollectService != null && safe.dataCollectService.envManager != null,
                Duration.ofSeconds(1));
        showReceived();
        say("  (no native library: FingerManager built no payload and sent nothing; handing its handler"
                + " the fallback payload)");
        // Without the native payload nothing reaches msg/v2/info2, so this pushes the handler
        // message that the following wait depends on.
        SdkHost.passNativePayloadGuard(FingerPrint.getInstance(app));
        SdkHost.idleUntil(() -> !server.received("msg/v2/info2").isEmpty(), Duration.ofSeconds(1));
        showReceived();

        say("2. YkSafeUtils setters, sendEnvData, getFingerTagData, postAccount, getSgsExceptData");
        safe.setAccount("alice");
        safe.setYkDeviceId("device-1");
        YkSafeUtils.setCustomParams("{\"channel\":\"demo\"}");
        safe.sendEnvData();
        // Waits for at least two info1 requests, counting any sent before sendEnvData.
        SdkHost.idleUntil(() -> server.received("msg/v2/info1").size() > 1, Duration.ZERO);
        // Records the count so the wait below ends on the first new listener value, whatever
        // earlier steps added.
        int before = heard.size();
        safe.getFingerTagData(safe.getToken(), d -> listener("IFingerTagListener.onRiskControlData", d));
        SdkHost.idleUntil(() -> heard.size() > before, Duration.ZERO);
        safe.postAccount("alice");
        // The condition never holds, so this always runs the full loop (about five seconds of
        // sleeps) to let postAccount finish, and its false result is ignored.
        SdkHost.idleUntil(() -> false, Duration.ZERO);
        showReceived();
        say("  postAccount sent " + server.received("msg/v2/patch").size()
                + " patch (its body is built by the native library)");
        say("  getSgsExceptData: \"" + safe.getSgsExceptData() + "\"");
        // The method name is spelled this way on YkSafeUtils.
        safe.destory();

        say("3. FingerPrint.init: device fingerprint");
        FingerPrint fingerPrint = FingerPrint.getInstance(app);
        fingerPrint.init("demo-key", "demo-secret", t -> listener("IFingerListener.onFingerDevice", t));
        // Needed again because this init goes through the same native payload guard as step 1.
        SdkHost.passNativePayloadGuard(fingerPrint);
        int tokens = heard.size();
        SdkHost.idleUntil(() -> heard.size() > tokens, Duration.ZERO);
        showReceived();
        say("  getToken=" + fingerPrint.getToken() + " getLogId=" + fingerPrint.getLogId()
                + " prefs ykrisk/yid=" + app.getSharedPreferences("ykrisk", 0).getString("yid", ""));

        say("4. LogSysUtils: SDK log upload, kept on failure, posted later");
        LogSysUtils.init("demo-key", "demo-secret", fingerPrint.getToken());
        LogSysUtils logSys = new LogSysUtils(app);
        // Binding port 0 picks a free port, and closing it at once leaves a URL nothing listens
        // on, so the upload below fails and the log is kept.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        logSys.reportLog("yk_demo_log", "jiagu", "1.4.5", "sendEnvData", "timeout");
        // The default "[]" is two characters long, so a length above two means at least one log
        // entry was stored.
        SdkHost.idleUntil(() -> app.getSharedPreferences("yk_demo_log", 0).getString("list", "[]").length() > 2,
                Duration.ZERO);
        say("  server down: kept " + app.getSharedPreferences("yk_demo_log", 0).getString("list", "[]"));
        // Re-pointing restores both base URLs, including ApiConfig.baseUrl, which was changed
        // above.
        SdkHost.pointAt(server);
        logSys.postOneLog("yk_demo_log");
        logSys.reportLog("yk_demo_log", "fingerprint", "1.0.4", "getDeviceToken", "bad answer");
        // Expects two uploads: the kept entry sent by postOneLog and the new report.
        SdkHost.idleUntil(() -> server.received("ext/v1/log").size() >= 2, Duration.ZERO);
        showReceived();

        say("5. DeviceInfo.collect, HashUtils.hash, CpuInfoParser.parse");
        String[] fields = new DeviceInfo(app).collect();
        say("  " + fields.length + " fields: " + Arrays.asList(fields));
        say("  HashUtils.hash(\"hello\") = " + HashUtils.hash("hello"));
        // Only the core blocks are printed; here that is one block, since the input has no blank
        // line.
        say("  CpuInfoParser.parse: "
                + CpuInfoParser.parse("Processor\t: ARMv8\nprocessor\t: 0\nBogoMIPS\t: 38.40\n").second);
        server.stop();
    }
}
