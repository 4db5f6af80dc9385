/*
 * Covers the log pipeline. A report that cannot be delivered is saved to a SharedPreferences list
 * and is posted by postOneLog once the server is reachable. LogStore caps each list at its newest
 * ten entries, and ReportSDKLogReq keeps every field through its binary form. Each stored list is
 * a JSON array under the "list" key of a preferences file named after the log.
 */
package logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.log.report.ReportSDKLogReq;
import app.log.report.ReportSDKLogReqBuilder;

import com.calnelor.SdkHost;
import com.calnelor.logsys.LogSysUtils;

import java.net.ServerSocket;
import java.time.Duration;

import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.SdkEndpoints;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogSysUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a log's saved list; it is an empty array when nothing was ever stored.
     */
    private JSONArray stored(String spName) throws Exception {
        return new JSONArray(app.getSharedPreferences(spName, 0).getString("list", "[]"));
    }

    @Test
    public void failedReportIsKeptAndPostedLater() throws Exception {
        HttpStubServer server = HttpStubServer.start();
        SdkEndpoints.install(server);
        // Binding port 0 takes a free port. Closing the socket right away leaves that port with no
        // listener, so the first report fails to connect and is stored instead.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        LogSysUtils.init("key-3", "secret-3", "token-3");
        LogSysUtils logSys = new LogSysUtils(app);
        logSys.reportLog("yk_test_log", "jiagu", "1.4.5", "sendEnvData", "timeout");
        // A saved string longer than the two characters of "[]" means at least one entry was
        // stored.
        assertTrue(SdkHost.idleUntil(() -> app.getSharedPreferences("yk_test_log", 0).getString("list", "[]")
                .length() > 2, Duration.ZERO));
        assertEquals(1, stored("yk_test_log").length());

        // Only now is the SDK pointed at the live stub, so postOneLog can deliver the saved entry
        // and the list empties afterwards.
        SdkHost.pointAt(server);
        logSys.postOneLog("yk_test_log");
        assertTrue(SdkHost.idleUntil(() -> !server.received("ext/v1/log").isEmpty(), Duration.ZERO));
        HttpStubServer.Received upload = server.received("ext/v1/log").get(0);
        assertEquals("key-3", upload.header("YK-App-Key"));
        assertEquals("token-3", upload.header("token"));
        assertEquals(0, stored("yk_test_log").length());
        server.stop();
    }

    @Test
    public void storeKeepsTheLatestTen() throws Exception {
        // Twelve saves into a ten-entry cap drop r0 and r1, which leaves r2 first and r11 last.
        for (int i = 0; i < 12; i++) {
            LogStore.saveLog(app, "yk_cap_log", "r" + i);
        }
        JSONArray list = stored("yk_cap_log");
        assertEquals(10, list.length());
        assertEquals("r2", list.getString(0));
        assertEquals("r11", list.getString(9));
    }

    @Test
    public void reportRequestKeepsEachFieldOnTheWire() throws Exception {
        ReportSDKLogReqBuilder builder = new ReportSDKLogReqBuilder();
        builder.setSdkName("fingerprint");
        builder.setContent("getDeviceToken: boom");
        builder.setToken("t");
        builder.setOsVersion("15");
        builder.setTimestampMs(42L);
        builder.setExtra("[]");
        byte[] bytes = builder.build().toByteArray();

        // Parsing the bytes and converting back to a builder exposes the decoded fields so they
        // can be compared one by one.
        ReportSDKLogReqBuilder read = ((ReportSDKLogReq) ReportSDKLogReq.PARSER.parseFrom(bytes)).toBuilder();
        assertEquals("fingerprint", read.sdkName);
        assertEquals("getDeviceToken: boom", read.content);
        assertEquals("t", read.token);
        assertEquals("15", read.osVersion);
        assertEquals(42L, read.timestampMs);
        assertEquals("[]", read.extra);
    }
}
