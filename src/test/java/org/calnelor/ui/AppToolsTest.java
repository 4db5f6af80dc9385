/*
 * Drives the app's tools from the main screen against MessengerServer, which is reset before each
 * test. It covers notification and invite-link launches through SplashActivity, the notification
 * channels and the settings shortcut, and file downloads with DownloadTask and the system download
 * manager. It also covers QR scanning of login codes, group invites, bad payloads and page links,
 * and the custom toast. A scan clicks the tools tab's scan entry, answers the picker with a PNG
 * registered on the content resolver, and waits for the chat, web view or alert that follows. The
 * MediaBitmap shadow lets picked pictures decode from those registered bytes.
 */
package org.calnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calnelor.aim.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.calnelor.TestApp;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.DownloadEndpoints;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.PushService;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.Components.QRCodeBottomSheet;
import org.calnelor.ui.splash.SplashActivity;
import org.calnelor.ui.tools.utils.download.DownloadTask;
import org.calnelor.ui.tools.utils.download.DownloadUtil;
import org.calnelor.ui.user.SettingViewPager;
import org.calnelor.messenger.BuildVars;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppToolsTest.MediaBitmap.class)
public class AppToolsTest {

    /** The host's MediaStore hands back a blank bitmap; this reads the picture as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
            // Decodes from the resolver's stream, so the bytes registered by scan() become the
            // bitmap the app reads; try-with-resources closes the stream afterwards.
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Each test starts from the seeded server (the group of other users not joined yet). */
    @Before
    public void freshServer() {
        MessengerServer.reset();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        TestApp.waitFor("the tool's result", condition);
    }

