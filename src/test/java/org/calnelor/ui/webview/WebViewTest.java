/*
 * Robolectric tests that open the cloud disk page in WebViewActivity and act as the page's script
 * would, talking to the app through the bridge handlers of CommonBridgeWebView and against an HTTP
 * stub server. openCloudPage starts the page from the main screen and drives its load so the
 * bridge script is injected. send performs the page's two-step queue handshake through the web
 * view client, and answer reads the app's reply from the last script the app evaluated. pick
 * delivers the user's choice to the picker or camera that a handler started. The tests then cover
 * user info, domain binding, photo saving, chat jumps, uploads, camera permission prompts, QR
 * scans and downloads.
 */
package org.calnelor.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calnelor.aim.R;
import com.github.lzyzsd.jsbridge.BridgeUtil;

import org.calnelor.TestApp;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageLoader;
import org.calnelor.start.StandIns;
import org.calnelor.stubs.CloudDiskEndpoints;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.server.CloudDiskService;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.AppToolsTest;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.tools.utils.TimeFormatUtil;
import org.calnelor.ui.cloud.CloudPageView;
import org.calnelor.ui.message.DialogsActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Static so that the stub services are started once and shared by every test in the class,
     * since JUnit builds a new instance for each test.
     */
    private static StandIns standIns;
    private static HttpStubServer server;
    private LaunchActivity main;
    /**
     * Per-instance counter, so callback ids restart with each test and stay unique within it. The
     * first send gives "cb_1_1" and the second gives "cb_2_1".
     */
    private int callbackIds;

    @Before
    public void setUp() throws Exception {
        // Only the first test to run finds the server null. Every later test reuses the services
        // it started.
        if (server == null) {
            standIns = StandIns.start();
            server = standIns.http;
        }
        // The main activity is started fresh for each test, so the fragment stack always begins at
        // the dialogs screen.
        main = TestApp.startMain();
    }

    /**
     * The cast holds only while the dialogs screen is the top fragment, which is true right after
     * startMain. After app.jumpToChat the top fragment is a ChatActivity instead.
     */
    private DialogsActivity dialogs() {
        return (DialogsActivity) main.getActionBarLayout().getLastFragment();
    }

    /** The cloud disk page opened from the main screen in WebViewActivity, loaded as a web view does. */
    private WebViewActivity openCloudPage() {
        // The request goes through the main screen. Its started intent is then read back and built
        // into a real activity by Robolectric rather than being launched.
        dialogs().intentToWebView("Files", WebURLUtils.getCloudDiskUrl());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestApp.idle();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "apps/files", url);
        // Robolectric does not run the client's load callbacks itself. The test gives the shadow
        // an unknown-type hit test result and then calls onPageStarted and onPageFinished by hand,
        // in the order a loading page would.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        webView.getInfoWebViewClient().onPageStarted(webView, url, null);
        webView.getInfoWebViewClient().onPageFinished(webView, url);
        // the bridge script is put in the page once it has loaded
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        return activity;
    }

    /**
     * Fails the test unless the server answers 200 with an HTML content type. The body is decoded
     * as UTF-8.
     */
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
        return answer(webView, send(webView, handlerName, data));
    }

    /** The page's call as callFromPage makes it; returns the id of its callback. */
    private String send(CommonBridgeWebView webView, String handlerName, String data) throws Exception {
        // The id takes the form the bridge script uses, with the counter in the middle. Answers
        // are matched against this id.
        String callbackId = "cb_" + (++callbackIds) + "_1";
        // The queue is a JSON array holding one message with the handler name, the data string and
        // the callback id.
        String queue = new JSONArray().put(new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", callbackId)).toString();
        InfoBridgeWebViewClient client = webView.getInfoWebViewClient();
        // The first URL only signals that a queue is waiting. The client must answer by evaluating
        // _fetchQueue, which the next line checks.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        // URLEncoder encodes spaces as "+", which a URL path decoder keeps as a literal plus sign.
        // Replacing them with "%20" lets the client decode data such as "a b" back to "a b" rather
        // than "a+b".
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20")));
        // Lets the handler posted to the main looper run, so any answer has been evaluated before
        // send returns.
        TestApp.idle();
        return callbackId;
    }

    /** The app's answer to the callback, if it is the last thing the app said to the page. */
    private String answer(CommonBridgeWebView webView, String callbackId) throws Exception {
        // Only the last evaluated script is inspected. If the app evaluated anything after its
        // answer, this returns null.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (!js.startsWith(prefix)) {
            return null;
        }
        // The argument is a quoted string literal followed by ");". Cutting off the last two
        // characters and wrapping the literal in brackets lets JSONArray undo its escapes, and
        // getString(0) then yields the message's JSON text.
        JSONObject message = new JSONObject(new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]").getString(0));
        // Also returns null when the last message answers some other callback.
        return callbackId.equals(message.getString("responseId")) ? message.getString("responseData") : null;
    }

    /** The app's answer to the callback once it comes (after a picker, upload or scan). */
    private String awaitAnswer(CommonBridgeWebView webView, String callbackId) throws Exception {
        // Polls until an answer for this id appears. Checked exceptions are rethrown as
        // AssertionError because the condition lambda cannot throw them, so a parse failure fails
        // the test.
        TestApp.waitFor("the answer to " + callbackId, () -> {
            try {
                return answer(webView, callbackId) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return answer(webView, callbackId);
    }

    /** The user's pick in the picker or camera that the page's call started; returns what was started. */
    private static Intent pick(WebViewActivity activity, String action, Intent data) {
        // Takes the next activity started for a result and checks its action. It then returns
        // RESULT_OK with the given data against that same intent, so the activity's result handler
        // sees the request code it used.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    private static byte[] fetchBytes(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return connection.getInputStream().readAllBytes();
    }

    /**
     * Each file gets its own new temporary directory, so two files with one name can exist side by
     * side without overwriting each other.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void pageFromTheStandInGetsUserInfoAndStatusBarHeightThenClosesItsActivity() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        // Fetching the served page checks that its script names the handlers this test then calls.
        String page = fetch(webView.getUrl());
        assertTrue(page.contains("'auth.getUserInfo'") && page.contains("'app.getStatusBarHeight'") && page.contains("'app.closeWebview'"));

        JSONObject user = new JSONObject(callFromPage(webView, "auth.getUserInfo", ""));
        assertEquals("1001", user.getString("uid"));
        assertEquals("Alex Chen", user.getString("nick_name"));
        assertEquals("Android", new JSONObject(callFromPage(webView, "app.getAppInfo", "")).getString("platform"));
        // The expected value is the status bar height in pixels divided by density and truncated
        // to an int. For example, 72 px at density 3.0 gives "24".
        assertEquals(String.valueOf((int) (AndroidUtilities.statusBarHeight / AndroidUtilities.density)),
                callFromPage(webView, "app.getStatusBarHeight", ""));
        // The answer is ignored here. Only the visibility of the title background is checked.
        callFromPage(webView, "hideTitleBar", "{\"hide\":true}");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rl_bg).getVisibility());

        // The handler answers first and then finishes the activity, so both the reply and
        // isFinishing can be checked.
        assertEquals("webViewActivity finished", callFromPage(webView, "app.closeWebview", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboundAccountIsSentToTheBindPageWhichBindsTheDomainUser() throws Exception {
        CommonBridgeWebView webView = openCloudPage().findViewById(R.id.webView);
        String pageUrl = webView.getUrl();
        // The timestamp is in seconds, the unit the signature is computed over.
        long ts = System.currentTimeMillis() / 1000;
        int app = CloudDiskService.CLOUD_DISK_APP_ID;
        String auth = "{\"app_id\":" + app + ",\"timestamp\":" + ts + ",\"sign\":\"" + CloudDiskService.sign(app, ts) + "\"}";

        // Swapping the real signature for "0" leaves app id and timestamp valid but the signature
        // wrong.
        JSONObject badSign = new JSONObject(callFromPage(webView, "auth.getAuthorizationDomain", auth.replace(CloudDiskService.sign(app, ts), "0")));
        assertEquals("SIGN_INVALID", badSign.getString("message"));

        // not bound yet: the app opens the bundled bind page, which comes back to this page
        assertEquals(null, callFromPage(webView, "auth.getAuthorizationDomain", auth));
        // The redirect carries the original page URL unencoded, so the bind page can return to it.
        assertEquals(WebURLUtils.CLOUD_DISK_BIND_USER + "?redirectUrl=" + pageUrl, shadowOf(webView).getLastLoadedUrl());
        // The bundled bind page's script must call the handler used next.
        assertTrue(BridgeUtil.openAssetFile(webView.getContext(), "cloud_disk_bind/bindDomainUser.html").contains("'auth.bindDomainUser'"));

        // A wrong password is refused with a message rather than an exception, and the account
        // stays unbound.
        JSONObject wrong = new JSONObject(callFromPage(webView, "auth.bindDomainUser", "{\"domain_user\":\"alex.chen\",\"password\":\"nope\"}"));
        assertEquals("DOMAIN_USER_INVALID", wrong.getString("message"));
        JSONObject bound = new JSONObject(callFromPage(webView, "auth.bindDomainUser", "{\"domain_user\":\"alex.chen\",\"password\":\"Passw0rd\"}"));
        assertEquals(0, bound.getInt("code"));
        assertEquals("alex.chen", bound.getString("domain_user"));

        // The same signed request now succeeds and returns a token of 32 characters for the bound
        // user.
        JSONObject token = new JSONObject(callFromPage(webView, "auth.getAuthorizationDomain", auth));
        assertEquals("alex.chen", token.getString("domain_user"));
        assertEquals(32, token.getString("token").length());
    }

    @Test
    public void cloudTabLoadsTheCloudDiskPage() throws Exception {
        DialogsActivity dialogs = dialogs();
        // The tab buttons share a RadioGroup parent. Checking the cloud tab through the group
        // fires its change listener as a tap would.
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) dialogs.getFragmentView().findViewById(R.id.tab_cloud).getParent();
        tabs.check(R.id.tab_cloud);
        TestApp.idle();
        // The tab pages are taken to be the first child of the group's parent, with the cloud page
        // as that container's first child.
        FrameLayout container = (FrameLayout) ((android.view.ViewGroup) tabs.getParent()).getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof CloudPageView);
        CommonBridgeWebView webView = ((CloudPageView) container.getChildAt(0)).findViewById(R.id.webView);
        assertNotNull(webView);
        assertEquals(server.baseUrl() + "apps/files", shadowOf(webView).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(webView).getLastLoadedUrl()).contains("<title>Files</title>"));
    }

    @Test
    public void pageSavesDataUrlPhotosAndMultiPickerReportsTheUploadedBatch() throws Exception {
        CommonBridgeWebView webView = openCloudPage().findViewById(R.id.webView);
        File dir = ImageLoader.getInstance().checkMediaPaths();
        // dir.list() returns null when the directory cannot be listed. That case is treated as
        // empty so the difference below still works.
        List<String> before = dir.list() == null ? List.of() : List.of(dir.list());
        // two saves within the same second keep both files, each with one extension
        callFromPage(webView, "app.savePhoto", "{\"source\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        callFromPage(webView, "app.savePhoto", "{\"source\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        TestApp.idle();
        List<String> saved = new ArrayList<>(List.of(dir.list()));
        saved.removeAll(before);
        assertEquals(2, saved.size());
        for (String name : saved) {
            // The pattern is IMG_, 8 date digits, an underscore, 6 time digits, an optional "_1",
            // then exactly one ".png".
            assertTrue(name, name.matches("IMG_\\d{8}_\\d{6}(_1)?\\.png"));
        }

        List<String> answers = new ArrayList<>();
        MultiPickerDto picker = new MultiPickerDto();
        picker.setListener(answers::add);
        // With a result count of 1 against a total of 2, only the status text updates and the
        // listener must not fire yet.
        picker.setPhotoTotalCount(2);
        picker.setResultCount(1);
        picker.setList(new ArrayList<>(List.of("https://files/1.png")));
        picker.updatePhotoStatus(main);
        assertEquals("2/2\n上传中", picker.getTvPhotoStatus().getText().toString());
        assertTrue(answers.isEmpty());
        // Once the result count reaches the total, the listener gets one JSON answer with code 0
        // and the URLs in list order.
        picker.setResultCount(2);
        picker.setList(List.of("https://files/1.png", "https://files/2.png"));
        picker.updatePhotoStatus(main);
        assertEquals("上传成功", picker.getTvPhotoStatus().getText().toString());
        assertEquals("{\"code\":0,\"message\":\"\",\"urls\":[\"https://files/1.png\",\"https://files/2.png\"]}", answers.get(0));
    }

    @Test
    public void pageOpensAChatWithAUserOnTheMainScreen() throws Exception {
        WebViewActivity activity = openCloudPage();
        // The handler only starts the main activity with an intent naming the user. The chat opens
        // once that intent is handled.
        callFromPage(activity.findViewById(R.id.webView), "app.jumpToChat", "{\"id\":1002,\"username\":\"bella\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // the main activity is single-task: the running one takes the intent as a new one
        main.handleIntent(next, true, false, false);
        TestApp.idle();
        BaseFragment chat = main.getActionBarLayout().getLastFragment();
        assertTrue(chat instanceof ChatActivity);
        assertEquals(1002, chat.getArguments().getInt("user_id"));
    }

    @Test
    public void picturesPhotoAndFileThePageAsksForAreUploadedAndTheirLinksAnswered() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        // two pictures of one name get links of their own
        File first = file("image.png", new byte[]{1, 2, 3});
        File second = file("image.png", new byte[]{4, 5});
        String call = send(webView, "app.openMediaPicker", "");
        Intent picks = new Intent();
        // A multiple selection comes back as ClipData, one item per picked file.
        picks.setClipData(new ClipData("pictures", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(first))));
        picks.getClipData().addItem(new ClipData.Item(Uri.fromFile(second)));
        // The picker must have been asked to allow multiple selection.
        assertTrue(pick(activity, Intent.ACTION_GET_CONTENT, picks).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        JSONArray urls = new JSONObject(awaitAnswer(webView, call)).getJSONArray("urls");
        assertEquals(2, urls.length());
        byte[][] served = {fetchBytes(urls.getString(0)), fetchBytes(urls.getString(1))};
        // Uploads may finish in either order, so the 3-byte file is found by length rather than by
        // position.
        int big = served[0].length == 3 ? 0 : 1;
        assertArrayEquals(new byte[]{1, 2, 3}, served[big]);
        assertArrayEquals(new byte[]{4, 5}, served[1 - big]);
        String name = Uri.parse(urls.getString(big)).getLastPathSegment();
        // The server name ends in "_image.png" with something before it, which is what keeps the
        // two same-named uploads apart.
        assertTrue(name, name.endsWith("_image.png"));
        // The upload is stored for the common user under /uploads/ and the current yyyyMMdd date
        // folder, with the same bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, standIns.disk.file(CloudDiskEndpoints.COMMON_USER, "/uploads/" + TimeFormatUtil.getYyyyMMdd() + "/" + name).bytes);
        // The progress dialog must show the success text once the batch is done.
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传成功") != null);

        // the camera is asked for its permission first
        send(webView, "app.getPhoto", "");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call = send(webView, "app.getPhoto", "");
        // The camera returns a 4x4 bitmap in its "data" extra, and the app uploads that bitmap.
        pick(activity, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        JSONObject photo = new JSONObject(awaitAnswer(webView, call));
        assertEquals(0, photo.getInt("code"));
        // Only the answer's code and a non-empty served image are checked, since the encoded bytes
        // are not fixed.
        assertTrue(fetchBytes(photo.getString("url")).length > 0);

        call = send(webView, "app.getUploadedFile", "{\"type\":\"file\"}");
        // A single pick comes back in the intent's data rather than in ClipData.
        pick(activity, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(file("minutes.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8)))));
        JSONObject file = new JSONObject(awaitAnswer(webView, call));
        assertEquals("minutes.pdf", file.getString("fileName"));
        assertEquals("%PDF-1.4", new String(fetchBytes(file.getString("url")), StandardCharsets.UTF_8));
    }

    @Test
    public void aPageGetsTheCameraTheAppHoldsOnlyWhenTheUserAllowsItsOrigin() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        // The first request is refused and the second allowed, so the answers are expected in that
        // order.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            webView.getInfoWebChromeClient().onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return Uri.parse(server.baseUrl());
                }

                @Override
                public String[] getResources() {
                    return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
                }

                @Override
                public void grant(String[] resources) {
                    answers.add("granted " + String.join(",", resources));
                }

                @Override
                public void deny() {
                    answers.add("denied");
                }
            });
            TestApp.idle();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The prompt names the requesting origin at the start of its message.
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith(server.baseUrl()));
            dialog.getButton(button).performClick();
            TestApp.idle();
        }
        // Refusing calls deny. Allowing grants exactly the resources the page asked for.
        assertEquals(List.of("denied", "granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);
    }

    @Test
    public void unreadableAndCancelledPicksAreAnsweredAsFailedUploads() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        // The file is named but never written, so reading the pick fails.
        File gone = new File(Files.createTempDirectory("picked").toFile(), "gone.png");
        String call = send(webView, "app.openMediaPicker", "");
        pick(activity, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(gone)));
        assertEquals(-1, new JSONObject(awaitAnswer(webView, call)).getInt("code"));
        call = send(webView, "app.getUploadedFile", "{\"type\":\"file\"}");
        pick(activity, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(gone)));
        assertEquals(-1, new JSONObject(awaitAnswer(webView, call)).getInt("code"));

        call = send(webView, "app.openMediaPicker", "");
        // Cancelling returns RESULT_CANCELED with no data, and the page must still get a failed
        // answer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, new JSONObject(awaitAnswer(webView, call)).getInt("code"));

        // a camera that reports success but hands back no picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call = send(webView, "app.getPhoto", "");
        // RESULT_OK with null data means the camera handed back no picture.
        pick(activity, MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertEquals(-1, new JSONObject(awaitAnswer(webView, call)).getInt("code"));

        // the page goes on
        assertFalse(activity.isFinishing());
        assertEquals("1001", new JSONObject(callFromPage(webView, "auth.getUserInfo", "")).getString("uid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = AppToolsTest.MediaBitmap.class)
    public void pageScansThePictureThePagePicks() throws Exception {
        WebViewActivity activity = openCloudPage();
        CommonBridgeWebView webView = activity.findViewById(R.id.webView);
        String call = send(webView, "app.intentScan", "");
        pick(activity, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(AppToolsTest.qrPng("https://portal.example/ticket/42"))));
        JSONObject scan = new JSONObject(awaitAnswer(webView, call));
        assertEquals(0, scan.getInt("code"));
        assertEquals("https://portal.example/ticket/42", scan.getString("result"));

        // An empty 50x50 RGB image holds no code, so the scan answers -1.
        File blank = File.createTempFile("blank", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", blank);
        call = send(webView, "app.intentScan", "");
        pick(activity, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(blank)));
        assertEquals(-1, new JSONObject(awaitAnswer(webView, call)).getInt("code"));
    }

    @Test
    public void downloadLinkOfThePageGoesToDownloadsBetweenTwoToasts() throws Exception {
        CommonBridgeWebView webView = openCloudPage().findViewById(R.id.webView);
        String url = standIns.downloads.put("report.txt", "quarterly numbers");
        // The session cookie set for the link must reach the server with the download request,
        // which the last assertion below checks.
        CookieManager.getInstance().setCookie(url, "nc_session=abc");
        // 17 is the byte length of "quarterly numbers". The content disposition supplies the file
        // name.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "AimWebView", "attachment; filename=\"report.txt\"", "text/plain", 17);
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The shadow's first request id may be 0 or 1, so whichever slot holds the request is
        // used.
        DownloadManager.Request request = shadowOf(manager).getRequest(0) != null ? shadowOf(manager).getRequest(0) : shadowOf(manager).getRequest(1);
        File dest = new File(shadowOf(request).getDestination().getPath());
        // The file must land in the Downloads directory under the name from the content
        // disposition.
        assertEquals(Environment.DIRECTORY_DOWNLOADS + "/report.txt", dest.getParentFile().getName() + "/" + dest.getName());

        // the system's download service fetches it with the request's headers, then tells the app
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        // Copies the request's headers onto the fetch, as the download service would, so the
        // cookie added by the app is sent.
        for (android.util.Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), connection.getInputStream().readAllBytes());
        // The completion broadcast is what triggers the app's second toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestApp.idle();
        assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("quarterly numbers", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        assertEquals("nc_session=abc", server.received("files/report.txt").get(0).header("Cookie"));

        // links that name no file keep their own names: the web view hands on the type the server sent, less its parameters
        for (String name : new String[]{"q3-report.txt", "roster.csv"}) {
            String link = standIns.downloads.put(name, "name,total");
            HttpURLConnection served = (HttpURLConnection) new URL(link).openConnection();
            // Parameters such as a charset are dropped, leaving only the bare media type, as a web
            // view reports it.
            String type = served.getContentType().split(";")[0];
            // With no content disposition, the file name has to come from the link and the type.
            shadowOf(webView).getDownloadListener().onDownloadStart(link, "AimWebView", null, type, served.getContentLengthLong());
        }
        List<String> names = new ArrayList<>();
        // Ids 0 to 3 are scanned because the first id is not fixed and this test makes three
        // requests.
        for (long id = 0; id <= 3; id++) {
            if (shadowOf(manager).getRequest(id) != null) {
                names.add(new File(shadowOf(shadowOf(manager).getRequest(id)).getDestination().getPath()).getName());
            }
        }
        // containsAll is used because the earlier report.txt request is in the list too.
        assertTrue(names.toString(), names.containsAll(List.of("q3-report.txt", "roster.csv")));
    }
}
