package org.calnelor.ui.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.dormerex.http.BaseResp;

import org.calnelor.TestApp;
import org.calnelor.messenger.CloudFileUploadOperation;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.LruCache;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.SendMessagesHelper;
import org.calnelor.network.DingDingFileRepo;
import org.calnelor.stubs.CloudDiskEndpoints;
import org.calnelor.stubs.DocsUploadEndpoints;
import org.calnelor.start.StandIns;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.cloud.model.CheckDocEntity;
import org.calnelor.ui.cloud.model.CloudImageFileTask;
import org.calnelor.ui.tools.utils.CloudInfoRecorder;
import org.calnelor.ui.tools.utils.CloudOperateHelper;
import org.calnelor.ui.tools.utils.CookieHelper;
import org.calnelor.ui.tools.utils.CookieUtils;
import org.calnelor.ui.tools.utils.TimeFormatUtil;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The cloud-file jobs against the stand-ins: the messenger server (tokens, messages) and the HTTP
 * server (cloud disk and docs upload), to which the app's settings are pointed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {
    private static final String ME = "alex.chen";
    /**
     * Static, so the servers started by the first test are reused by later tests even though JUnit
     * makes a new test instance for each test.
     */
    private static StandIns standIns;
    private static HttpStubServer http;
    private static CloudDiskEndpoints disk;
    private static DocsUploadEndpoints docs;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Observer callbacks add to these lists while waitFor conditions read them, so copy-on-write
     * lists are used to avoid concurrent-modification failures during iteration.
     */
    private final List<TLRPC.Message> received = new CopyOnWriteArrayList<>();
    /**
     * Each entry is {notification id, that notification's args array}; notified(int) filters it by
     * the first element.
     */
    private final List<Object[]> notified = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the servers; the stub fields are then filled from the same
        // StandIns object.
        if (standIns == null) {
            standIns = StandIns.start();
            http = standIns.http;
            disk = standIns.disk;
            docs = standIns.docs;
        }
        standIns.pointApp();
        TestApp.startMain();
        NotificationCenter center = NotificationCenter.getInstance(0);
        // For didReceiveNewMessages, args[1] is a list of MessageObject; only each message's
        // messageOwner is kept, which is what sentMedia searches.
        center.addObserver((id, account, args) -> {
            for (Object o : (ArrayList<?>) args[1]) {
                received.add(((MessageObject) o).messageOwner);
            }
        }, NotificationCenter.didReceiveNewMessages);
        // One observer per id; each lambda stores the id it was called with, so all three kinds
        // share the single notified list.
        for (int id : new int[]{NotificationCenter.fileUploadFailed, NotificationCenter.replaceMessagesObjects, NotificationCenter.cloudImageFileLoad}) {
            center.addObserver((nid, account, args) -> notified.add(new Object[]{nid, args}), id);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        TestApp.waitFor("the cloud files' condition", condition);
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Files are written into the loader's directory so the app can open them by the path
        // passed to sendCloudFile; an existing file of the same name is overwritten.
        File file = new File(FileLoader.getDirectory(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 8x6 RGB image in the given format; the width of 8 is what the
        // image-loading test later reads back from the decoded bitmap.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /**
     * Returns the first received message whose cloud media has this exact name, or null; waitFor
     * conditions rely on the null until the app has sent the message.
     */
    private TLRPC.TL_messageMediaCloudFile sentMedia(String name) {
        for (TLRPC.Message m : received) {
            if (m.media instanceof TLRPC.TL_messageMediaCloudFile && ((TLRPC.TL_messageMediaCloudFile) m.media).name.equals(name)) {
                return (TLRPC.TL_messageMediaCloudFile) m.media;
            }
        }
        return null;
    }

    /**
     * Collects the args arrays of one notification id in arrival order; for example,
     * fileUploadFailed entries carry the failed path as args[0].
     */
    private List<Object[]> notified(int id) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] n : notified) {
            if ((int) n[0] == id) {
                list.add((Object[]) n[1]);
            }
        }
        return list;
    }

    /**
     * Matches a share in the disk stub by user, exact path and exact permission number; null means
     * no such share exists, which several asserts rely on.
     */
    private CloudDiskEndpoints.Share shareOf(String path, int permissions) {
        for (CloudDiskEndpoints.Share share : disk.shares.values()) {
            if (share.user.equals(ME) && share.path.equals(path) && share.permissions == permissions) {
                return share;
            }
        }
        return null;
    }

    /**
     * Builds a message that already exists in the chat: it is stored on the messenger server from
     * SELF_ID to user 1002 with empty text, given cloud media with these fields, and wrapped for
     * account 0.
     */
    private MessageObject cloudMessage(String link, String name, String etag, String editUrl) {
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = 1002;
        TLRPC.TL_message message = MessengerServer.getInstance().addMessage(MessengerServer.SELF_ID, peer, "");
        TLRPC.TL_messageMediaCloudFile media = new TLRPC.TL_messageMediaCloudFile();
        media.name = name;
        media.etag = etag;
        media.down_url = link;
        media.edit_url = editUrl;
        message.media = media;
        return new MessageObject(0, message);
    }

    @Test
    public void attachmentGoesToTheCloudDiskAndItsLinksToTheChat() throws Exception {
        byte[] text = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
        File docx = file("report.docx", text);
        byte[] png = image("png");
        File chart = file("chart.png", png);
        File gone = new File(FileLoader.getDirectory(), "gone.pdf");
        // The upload folder is named after today's date, so the expected path is computed with the
        // same formatter.
        String folder = "/uploads/" + TimeFormatUtil.getYyyyMMdd();

        // Each send waits for its message before the next one starts, so the received list fills
        // in a known order and a later failure cannot hide an earlier one.
        SendMessagesHelper.getInstance(0).sendCloudFile(docx.getPath(), 1002, CloudFileUploadOperation.UPLOAD_CLOUD, null);
        waitFor(() -> sentMedia("report.docx") != null);
        SendMessagesHelper.getInstance(0).sendCloudFile(chart.getPath(), 1002, CloudFileUploadOperation.UPLOAD_CLOUD, null);
        waitFor(() -> sentMedia("chart.png") != null);
        // gone.pdf is never written, so this upload fails and fileUploadFailed is posted instead
        // of a message.
        SendMessagesHelper.getInstance(0).sendCloudFile(gone.getPath(), 1002, CloudFileUploadOperation.UPLOAD_CLOUD, null);
        waitFor(() -> !notified(NotificationCenter.fileUploadFailed).isEmpty());

        assertArrayEquals(text, disk.file(ME, folder + "/report.docx").bytes);
        assertArrayEquals(png, disk.file(ME, folder + "/chart.png").bytes);
        TLRPC.TL_messageMediaCloudFile report = sentMedia("report.docx");
        assertEquals(disk.file(ME, folder + "/report.docx").etag, report.etag);
        // The document's download link ends with the token of its permissions-17 share, and its
        // edit link with the token of its permissions-19 share.
        assertTrue(report.down_url.endsWith(shareOf(folder + "/report.docx", 17).token));
        assertTrue(report.edit_url.endsWith(shareOf(folder + "/report.docx", 19).token));
        TLRPC.TL_messageMediaCloudFile image = sentMedia("chart.png");
        assertTrue(image.down_url.endsWith(shareOf(folder + "/chart.png", 17).token));
        // The image gets only the permissions-17 share: it has no edit link, and no permissions-19
        // share is created for it.
        assertNull(image.edit_url);
        assertNull(shareOf(folder + "/chart.png", 19));
        assertEquals(gone.getPath(), notified(NotificationCenter.fileUploadFailed).get(0)[0]);
        // Exactly two messages: the missing file produced none.
        assertEquals(2, received.size());
    }

    @Test
    public void forwardedCloudFilesAreCopiedSharedAndSentToEachChat() throws Exception {
        byte[] sheet = "a,b\n1,2".getBytes(StandardCharsets.UTF_8);
        byte[] photo = image("jpg");
        // Seeds files with shares on another user's disk and returns their public links; the third
        // link points to a share that was never seeded.
        String sheetLink = disk.seedSharedFile(http.baseUrl(), "bella.wang", "/team/plan.xlsx", sheet, 17);
        String photoLink = disk.seedSharedFile(http.baseUrl(), "bella.wang", "/team/photo.jpg", photo, 17);
        ArrayList<MessageObject> messages = new ArrayList<>(Arrays.asList(
                cloudMessage(sheetLink, "plan.xlsx", "e1", null),
                cloudMessage(photoLink, "photo.jpg", "e2", null),
                cloudMessage(http.baseUrl() + "index.php/s/withdrawn", "old.txt", "e3", null)));

        // Constructing the task is enough to start forwarding; the three messages go to chats 1002
        // and 1003.
        new CloudMessagesForwardTask(messages, new ArrayList<>(Arrays.asList(1002L, 1003L)));
        // Two forwardable files times two chats gives 4 messages; the withdrawn link yields none.
        waitFor(() -> received.size() == 4);
        // Drains pending work, so any extra message sent late would still show in the size check
        // below.
        TestApp.idle();

        // Copies are stored at the root of this user's disk under the file's own name.
        assertArrayEquals(sheet, disk.file(ME, "/plan.xlsx").bytes);
        assertArrayEquals(photo, disk.file(ME, "/photo.jpg").bytes);
        assertNotNull(shareOf("/plan.xlsx", 19));
        assertNull(shareOf("/photo.jpg", 19));
        assertNull(disk.file(ME, "/old.txt"));
        assertEquals(4, received.size());
        for (TLRPC.Message message : received) {
            TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) message.media;
            // Only the spreadsheet carries an edit link, matching the permissions-19 share that
            // exists only for it.
            assertEquals(media.name.equals("plan.xlsx"), media.edit_url != null);
            assertTrue(media.down_url.endsWith(shareOf("/" + media.name, 17).token));
        }
    }

    @Test
    public void onlineEditOfADocumentPostsTheEditMessage() throws Exception {
        // Both files are seeded on this user's disk with a permissions-19 share; the gone link has
        // no share behind it.
        String docLink = disk.seedSharedFile(http.baseUrl(), ME, "/docs/minutes.docx", "v1".getBytes(StandardCharsets.UTF_8), 19);
        String sheetLink = disk.seedSharedFile(http.baseUrl(), ME, "/docs/budget.xlsx", "1,2".getBytes(StandardCharsets.UTF_8), 19);
        MessageObject doc = cloudMessage(docLink, "minutes.docx", disk.file(ME, "/docs/minutes.docx").etag, docLink);
        MessageObject sheet = cloudMessage(sheetLink, "budget.xlsx", disk.file(ME, "/docs/budget.xlsx").etag, sheetLink);
        MessageObject gone = cloudMessage(http.baseUrl() + "index.php/s/gone", "gone.docx", "e", http.baseUrl() + "index.php/s/gone");
        // A PUT of new content to the document's link changes its stored bytes and etag on the
        // stub, as an online edit would; the spreadsheet is left as seeded.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        client.newCall(new okhttp3.Request.Builder().url(docLink)
                .put(okhttp3.RequestBody.create("v2 edited online".getBytes(StandardCharsets.UTF_8))).build()).execute().close();

        for (MessageObject m : new MessageObject[]{doc, sheet, gone}) {
            TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) m.messageOwner.media;
            // Each task gets the etag the message holds, the edit link and the message itself;
            // only the document's etag no longer matches the disk.
            new CloudFileEditNotificationTask(media.etag, media.edit_url, m).execute();
        }
        // Also waits for the stub to receive the gone link's etag request, so the failing case has
        // run before the single edit is counted.
        waitFor(() -> !notified(NotificationCenter.replaceMessagesObjects).isEmpty() && !http.received("index.php/s/gone/etag").isEmpty());
        TestApp.idle();

        List<Object[]> edits = notified(NotificationCenter.replaceMessagesObjects);
        assertEquals(1, edits.size());
        TLRPC.Message edited = ((MessageObject) ((ArrayList<?>) edits.get(0)[1]).get(0)).messageOwner;
        assertEquals(doc.getId(), edited.id);
        assertEquals(disk.file(ME, "/docs/minutes.docx").etag, ((TLRPC.TL_messageMediaCloudFile) edited.media).etag);
        // 16 is the byte length of "v2 edited online" ("v2" 2 + space 1 + "edited" 6 + space 1 +
        // "online" 6), so the edit message carries the new size.
        assertEquals(16, ((TLRPC.TL_messageMediaCloudFile) edited.media).size);
        // The spreadsheet's message still holds the disk's current etag, and no edit was posted
        // for it.
        assertEquals(disk.file(ME, "/docs/budget.xlsx").etag, ((TLRPC.TL_messageMediaCloudFile) sheet.messageOwner.media).etag);
    }

    @Test
    public void cloudImagesLoadWithTheLoginCookieAndAreCached() throws Exception {
        // Logs in with no listener; the wait ends once the cookie store holds a non-empty login
        // cookie.
        CookieHelper.refreshCookie(null);
        waitFor(() -> !CookieUtils.getCookie(CookieUtils.COOKIE).isEmpty());
        String pngLink = disk.seedSharedFile(http.baseUrl(), ME, "/pics/a.png", image("png"), 17);
        String jpgLink = disk.seedSharedFile(http.baseUrl(), ME, "/pics/b.jpg", image("jpg"), 17);
        String missing = http.baseUrl() + "index.php/s/nothing";
        // Capacity 10 exceeds the two images, so nothing cached here is evicted.
        LruCache<BitmapDrawable> cache = new LruCache<>(10);

        for (String url : new String[]{pngLink, jpgLink, missing}) {
            new CloudImageFileTask(url, cache).execute();
        }
        // Only the two real images post cloudImageFileLoad; the missing link is known to have been
        // tried only through the stub's recorded request.
        waitFor(() -> notified(NotificationCenter.cloudImageFileLoad).size() == 2 && !http.received("index.php/s/nothing").isEmpty());
        TestApp.idle();

        assertNotNull(cache.get(pngLink));
        assertNotNull(cache.get(jpgLink));
        assertNull(cache.get(missing));
        assertEquals(8, cache.get(jpgLink).getBitmap().getWidth());
        // The token is the link's last path segment; the disk cache file is that token plus
        // ".jpg", even for the PNG source.
        String token = pngLink.substring(pngLink.lastIndexOf('/') + 1);
        assertTrue(new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), token + ".jpg").length() > 0);
        // The first request for the PNG link carried the session cookie obtained at login.
        assertTrue(http.received("index.php/s/" + token).get(0).header("cookie").startsWith("nc_session="));
        // A failed load leaves no cache file behind.
        assertFalse(new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "nothing.jpg").exists());
    }

    /** Starts the upload service the way the platform does for the intent the app sent. */
    private void runStartedUploadService() {
        // Robolectric records started services instead of running them; this waits for the intent,
        // then creates the service and delivers onStartCommand with startId 1.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void docsUploadServiceSendsPartsCommitsAndTheLinkChecks() throws Exception {
        byte[] text = "meeting notes".getBytes(StandardCharsets.UTF_8);
        byte[] pdf = "%PDF-1.4 tiny".getBytes(StandardCharsets.UTF_8);
        File empty = file("empty.txt", new byte[0]);
        // Clears the stored token, so the upload obtains a new one; that token is then reused for
        // the link check below.
        CloudInfoRecorder.resetToken();
        for (File f : new File[]{file("notes.txt", text), file("spec.pdf", pdf), empty}) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("peer_type", "user");
            params.put("peer_id", "1002");
            // Mode 0 with peer params is the path that starts FileUploadService, which the next
            // line waits for and runs.
            SendMessagesHelper.getInstance(0).sendCloudFile(f.getPath(), 1002, 0, params);
            runStartedUploadService();
            String name = f.getName();
            // The empty file ends in fileUploadFailed rather than a message; the other two wait
            // for their sent message.
            waitFor(() -> f == empty ? !notified(NotificationCenter.fileUploadFailed).isEmpty() : sentMedia(name) != null);
        }

        Map<String, byte[]> stored = new HashMap<>();
        // Every stored doc carries the peer_id given in the params; the empty file stored nothing,
        // hence two docs.
        for (DocsUploadEndpoints.Doc doc : docs.docs.values()) {
            stored.put(doc.name, doc.bytes);
            assertEquals("1002", doc.peerId);
        }
        assertEquals(2, stored.size());
        assertArrayEquals(text, stored.get("notes.txt"));
        assertArrayEquals(pdf, stored.get("spec.pdf"));
        assertEquals(empty.getPath(), notified(NotificationCenter.fileUploadFailed).get(0)[0]);
        String link = sentMedia("spec.pdf").down_url;
        // checkUrl is a suspend function, so it is called from Java inside runBlocking with the
        // continuation passed explicitly.
        BaseResp<?> answer = (BaseResp<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new DingDingFileRepo().checkUrl(CloudInfoRecorder.accessToken, link, continuation));
        CheckDocEntity check = (CheckDocEntity) answer.getData();
        assertTrue(check.is_docs());
        assertEquals("spec.pdf", check.getUrl_title());

        // a second file while the first uploads: the running service takes it next, and each
        // file's states reach the listener it came with
        List<String> done = new CopyOnWriteArrayList<>();
        // The first intent builds and creates the service; the second is delivered to the same
        // instance through withIntent, so both files pass through one running service.
        ServiceController<FileUploadService> service = null;
        for (File f : new File[]{file("agenda.txt", text), file("minutes.txt", text)}) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("peer_type", "user");
            params.put("peer_id", "1002");
            CloudOperateHelper.upload(f.getPath(), 0xFFFFFFFFL, 0L, null, "", params, state -> {
                if (state instanceof UploadState.Success) {
                    done.add(f.getName() + " " + ((UploadState.Success) state).getFile().getName());
                }
            });
            // The intent is read right after upload with no wait, unlike in
            // runStartedUploadService.
            Intent intent = shadowOf(app).getNextStartedService();
            service = service == null ? Robolectric.buildService(FileUploadService.class, intent).create() : service.withIntent(intent);
            service.startCommand(0, 1);
        }
        waitFor(() -> done.size() == 2);
        // Both files succeed, in the order they were queued.
        assertEquals(List.of("agenda.txt agenda.txt", "minutes.txt minutes.txt"), done);
    }

    @Test
    public void loginCookieReachesTheWebView() throws Exception {
        List<String> users = new CopyOnWriteArrayList<>();
        // Login failure is recorded as "failed" instead of hanging, so it shows as a mismatch at
        // the first assert.
        CloudOperateHelper.UserLoginListener listener = new CloudOperateHelper.UserLoginListener() {
            @Override
            public void onLoginSuccess(OwnCloudClient client) {
                users.add(client.getUserId());
            }

            @Override
            public void onLoginFailed(String error) {
                users.add("failed");
            }
        };
        CookieHelper.refreshCookie(listener);
        waitFor(() -> !users.isEmpty());
        CookieHelper.synCookies(null);

        String cookie = CookieUtils.getCookie(CookieUtils.COOKIE);
        assertEquals(ME, users.get(0));
        // The session id is the text between "nc_session=" and the first ';', so the cookie must
        // start with that name and contain a ';'.
        String session = cookie.substring("nc_session=".length(), cookie.indexOf(';'));
        // The disk stub maps each issued session id to its user, which ties the cookie to the
        // logged-in account.
        assertEquals(ME, disk.sessions.get(session));
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("nc_session=" + session));
    }
}
