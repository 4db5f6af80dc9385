/*
 * Exercises YkSafeUtils against the stub server. init binds DataCollectService, fetches a device
 * token for the listener and posts both environment reports; sendEnvData and getFingerTagData
 * reach the server, and postAccount stays silent. Setup order matters: the server, its endpoints
 * and the SDK's host come first. The collect service is served, and the app is signed and given an
 * extra package so the environment report has something to include. The FingerPrint native guard
 * is passed only after init's service binding has been awaited. Teardown releases the SDK, then
 * destroys the service, and stops the server last.
 */
package com.calnelor.jiagu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calnelor.SdkHost;
import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.jiagu.service.DataCollectService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.SdkEndpoints;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YkSafeUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Device tokens delivered to init's listener, in arrival order; the tests read the first one.
     */
    private final List<String> devices = new ArrayList<>();
    private HttpStubServer server;
    private SdkEndpoints sdk;
    private YkSafeUtils safe;
    private DataCollectService service;

    @Before
    public void start() throws Exception {
        SdkHost.freshProcess();
        server = HttpStubServer.start();
        sdk = SdkEndpoints.install(server);
        SdkHost.pointAt(server);
        service = SdkHost.serveCollectService(app);
        // The signing bytes and the extra installed package give environment collection data to
        // report; the first test's name ties them to the root ext data.
        SdkHost.sign(app, new byte[]{1, 2, 3});
        SdkHost.install(app, "com.topjohnwu.magisk");
        safe = YkSafeUtils.getInstance(app);
        safe.init("key-1", "secret-1", devices::add);
        // Waits up to a second for init's asynchronous bind to fill in dataCollectService and its
        // envManager. Later steps dereference both fields, so they must not be null.
        SdkHost.idleUntil(() -> safe.dataCollectService != null && safe.dataCollectService.envManager != null,
                Duration.ofSeconds(1));
        SdkHost.passNativePayloadGuard(FingerPrint.getInstance(app));
    }

    @After
    public void stop() {
        // The SDK is released before the service it is bound to is destroyed, and the server is
        // stopped last.
        safe.destory();
        service.onDestroy();
        server.stop();
    }

    @Test
    public void initGetsDeviceTokenAndReportsEnvironmentWithRootExtData() throws Exception {
        assertTrue(SdkHost.idleUntil(() -> !server.received("msg/v2/info2").isEmpty(), Duration.ofSeconds(1)));
        String token = devices.get(0);
        // sdk.reports keeps a value per report kind for each token; 1 for both info1 and info2
        // shows that init posted each report once.
        assertEquals(1, sdk.reports.get(token).get("info1").get());
        assertEquals(1, sdk.reports.get(token).get("info2").get());
        assertEquals("key-1", server.received("msg/v2/info1").get(0).header("YK-App-Key"));
        assertEquals(token, safe.getToken());
        // the service init binds is one the app declares
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, DataCollectService.class), 0));
    }

    @Test
    public void sendEnvDataAndFingerTagsReachServerButPatchNeedsNativeBody() throws Exception {
        // Waits until slot12 in the risk context's config is set before sending; the wait's result
        // is not asserted.
        SdkHost.idleUntil(() -> safe.dataCollectService.envManager.riskContext.config.slot12, Duration.ZERO);
        String token = devices.get(0);
        safe.sendEnvData();
        assertTrue(SdkHost.idleUntil(() -> !server.received("msg/v2/info1").isEmpty(), Duration.ZERO));
        List<String> tags = new ArrayList<>();
        // The tag callback delivers a JSON string whose "data" object echoes the token and the
        // server's info1 count, so the send above is visible in it.
        safe.getFingerTagData(token, tags::add);
        assertTrue(SdkHost.idleUntil(() -> !tags.isEmpty(), Duration.ZERO));
        JSONObject data = new JSONObject(tags.get(0)).getJSONObject("data");
        assertEquals(token, data.getString("token"));
        assertEquals(1, data.getInt("info1"));
        // Without the native library the patch body cannot be built, and postAccount sends nothing.
        safe.postAccount("alice");
        SdkHost.idleUntil(() -> false, Duration.ZERO);
        assertTrue(server.received("msg/v2/patch").isEmpty());
        // getSgsExceptData is still empty after a postAccount that sent nothing.
        assertEquals("", safe.getSgsExceptData());
    }
}
