/*
 * End-to-end tests of the chat screen reached the way a user reaches it: the Contacts tab, a
 * department, a person's card and its message button. setUp starts the shared StandIns once per
 * class and points the app at them on every run, then resets MessengerServer and starts the main
 * activity. Tests seed messages under the server's lock, drive the real views, and then poll both
 * the view tree and the server, disk and docs records until the expected state appears. The
 * package-visible helpers user, openChrisLi, sentFile and waitFor are also used by other tests in
 * this package.
 */
package org.calnelor.ui.chat;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.findAll;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.MessagesController;
import org.calnelor.start.StandIns;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.Cells.ChatCloudFileCell;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.CloudFileIconDrawableCreate;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LargeImageActvity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.cloud.FileUploadService;
import org.calnelor.ui.contacts.ContactsView;
import org.calnelor.ui.tools.utils.TimeFormatUtil;
import org.calnelor.ui.views.ChatMarkdownView;
import org.calnelor.ui.webview.WebViewActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The chat screen as a user reaches it: Contacts, Sales, Chris Li, message. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private static final String ME = "alex.chen";
    /**
     * Static, so it is started once and reused by every test in the class; setUp only points the
     * app at it again.
     */
    private static StandIns standIns;
    private LaunchActivity app;
    private MessengerServer server;

    @Before
    public void setUp() throws Exception {
        if (standIns == null) {
            standIns = StandIns.start();
        }
        standIns.pointApp();
        // reset runs before getInstance, so the server field refers to the instance in use after
        // the reset.
        MessengerServer.reset();
        server = MessengerServer.getInstance();
        app = TestApp.startMain();
    }

    static void waitFor(BooleanSupplier condition) {
        TestApp.waitFor("the chat's condition", condition);
    }

    /**
     * A user peer with only its id set, used as the peer argument of addMessage.
     */
    static TLRPC.Peer user(int id) {
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = id;
        return peer;
    }

    /**
     * Only children that are laid out are checked. A department row carries tvName, and any other
     * child is read as a UserCell. If the name is missing, the failure lists every row that was
     * seen.
     */
    private static void tapRow(RecyclerListView list, String name) {
        TestApp.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.tvName);
            rows.add(label != null ? label.getText().toString() : ((UserCell) child).getName().toString());
        }
        assertTrue(name + " not in " + rows, rows.contains(name));
        // rows is built in child order, so its index is the child index; with duplicate names the
        // first one is tapped.
        list.getChildAt(rows.indexOf(name)).performClick();
        TestApp.idle();
    }

    /** Contacts, Sales, Chris Li, and the message button of his card. */
    static ChatActivity openChrisLi(LaunchActivity app) {
        ((RadioGroup) app.findViewById(R.id.tab_contacts).getParent()).check(R.id.tab_contacts);
        // Checking the tab through its RadioGroup parent opens Contacts, whose list is then polled
        // until the Sales department appears.
        RecyclerListView contacts = find(app.getWindow().getDecorView(), ContactsView.class).getListView();
        TestApp.waitFor("the departments", () -> {
            TestApp.layout(contacts);
            return text(contacts, "Sales") != null;
        });
        tapRow(contacts, "Sales");
        tapRow(contacts, "Chris Li");
        // After the taps the person's card is the last fragment; its message button opens the
        // chat, which then becomes the last fragment.
        app.getActionBarLayout().getLastFragment().getFragmentView().findViewById(R.id.ll_chat_message).performClick();
        TestApp.idle();
        return (ChatActivity) app.getActionBarLayout().getLastFragment();
    }

    private static List<ChatCloudFileCell> cloudFiles(ChatActivity chat) {
        return findAll(chat.getFragmentView(), ChatCloudFileCell.class);
    }

    /**
     * Cells that have no message object are skipped. The media is cast to a cloud file and matched
     * by name, and the method returns null when nothing matches.
     */
    static ChatCloudFileCell sentFile(ChatActivity chat, String name) {
        for (ChatCloudFileCell cell : cloudFiles(chat)) {
            if (cell.getMessageObject() != null && ((TLRPC.TL_messageMediaCloudFile) cell.getMessageObject().messageOwner.media).name.equals(name)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Returns a copy taken under the server's lock, so callers iterate a snapshot; a dialog with
     * no messages gives an empty list.
     */
    private List<TLRPC.Message> dialog(long id) {
        synchronized (server) {
            return new ArrayList<>(server.messages.getOrDefault(id, new ArrayList<>()));
        }
    }

    @Test
    public void chrisLisChatShowsItsHistorySendsTextsAndRendersMarkdown() {
        synchronized (server) {
            // Added before the chat opens, so the message arrives as history and not as an update.
            server.addMessage(1003, user(MessengerServer.SELF_ID), "Hi Alex, the quote is ready");
        }
        ChatActivity chat = openChrisLi(app);
        assertEquals("Chris Li", chat.getActionBar().getTitle());
        assertNotNull(text(chat.getFragmentView(), "Hi Alex, the quote is ready"));

        EditText field = find(chat.getFragmentView(), EditText.class);
        // The send button is taken as the third child of the input field's parent.
        View send = ((ViewGroup) field.getParent()).getChildAt(2);
        // The whitespace-only entry is never stored: the history that follows holds only Thanks
        // and See you Monday after the earlier messages.
        for (String typed : new String[]{"Thanks", "   ", "See you Monday"}) {
            field.setText(typed);
            send.performClick();
            TestApp.idle();
        }
        waitFor(() -> text(chat.getFragmentView(), "See you Monday") != null);
        List<String> held = new ArrayList<>();
        for (TLRPC.Message message : dialog(1003)) {
            held.add(message.message);
        }
        // after the two photos Chris sent before
        assertEquals(List.of("", "", "Hi Alex, the quote is ready", "Thanks", "See you Monday"), held);
        assertNotNull(text(chat.getFragmentView(), "Thanks"));

        // Chris sends a markdown message: it renders, its table as a table
        TLRPC.TL_message markdown;
        synchronized (server) {
            markdown = server.addMessage(1003, user(MessengerServer.SELF_ID), "**Quote**\n\n| Item | Price |\n|---|---|\n| Desk | 120 |\n");
            markdown.markdown = true;
        }
        server.push(0, server.newMessageUpdates(markdown));
        // Waits for the markdown row, its rendered flag and a TableLayout inside it.
        waitFor(() -> {
            ChatMarkdownView view = find(chat.getFragmentView(), ChatMarkdownView.class);
            return view != null && view.hasRenderedMarkdown() && find(view, TableLayout.class) != null;
        });
        assertNotNull(text(find(chat.getFragmentView(), ChatMarkdownView.class), "Desk"));
    }

    /**
     * The panel button, the first child of the field's parent, is clicked only when the panel is
     * not already showing. Item 0 is Gallery and item 1 is Files. The method returns the intent of
     * the activity started for a result.
     */
    private Intent pickFromPanel(ChatActivity chat, int item) {
        EditText field = find(chat.getFragmentView(), EditText.class);
        if (chat.getPanel() == null || chat.getPanel().getVisibility() != View.VISIBLE) {
            ((ViewGroup) field.getParent()).getChildAt(0).performClick();
        }
        RecyclerView grid = chat.getPanel().findViewById(R.id.recyclerView);
        TestApp.layout(grid);
        try {
            // The same 850 ms real-time gap before a click that ChatHelpersTest uses.
            Thread.sleep(850);
        } catch (InterruptedException ignored) {
        }
        grid.getChildAt(item).findViewById(R.id.layout).performClick();
        return shadowOf(app).getNextStartedActivityForResult().intent;
    }

    /**
     * Registers the bytes for a content URI that ends in the given name, then answers the pick
     * request with RESULT_OK and that URI.
     */
    private void answer(Intent pick, String name, byte[] bytes) {
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/picked/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A solid 0xff3366cc image of the given size; PNG is lossless, so the quality argument has no
     * effect.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The middle of a view as it draws on its own (NATIVE graphics). */
    private static int middle(View view) {
        // A fixed 200 by 150 layout, so the centre pixel read is always (100, 75).
        view.layout(0, 0, 200, 150);
        Bitmap drawn = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(100, 75);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chrisLisPhotosComeFromTheServerAndATapOpensTheViewer() {
        ChatActivity chat = openChrisLi(app);
        List<BackupImageView> photos = findAll(chat.getFragmentView(), BackupImageView.class);
        // The two photos already in the history are the only image views in the chat.
        assertEquals(2, photos.size());
        // neither file is on this device: each row shows its picture once the server sent it
        TestApp.waitFor("Chris's photos", () -> middle(photos.get(0)) == 0xff2e7d32 && middle(photos.get(1)) == 0xffc62828);
        // The first message is the first photo. Its file, at the size closest to the device's
        // photo size, exists only because the download saved it.
        TLRPC.Photo first = dialog(1003).get(0).media.photo;
        File file = FileLoader.getPathToAttach(FileLoader.getClosestPhotoSizeWithSize(first.sizes, AndroidUtilities.getPhotoSize()), true);
        assertTrue(file.exists());

        photos.get(0).performClick();
        LargeImageActvity viewer = (LargeImageActvity) app.getActionBarLayout().getLastFragment();
        // The viewer's title is the file's name.
        assertEquals(file.getName(), find(viewer.getFragmentView(), ActionBar.class).getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filesAndGalleryFromThePanelSendCloudFilesAndAPhoto() {
        ChatActivity chat = openChrisLi(app);
        // Uploads go to /uploads/ followed by the date string from TimeFormatUtil.
        String folder = "/uploads/" + TimeFormatUtil.getYyyyMMdd();
        byte[] docx = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
        byte[] chart = png(8, 6);

        // Files: the system picker; the file shows as it uploads, then as the sent cloud file
        Intent pick = pickFromPanel(chat, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        answer(pick, "report.docx", docx);
        // Right after the answer, the first cloud cell shows progress below 1 while the upload is
        // still running.
        assertTrue(cloudFiles(chat).get(0).getRadialProgress().getProgress() < 1);
        waitFor(() -> sentFile(chat, "report.docx") != null);
        answer(pickFromPanel(chat, 1), "chart.png", chart);
        waitFor(() -> sentFile(chat, "chart.png") != null);
        // The stored bytes in the user's disk match the picked bytes exactly.
        assertArrayEquals(docx, standIns.disk.file(ME, folder + "/report.docx").bytes);
        assertArrayEquals(chart, standIns.disk.file(ME, folder + "/chart.png").bytes);
        assertEquals(CloudFileIconDrawableCreate.ICON_WORD, sentFile(chat, "report.docx").getIcon().getIconType());
        // the picture's icon is its thumbnail, loaded from its link
        waitFor(() -> sentFile(chat, "chart.png").getIcon().getIconBitmap().getWidth() == 8);
        // Only two cells exist, so each uploading cell turned into the sent file rather than
        // adding a second row.
        assertEquals(2, cloudFiles(chat).size());

        // a PDF goes through the docs service, in the foreground upload service on its channel
        answer(pickFromPanel(chat, 1), "spec.pdf", "%PDF-1.4 tiny".getBytes(StandardCharsets.UTF_8));
        // A PDF starts FileUploadService. Robolectric records a started service but does not run
        // it, so the test builds the service from the recorded intent and starts it itself.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, service).create().startCommand(0, 1);
        waitFor(() -> sentFile(chat, "spec.pdf") != null);
        // The docs service records the chat's peer, 1003, as a string.
        assertEquals("1003", standIns.docs.docs.values().iterator().next().peerId);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("NOTIFICATION_CHANNEL_UPLOAD"));

        // Gallery: a picture goes as a photo message
        answer(pickFromPanel(chat, 0), "picked.png", png(400, 300));
        waitFor(() -> findAll(chat.getFragmentView(), BackupImageView.class).size() == 3);
        TLRPC.Message photo = dialog(1003).get(dialog(1003).size() - 1);
        // The first size of the sent photo keeps the picked width of 400.
        assertEquals(400, photo.media.photo.sizes.get(0).w);
        // Six messages: the two earlier photos, three files and the new photo.
        assertEquals(6, dialog(1003).size());
    }

    @Test
    public void aCloudFileOpensItsEditPageAndTheEditIsToldOnReturn() throws Exception {
        // Seeds the shared file /docs/minutes.docx with the content v1 for this user and returns
        // its link.
        String link = standIns.disk.seedSharedFile(standIns.http.baseUrl(), ME, "/docs/minutes.docx", "v1".getBytes(StandardCharsets.UTF_8), 19);
        synchronized (server) {
            TLRPC.TL_message message = server.addMessage(MessengerServer.SELF_ID, user(1003), "");
            TLRPC.TL_messageMediaCloudFile media = new TLRPC.TL_messageMediaCloudFile();
            media.name = "minutes.docx";
            // Size 2 is the byte length of v1, and the etag is read from disk so the message
            // starts out current.
            media.size = 2;
            media.etag = standIns.disk.file(ME, "/docs/minutes.docx").etag;
            media.down_url = link;
            media.edit_url = link;
            message.media = media;
        }
        ChatActivity chat = openChrisLi(app);
        sentFile(chat, "minutes.docx").performClick();
        // The tap starts WebViewActivity; its URL is found in webFragmentDatas under the
        // fragmentId extra.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, MessagesController.getInstance(0).webFragmentDatas.get(open.getStringExtra("fragmentId")).bannerUrl);

        // edited online in the page, then back to the chat
        app.getActionBarLayout().onPause();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(link)
                .put(okhttp3.RequestBody.create("v2 edited online".getBytes(StandardCharsets.UTF_8))).build()).execute().close();
        app.getActionBarLayout().onResume();
        // The etag after the edit; the wait ends once the chat's message carries it.
        String etag = standIns.disk.file(ME, "/docs/minutes.docx").etag;
        waitFor(() -> etag.equals(((TLRPC.TL_messageMediaCloudFile) sentFile(chat, "minutes.docx").getMessageObject().messageOwner.media).etag));
        // 16 is the byte length of "v2 edited online". Index 2 is used because the two photos come
        // first.
        assertEquals(16, ((TLRPC.TL_messageMediaCloudFile) dialog(1003).get(2).media).size);
        // Still a single cloud cell, so the edit updated the existing row.
        assertEquals(1, cloudFiles(chat).size());
    }
}
