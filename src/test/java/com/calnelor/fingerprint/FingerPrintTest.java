/*
 * Checks that FingerPrint.init, run against an HttpStubServer, validates the app key, hands the
 * device token to the listener, stores it in shared preferences and can serve it again later. It
 * also checks that an unparseable validate answer is reported to the log endpoint instead. The
 * @Before step gives every test a fresh SDK process with the stub server wired in. It runs init
 * once and confirms nothing was posted. It then passes the native payload guard, so the tests'
 * idle loops see the real requests.
 */
package com.calnelor.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnelor.SdkHost;

import fingerprint.net.FingerState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.SdkEndpoints;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every token the init listener receives, in arrival order; tests poll this list through
     * SdkHost.idleUntil and read its first entry.
     */
    private final List<String> tokens = new ArrayList<>();
    private HttpStubServer server;
    private SdkEndpoints sdk;
    private FingerPrint fingerPrint;

    @Before
    public void start() throws Exception {
        SdkHost.freshProcess();
        server = HttpStubServer.start();
        sdk = SdkEndpoints.install(server);
        SdkHost.pointAt(server);
        fingerPrint = FingerPrint.getInstance(app);
        fingerPrint.init("key-2", "secret-2", tokens::add);
        // The condition never holds, so the result is ignored; the call is used only for the
        // pending work it lets run before the empty-request check below.
        SdkHost.idleUntil(() -> false, Duration.ZERO);
        // Without the native library FingerManager builds no payload and posts nothing.
        assertTrue(server.received("msg/v2/validate").isEmpty());
        SdkHost.passNativePayloadGuard(fingerPrint);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initValidatesStoresTokenAndTellsListener() throws Exception {
        assertTrue(SdkHost.idleUntil(() -> !tokens.isEmpty(), Duration.ZERO));
        String token = tokens.get(0);
        assertEquals("key-2", server.received("msg/v2/validate").get(0).header("YK-App-Key"));
        assertEquals(token, app.getSharedPreferences("ykrisk", 0).getString("yid", ""));
        assertEquals(sdk.logIds.get(token), fingerPrint.getLogId());
        // Clearing FingerState.token leaves only the "yid" preference asserted above, so the next
        // assertion shows getToken answering from storage rather than from memory.
        FingerState.token = "";
        assertEquals("the stored token serves a new process", token, fingerPrint.getToken());
    }

    @Test
    public void unreadableValidateAnswerIsReportedToLogSystem() throws Exception {
        // Replacing the validate route with a body that is not JSON makes init's answer
        // unreadable. The test then waits for a log upload and expects the listener never to
        // receive a token.
        server.route("msg/v2/validate", r -> "not json");
        assertTrue(SdkHost.idleUntil(() -> !server.received("ext/v1/log").isEmpty(), Duration.ZERO));
        assertTrue(tokens.isEmpty());
        assertEquals("key-2", server.received("ext/v1/log").get(0).header("YK-App-Key"));
    }
}