    /** A PNG of a QR code that holds the text, as another device or a page shows it. */
    public static File qrPng(String text) throws Exception {
        // Encodes the text into a 300 x 300 matrix. Each set cell is drawn black and each clear
        // cell white below, giving a dark-on-light code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // A temp file with the qrcode prefix; scan reads its bytes back in full.
        File file = File.createTempFile("qrcode", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** The server's group of other users, with an invite link. */
    private static TLRPC.ChatFull otherGroup() {
        ChatsService chats = null;
        // Keeps the last ChatsService in the list. If there is none, chats stays null and the
        // lookup below throws.
        for (MessengerServer.Service service : MessengerServer.getInstance().services) {
            chats = service instanceof ChatsService ? (ChatsService) service : chats;
        }
        return chats.fulls.get(ChatsService.OTHER_GROUP_ID);
    }

    /** Taps the scan on the main screen's tools tab and picks the picture in the system picker. */
    private static void scan(LaunchActivity main, File png) throws Exception {
        main.findViewById(R.id.tab_tools).performClick();
        // Finds the scan entry by its visible text in the current fragment's view.
        TestApp.text(main.getActionBarLayout().getLastFragment().getFragmentView(), main.getString(R.string.ScanQRCode)).performClick();
        // The scan must start an activity for a result; its intent is needed to deliver the answer
        // back.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Naming the uri after the temp file gives each picked picture its own uri, so repeated
        // scans never share a registered stream.
        Uri uri = Uri.parse("content://media/picked/" + png.getName());
        // The stream is registered before receiveResult, so the app finds the bytes when it opens
        // the uri.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(Files.readAllBytes(png.toPath())));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Waits for the alert the scan shows (half a second after its answer) with the text. */
    private static void waitForAlert(String text) {
        TestApp.waitFor("an alert showing " + text, () -> {
            // Each check also moves looper time forward by 100 ms, so the half-second delay passes
            // within a few polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return alertShows(text);
        });
    }

    private static boolean shows(View view, String text) {
        // A TextView's answer is final, while a ViewGroup answers true as soon as any child in its
        // tree shows exactly the text.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the alert in front shows the text. */
    private static boolean alertShows(String text) {
        // The cast fails if the latest dialog is not an AlertDialog; a missing or hidden dialog
        // gives false.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void notificationTapOpensTheChatItNames() {
        TestApp.startMain();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calnelor.aim");
        // Custom content naming user 1002 is what the splash passes on, so the chat that opens
        // must carry that user id.
        launch.putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"user_id\":1002}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips started intents without a component. There is no null check here, so the splash
        // must start an explicit activity or the loop throws.
        while (next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        LaunchActivity main = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        TestApp.idle();
        assertTrue(main.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        assertEquals(1002, main.getActionBarLayout().getLastFragment().getArguments().getInt("user_id"));
    }

    @Test
    public void channelsAreCreatedAtStartAndSettingsOpenTheSystemNotificationSettings() {
        LaunchActivity main = TestApp.startMain();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both high-importance channels must exist right after startMain, each in the
        // "group_message" group.
        for (String id : new String[]{"high_custom_1", "high_custom_2"}) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            assertEquals("group_message", channel.getGroup());
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        }
        SettingViewPager settings = TestApp.present(main, new SettingViewPager(UserConfig.getInstance(0).getCurrentUser(), null));
        settings.getFragmentView().findViewById(R.id.layoutNotification).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals("com.calnelor.aim", next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void downloadFetchesTheFileWithTheCookieIntoDownloadsBetweenTwoToasts() throws Exception {
        TestApp.startMain();
        HttpStubServer server = HttpStubServer.start();
        try {
            // put registers the file's text with the stub and returns the URL it is served at.
            String url = DownloadEndpoints.install(server).put("report.txt", "quarterly numbers");
            File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
            // The downloads directory may not exist yet in the test environment, and the task
            // writes straight into it.
            dest.getParentFile().mkdirs();
            new DownloadTask().execute(url, dest.getPath(), "session=abc");
            // The start toast is checked before any waiting, so it must be shown by execute
            // itself.
            assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
            waitFor(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
            assertEquals("quarterly numbers", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
            // The cookie argument must reach the server as the request's Cookie header.
            assertEquals("session=abc", server.received("files/report.txt").get(0).header("Cookie"));

            // the system download manager takes the same URL into Downloads, with the web view's headers
            java.util.HashMap<String, Object> headers = new java.util.HashMap<>();
            headers.put("Cookie", "session=abc");
            DownloadUtil.startDownload(url, "copy.txt", "AimWebView", headers);
            org.calnelor.utils.download.DownloadUtil.startDownload(url, "copy2.txt");
            DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            // Two calls must give two requests. Ids 0 to 2 are probed because the ids the shadow
            // assigns are not fixed here, and found confirms both requests are present.
            assertEquals(2, shadowOf(manager).getRequestCount());
            int found = 0;
            for (long id = 0; id <= 2; id++) {
                DownloadManager.Request request = shadowOf(manager).getRequest(id);
                if (request != null) {
                    assertEquals(url, shadowOf(request).getUri().toString());
                    // Both destinations must land in Downloads under names starting with copy.
                    assertTrue(shadowOf(request).getDestination().getPath().contains(Environment.DIRECTORY_DOWNLOADS + "/copy"));
                    found++;
                }
            }
            assertEquals(2, found);
            // A completion broadcast is sent by hand, after which the completion toast must be the
            // latest one again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            TestApp.idle();
            assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());

            // a file the server does not hold is told as failed
            new DownloadTask().execute(server.baseUrl() + "files/gone.txt", new File(dest.getParentFile(), "gone.txt").getPath(), "session=abc");
            waitFor(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void scanningAnotherDevicesLoginCodeSignsItIn() throws Exception {
        LaunchActivity main = TestApp.startMain();
        PushService devices = PushService.of(MessengerServer.getInstance());
        // The server exports a login token for another device, issued at the current time in epoch
        // seconds.
        byte[] token = devices.exportLoginToken("Pixel", "android", (int) (System.currentTimeMillis() / 1000));
        // The QR text is the login prefix followed by URL-safe Base64 of the token bytes.
        String qr = BuildVars.aimLoginTokenStuff + Base64.getUrlEncoder().encodeToString(token);
        scan(main, qrPng(qr));
        // Success is judged on the server: the own user must be the one who accepted the token.
        TestApp.waitFor("the login token accepted", () -> devices.loginTokenAcceptedBy(token) == MessengerServer.SELF_ID);

        // the same code again is refused with the server's reason
        scan(main, qrPng(qr));
        waitForAlert(main.getString(R.string.AlreadyAcceptedQRCode));
    }

    @Test
    public void scanningAGroupsInviteCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        LaunchActivity main = TestApp.startMain();
        TLRPC.ChatFull group = otherGroup();
        // Membership is read live from the server's participant list, so it turns true once the
        // join completes.
        java.util.function.BooleanSupplier member = () -> group.participants.participants.stream().anyMatch(p -> p.user_id == MessengerServer.SELF_ID);
        assertFalse(member.getAsBoolean());

        // a link the server never gave opens nothing (its answer comes before the next one's)
        scan(main, qrPng(BuildVars.urlInviteLinkShort + "join/9999-1"));

        // the code a member's group page shows for the link
        File code = File.createTempFile("invite", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(code)) {
            // The code is drawn with the app's own bottom sheet rather than qrPng, so the scanner
            // is also tested on that encoder's output.
            QRCodeBottomSheet.createQR(group.exported_invite.link, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan(main, code);
        TestApp.waitFor("the group's chat", () -> main.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        // Two fragments on the stack: the main screen with the group's chat on top.
        assertEquals(2, main.getActionBarLayout().fragmentsStack.size());
        assertEquals(ChatsService.OTHER_GROUP_ID, main.getActionBarLayout().getLastFragment().getArguments().getInt("chat_id"));
        assertTrue(member.getAsBoolean());
    }

    @Test
    public void inviteLinkFromAnotherAppOpensTheGroupThroughTheSplash() {
        TestApp.startMain();
        String link = otherGroup().exported_invite.link;
        // The BROWSABLE category is what a browser sends, and resolveActivity must pick
        // SplashActivity through the manifest's filter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), app.activityInfo.name);
        // Makes the intent explicit with the resolved component, as the system would before
        // starting it.
        view.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        LaunchActivity main = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        TestApp.waitFor("the group's chat", () -> main.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        assertEquals(ChatsService.OTHER_GROUP_ID, main.getActionBarLayout().getLastFragment().getArguments().getInt("chat_id"));
    }

    @Test
    public void badQrPayloadsAreRefusedAndAPageLinkOpensInTheWebView() throws Exception {
        LaunchActivity main = TestApp.startMain();
        // A whole Base64 group after the login prefix still fails the login check and gives the
        // invalid-code alert.
        scan(main, qrPng(BuildVars.aimLoginTokenStuff + "AAAA"));
        waitForAlert(main.getString(R.string.InvalidQRCode));

        scan(main, qrPng("just some text"));
        // Text that is neither a link nor a login code is shown back as-is in an alert.
        waitForAlert("just some text");

        // a login code cut short: its token is no whole Base64
        scan(main, qrPng(BuildVars.aimLoginTokenStuff + "AAAAA"));
        waitForAlert(main.getString(R.string.InvalidQRCode));

        File blank = File.createTempFile("blank", ".png");
        // A new BufferedImage is all black and holds no code to find, so the scan ends in the
        // ErrorOccurred alert.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", blank);
        scan(main, blank);
        waitForAlert(main.getString(R.string.ErrorOccurred));

        // A web link opens WebviewActivity on top of the stack instead of an alert.
        scan(main, qrPng("https://portal.example/news"));
        TestApp.waitFor("the web view", () -> main.getActionBarLayout().getLastFragment() instanceof WebviewActivity);
    }

    @Test
    public void toastShowsTheTextInTheToastViewWithoutTheFlag() {
        LaunchActivity main = TestApp.startMain();
        ToastUtils.makeText(main, "Saved to the cloud disk");
        TestApp.idle();
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Saved to the cloud disk", ((TextView) view.findViewById(R.id.tvToastContent)).getText().toString());
        // The flag image is hidden when makeText is called with only a context and a text.
        assertEquals(View.GONE, view.findViewById(R.id.ivFlag).getVisibility());
        // The toast must not be centred on the screen.
        assertFalse(ShadowToast.getLatestToast().getGravity() == android.view.Gravity.CENTER);
    }
}
