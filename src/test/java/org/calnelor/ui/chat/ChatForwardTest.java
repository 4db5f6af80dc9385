/*
 * Tests forwarding a text and a cloud-disk file one by one from a chat to two users picked in the
 * organisation picker. A file is first seeded and shared on the disk endpoint, and both messages
 * are placed in user 1003's dialog with the signed-in account. The chat is opened with openChrisLi
 * and the two messages are selected. The forward sheet leads to the picker, whose rows are tapped
 * through tapRow. The server's dialogs for 1002 and 1006 are then polled, and the disk's shares
 * show that the file was copied into the account's own disk first.
 */
package org.calnelor.ui.chat;

import static org.calnelor.TestApp.findAll;
import static org.calnelor.TestApp.text;
import static org.calnelor.ui.chat.ChatScreenTest.openChrisLi;
import static org.calnelor.ui.chat.ChatScreenTest.sentFile;
import static org.calnelor.ui.chat.ChatScreenTest.user;
import static org.calnelor.ui.chat.ChatScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.start.StandIns;
import org.calnelor.stubs.CloudDiskEndpoints;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.Cells.GroupCreateSimpleCell;
import org.calnelor.ui.Cells.GroupCreateUserCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.group.CreateGroupBottomView;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Forwarding from the chat screen, right after a start (the cloud disk not logged in yet). */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {

    /** A picker row by its name, tapped once the debounce has passed. */
    private static void tapRow(RecyclerListView list, String name) {
        // Lays the list out so that its visible children exist before they are read.
        TestApp.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Every child yields a label, blank when it is neither cell type, so an index in rows
            // is also a child index.
            rows.add(child instanceof GroupCreateSimpleCell ? ((GroupCreateSimpleCell) child).getObject().getName()
                    : child instanceof GroupCreateUserCell ? ((GroupCreateUserCell) child).getName().toString() : "");
        }
        // On failure the message lists the visible rows.
        assertTrue(name + " not in " + rows, rows.contains(name));
        list.getChildAt(rows.indexOf(name)).performClick();
        // Advances the main looper's clock by 1200 ms so that delayed work posted by the tap runs
        // before the next row is tapped.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        TestApp.idle();
    }

    private static List<TLRPC.Message> dialog(MessengerServer server, long id) {
        synchronized (server) {
            // Copies under the server's lock, so later server changes don't alter the result. An
            // unknown id gives an empty list.
            return new ArrayList<>(server.messages.getOrDefault(id, new ArrayList<>()));
        }
    }

    @Test
    public void aTextAndACloudFileForwardedOneByOneReachTwoChats() throws Exception {
        StandIns standIns = StandIns.start();
        byte[] sheet = "a,b\n1,2".getBytes(StandardCharsets.UTF_8);
        // The returned link is the download address of the shared file, and it becomes the
        // cloud-file message's down_url.
        String link = standIns.disk.seedSharedFile(standIns.http.baseUrl(), "bella.wang", "/team/plan.xlsx", sheet, 17);
        MessengerServer server = MessengerServer.getInstance();
        synchronized (server) {
            // Both messages come from user 1003 to the signed-in account: a text, then a cloud
            // file whose size is the seeded content's byte count.
            server.addMessage(1003, user(MessengerServer.SELF_ID), "Prices attached");
            TLRPC.TL_message file = server.addMessage(1003, user(MessengerServer.SELF_ID), "");
            TLRPC.TL_messageMediaCloudFile media = new TLRPC.TL_messageMediaCloudFile();
            media.name = "plan.xlsx";
            media.size = sheet.length;
            media.etag = "e1";
            media.down_url = link;
            file.media = media;
        }
        // The messages are seeded before start, so they are present when the chat loads.
        LaunchActivity app = TestApp.startMain();
        ChatActivity chat = openChrisLi(app);

        // a long press picks the text, a tap then adds the file
        text(chat.getFragmentView(), "Prices attached").performLongClick();
        sentFile(chat, "plan.xlsx").performClick();
        text(chat.getActionBar(), "Forward").performClick();
        Dialog sheetDialog = ShadowDialog.getLatestDialog();
        assertEquals("Forward one by one", ((TextView) sheetDialog.findViewById(R.id.tvSingleForward)).getText().toString());
        assertEquals("Merge and forward", ((TextView) sheetDialog.findViewById(R.id.tvMergeForward)).getText().toString());
        assertEquals("Cancel", ((TextView) sheetDialog.findViewById(R.id.tvCancel)).getText().toString());
        sheetDialog.findViewById(R.id.tvSingleForward).performClick();
        TestApp.idle();

        // the targets from the organisation picker: Bella and Dan
        View picker = app.getActionBarLayout().getLastFragment().getFragmentView();
        // The second RecyclerListView in the picker holds the rows being tapped.
        RecyclerListView list = findAll(picker, RecyclerListView.class).get(1);
        tapRow(list, "Engineering");
        tapRow(list, "Bella Wang");
        tapRow(list, "Dan Zhao");
        findAll(picker, CreateGroupBottomView.class).get(0).findViewById(R.id.btConfirm).performClick();
        TestApp.idle();
        // After confirming, the picker closes and the chat is the top fragment again.
        assertEquals(chat, app.getActionBarLayout().getLastFragment());

        // both arrive in both chats; the file was copied to my disk and shared from there
        for (long target : new long[]{1002, 1006}) {
            // Each target must end with exactly two messages, the text first and then the file.
            waitFor(() -> dialog(server, target).size() == 2);
            List<TLRPC.Message> arrived = dialog(server, target);
            assertEquals("Prices attached", arrived.get(0).message);
            TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) arrived.get(1).media;
            assertEquals("plan.xlsx", media.name);
            CloudDiskEndpoints.Share share = null;
            for (CloudDiskEndpoints.Share s : standIns.disk.shares.values()) {
                // The share is matched by its token at the end of the forwarded down_url. If none
                // matches, share stays null.
                if (media.down_url.endsWith(s.token)) {
                    share = s;
                }
            }
            // The forwarded link belongs to a share of the copied file at the account's disk root,
            // not to the original share.
            assertEquals("alex.chen:/plan.xlsx", share.user + ":" + share.path);
        }
        // The copy keeps the seeded bytes unchanged.
        assertArrayEquals(sheet, standIns.disk.file("alex.chen", "/plan.xlsx").bytes);
        // Forwarding also ends the chat's multiple-selection mode.
        assertFalse(chat.isMultipleSelection());
    }
}
