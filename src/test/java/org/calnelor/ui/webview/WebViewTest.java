package org.calnelor.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calnelor.aim.R;
import com.github.lzyzsd.jsbridge.BridgeUtil;

import org.calnelor.TestApp;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageLoader;
import org.calnelor.start.StandIns;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.server.CloudDiskService;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.cloud.CloudPageView;
import org.calnelor.ui.message.DialogsActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static HttpStubServer server;
    private LaunchActivity main;
    private int callbackIds;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandIns.start().http;
        }
        main = TestApp.startMain();
    }

    private DialogsActivity dialogs() {
        return (DialogsActivity) main.getActionBarLayout().getLastFragment();
    }

    /** The cloud disk page opened from the main screen in WebViewActivity, loaded as a web view does. */
    private WebViewActivity openCloudPage() {
        dialogs().intentToWebView("Files", WebURLUtils.getCloudDiskUrl());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestApp.idle();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "apps/files", url);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        webView.getInfoWebViewClient().onPageStarted(webView, url, null);
        webView.getInfoWebViewClient().onPageFinished(webView, url);
        // the bridge script is put in the page once it has loaded
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        return activity;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * What the bridge script does for WebViewJavascriptBridge.callHandler(name, data, cb): queue,
     * load yy://, hand the queue over when asked; returns the app's answer to cb.
     */
    private String callFromPage(CommonBridgeWebView webView, String handlerName, String data) throws Exception {
        String callbackId = "cb_" + (++callbackIds) + "_1";
        String queue = new JSONArray().put(new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", callbackId)).toString();
        InfoBridgeWebViewClient client = webView.getInfoWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20")));
        TestApp.idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (!js.startsWith(prefix)) {
            return null;
        }
        JSONObject message = new JSONObject(new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]").getString(0));
        assertEquals(callbackId, message.getString("responseId"));
        return message.getString("responseData");
    }

    @Test
    public void pageFromTheStandInGetsUserInfoAndStatusBarHeightThenClosesItsActivity() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        String page = fetch(webView.getUrl());
        assertTrue(page.contains("'auth.getUserInfo'") && page.contains("'app.getStatusBarHeight'") && page.contains("'app.closeWebview'"));

        JSONObject user = new JSONObject(callFromPage(webView, "auth.getUserInfo", ""));
        assertEquals("1001", user.getString("uid"));
        assertEquals("Alex Chen", user.getString("nick_name"));
        assertEquals(String.valueOf((int) (AndroidUtilities.statusBarHeight / AndroidUtilities.density)),
                callFromPage(webView, "app.getStatusBarHeight", ""));
        callFromPage(webView, "hideTitleBar", "{\"hide\":true}");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rl_bg).getVisibility());

        assertEquals("webViewActivity finished", callFromPage(webView, "app.closeWebview", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboundAccountIsSentToTheBindPageWhichBindsTheDomainUser() throws Exception {
        CommonBridgeWebView webView = openCloudPage().findViewById(R.id.webView);
        String pageUrl = webView.getUrl();
        long ts = System.currentTimeMillis() / 1000;
        int app = CloudDiskService.CLOUD_DISK_APP_ID;
        String auth = "{\"app_id\":" + app + ",\"timestamp\":" + ts + ",\"sign\":\"" + CloudDiskService.sign(app, ts) + "\"}";

        JSONObject badSign = new JSONObject(callFromPage(webView, "auth.getAuthorizationDomain", auth.replace(CloudDiskService.sign(app, ts), "0")));
        assertEquals("SIGN_INVALID", badSign.getString("message"));

        // not bound yet: the app opens the bundled bind page, which comes back to this page
        assertEquals(null, callFromPage(webView, "auth.getAuthorizationDomain", auth));
        assertEquals(WebURLUtils.CLOUD_DISK_BIND_USER + "?redirectUrl=" + pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(BridgeUtil.openAssetFile(webView.getContext(), "cloud_disk_bind/bindDomainUser.html").contains("'auth.bindDomainUser'"));

        JSONObject wrong = new JSONObject(callFromPage(webView, "auth.bindDomainUser", "{\"domain_user\":\"alex.chen\",\"password\":\"nope\"}"));
        assertEquals("DOMAIN_USER_INVALID", wrong.getString("message"));
        JSONObject bound = new JSONObject(callFromPage(webView, "auth.bindDomainUser", "{\"domain_user\":\"alex.chen\",\"password\":\"Passw0rd\"}"));
        assertEquals(0, bound.getInt("code"));
        assertEquals("alex.chen", bound.getString("domain_user"));

        JSONObject token = new JSONObject(callFromPage(webView, "auth.getAuthorizationDomain", auth));
        assertEquals("alex.chen", token.getString("domain_user"));
        assertEquals(32, token.getString("token").length());
    }

    @Test
    public void cloudTabLoadsTheCloudDiskPage() throws Exception {
        DialogsActivity dialogs = dialogs();
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) dialogs.getFragmentView().findViewById(R.id.tab_cloud).getParent();
        tabs.check(R.id.tab_cloud);
        TestApp.idle();
        FrameLayout container = (FrameLayout) ((android.view.ViewGroup) tabs.getParent()).getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof CloudPageView);
        CommonBridgeWebView webView = ((CloudPageView) container.getChildAt(0)).findViewById(R.id.webView);
        assertNotNull(webView);
        assertEquals(server.baseUrl() + "apps/files", shadowOf(webView).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(webView).getLastLoadedUrl()).contains("<title>Files</title>"));
    }

    @Test
    public void pageSavesADataUrlPhotoAndMultiPickerReportsTheUploadedBatch() throws Exception {
        CommonBridgeWebView webView = openCloudPage().findViewById(R.id.webView);
        File dir = ImageLoader.getInstance().checkMediaPaths();
        int before = dir.list() == null ? 0 : dir.list().length;
        callFromPage(webView, "app.savePhoto", "{\"source\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        TestApp.idle();
        File[] files = dir.listFiles();
        assertEquals(before + 1, files.length);

        List<String> answers = new ArrayList<>();
        MultiPickerDto picker = new MultiPickerDto();
        picker.setListener(answers::add);
        picker.setPhotoTotalCount(2);
        picker.setResultCount(1);
        picker.setList(new ArrayList<>(List.of("https://files/1.png")));
        picker.updatePhotoStatus(main);
        assertEquals("2/2\n上传中", picker.getTvPhotoStatus().getText().toString());
        assertTrue(answers.isEmpty());
        picker.setResultCount(2);
        picker.setList(List.of("https://files/1.png", "https://files/2.png"));
        picker.updatePhotoStatus(main);
        assertEquals("上传成功", picker.getTvPhotoStatus().getText().toString());
        assertEquals("{\"code\":0,\"message\":\"\",\"urls\":[\"https://files/1.png\",\"https://files/2.png\"]}", answers.get(0));
    }
}
