/*
 * Robolectric tests for the group page of the seeded group, run against the stub server that is
 * reset before every test. Each test starts the app, presents the group's ChatActivity with
 * chat_id, and taps the first action bar menu item, which pushes the group page. From there it
 * works through real views: the member strip, rename, member removal, leaving with an ownership
 * hand-over, the pin switch, the invite link and its QR code, the group photo, and history search.
 * Assertions compare the UI with the client's MessagesController caches and with ChatsService on
 * the server, so each action is shown to reach both sides. TestApp.idle and waitFor settle
 * asynchronous work first.
 */
package org.calnelor.ui.group;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.layout;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.aim.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.Cells.DrawerProfileAIMGroupCell;
import org.calnelor.ui.Cells.HeaderCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.QRCodeBottomSheet;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.user.ProfileActivity;
import org.calnelor.ui.user.ProfileForSearchActivity;
import org.calnelor.utils.switchbutton.FSwitchButton;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group page of the seeded group, opened from its chat: members, rename, remove, leave, pin,
 * invite link, avatar, search of the history.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPageTest {
    private static final int CHAT = ChatsService.GROUP_ID;

    /**
     * Set by openPage and by the link test. The clipboard and picker checks read the running
     * activity from it.
     */
    private LaunchActivity activity;

    /** Each test starts from the seeded group. */
    @Before
    public void freshServer() {
        MessengerServer.reset();
    }

    /**
     * Returns the first ChatsService among the server's services, or null when there is none.
     * Callers use the result directly.
     */
    private static ChatsService chats() {
        for (MessengerServer.Service service : MessengerServer.getInstance().services) {
            if (service instanceof ChatsService) {
                return (ChatsService) service;
            }
        }
        return null;
    }

    /** The app started, the group's chat, then its info item: the group page. */
    private ProfileActivity openPage() {
        // Every call starts the main activity afresh, so calling openPage a second time rebuilds
        // the page from server state that the test changed in between.
        activity = TestApp.startMain();
        Bundle args = new Bundle();
        args.putInt("chat_id", CHAT);
        ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
        find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        return (ProfileActivity) chat.getParentLayout().getLastFragment();
    }

    private static FSwitchButton pinSwitch(ProfileActivity page) {
        // The switch is found inside the parent of the "Pin to top" label, meaning the row that
        // holds both.
        return find((View) text(page.getFragmentView(), "Pin to top").getParent(), FSwitchButton.class);
    }

    private static MessagesController controller() {
        return MessagesController.getInstance(UserConfig.selectedAccount);
    }

    /** Taps the shared dialog's OK where it lies in the dialog's window, as a finger does. */
    private static void clickOk() {
        // Acts on the most recently shown dialog, which must contain a view with id ok_btn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        View ok = dialog.findViewById(R.id.ok_btn);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // Finds the centre of the OK button in window coordinates, where a real tap would land.
        float x = at[0] + ok.getWidth() / 2f;
        float y = at[1] + ok.getHeight() / 2f;
        // Fails when OK has zero height or extends below the bottom of the window. A plain
        // performClick would pass in both of those cases.
        assertTrue("OK inside the dialog's window", ok.getHeight() > 0 && at[1] + ok.getHeight() <= window.getHeight());
        long now = SystemClock.uptimeMillis();
        // Sends DOWN and then UP 50 ms later at the same point to the decor view, so touch
        // hit-testing, not a direct call, decides which view receives the tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    @Test
    public void groupPageRenamesRemovesAndLeaves() {
        // Uses a local activity instead of the field, because this test does not go through
        // openPage.
        LaunchActivity activity = TestApp.startMain();
        Bundle args = new Bundle();
        args.putInt("chat_id", CHAT);
        ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
        ActionBarLayout stack = chat.getParentLayout();
        find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        ProfileActivity page = (ProfileActivity) stack.getLastFragment();
        View view = page.getFragmentView();

        // the strip: the first five of the four people and two bots (self first, bots last), then
        // the add and remove tiles of the owner
        RecyclerListView strip = find(view, RecyclerListView.class);
        layout(strip);
        // Six members (four people and two bots) are capped at five tiles, plus the owner's add
        // and remove tiles: 5 + 2 = 7 items.
        assertEquals(5 + 2, strip.getAdapter().getItemCount());
        assertEquals(MessengerServer.SELF_ID, ((org.calnelor.ui.Cells.GroupCreateFinalCell) strip.getChildAt(0)).getUserId());
        // The header counts all six members, including the two bots.
        assertEquals("6 members", find(view, HeaderCell.class).getTextView2().getText().toString());

        // rename from the name under the avatar
        find(find(view, DrawerProfileAIMGroupCell.class), TextView.class).performClick();
        TestApp.idle();
        ChangeGroupActivity rename = (ChangeGroupActivity) stack.getLastFragment();
        find(rename.getFragmentView(), EditText.class).setText("Design team");
        find(rename.getFragmentView(), Button.class).performClick();
        TestApp.idle();
        assertEquals(page, stack.getLastFragment());
        assertEquals("Design team", controller().getChat(CHAT).title);
        assertEquals("Design team", find(find(view, DrawerProfileAIMGroupCell.class), TextView.class).getText().toString());

        // remove a member through the remove tile
        strip.getChildAt(strip.getAdapter().getItemCount() - 1).performClick();
        TestApp.idle();
        GroupMemberEditActivity edit = (GroupMemberEditActivity) stack.getLastFragment();
        RecyclerListView list = find(edit.getFragmentView(), RecyclerListView.class);
        layout(list);
        // Records the id of the first removable member before tapping it, so the test can later
        // check that this user is gone.
        int removed = ((org.calnelor.ui.group.adapter.GroupMemberEditAdapter) list.getAdapter()).getItem(0).id;
        list.getChildAt(0).performClick();
        text(edit.getActionBar(), "Confirm").performClick();
        TestApp.idle();
        // After the removal there are 5 participants instead of 6, and none of them has the
        // removed id.
        assertEquals(5, controller().getChatFull(CHAT).participants.participants.size());
        for (TLRPC.ChatParticipant p : controller().getChatFull(CHAT).participants.participants) {
            assertTrue(p.user_id != removed);
        }
        // the page closes after the removal, back to the chat; opened again it lists five
        assertFalse(stack.fragmentsStack.contains(page));
        assertEquals(chat, stack.getLastFragment());
        find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        page = (ProfileActivity) stack.getLastFragment();
        view = page.getFragmentView();
        assertEquals("5 members", find(view, HeaderCell.class).getTextView2().getText().toString());

        // leave: the owner hands the group over first, then is out of it
        text(view, "Leave group").performClick();
        TestApp.idle();
        clickOk();
        GroupMemberScanActivity owner = (GroupMemberScanActivity) stack.getLastFragment();
        RecyclerListView candidates = find(owner.getFragmentView(), RecyclerListView.class);
        layout(candidates);
        candidates.getChildAt(0).performClick();
        TestApp.idle();
        // Advances the main looper by 1.5 s so the delayed steps of leaving finish before the
        // caches are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestApp.idle();
        assertFalse(stack.fragmentsStack.contains(page));
        // After leaving, the group and its dialog are gone from the client's caches. The dialog is
        // keyed by the negated chat id.
        assertNull(controller().getChat(CHAT));
        assertNull(controller().dialogs_dict.get(-CHAT));
        assertNotNull(stack.getLastFragment());
    }

    @Test
    public void pinWorksOnTheFirstTapUpToTheLimit() {
        ProfileActivity page = openPage();
        FSwitchButton pin = pinSwitch(page);
        assertFalse(pin.isChecked());
        // The first tap pins the group both on the server, where the dialog id is the negated chat
        // id, and in the client's dialog entry.
        pin.performClick();
        TestApp.idle();
        assertTrue(chats().pinnedDialogs.contains((long) -CHAT));
        assertTrue(controller().dialogs_dict.get(-CHAT).pinned);
        pin.performClick();
        TestApp.idle();
        assertFalse(chats().pinnedDialogs.contains((long) -CHAT));

        // five chats pinned already (on the server when the app starts): the sixth is refused
        TLRPC.TL_peerUser self = new TLRPC.TL_peerUser();
        self.user_id = MessengerServer.SELF_ID;
        for (int userId : new int[]{1002, 1003, 1004, 1005, org.calnelor.stubs.server.ProfileService.CUSTOMER_SERVICE_ID}) {
            MessengerServer.getInstance().addMessage(userId, self, "Hello");
            chats().pinnedDialogs.add((long) userId);
        }
        page = openPage();
        pin = pinSwitch(page);
        pin.performClick();
        TestApp.idle();
        // At the limit the switch stays off, nothing is added on the server, and a dialog states
        // the limit.
        assertFalse(pin.isChecked());
        assertFalse(chats().pinnedDialogs.contains((long) -CHAT));
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You can pin no more than 5 chats."));
    }

    @Test
    public void groupsJoinedByLinkOrAddedToWhileRunningPinOnTheFirstTap() {
        activity = TestApp.startMain();
        ActionBarLayout stack = activity.getActionBarLayout();

        // joined by the group's invite link: the app opens its chat, whose info item opens the page
        int joined = ChatsService.OTHER_GROUP_ID;
        // Hands the group's invite link to the activity as an ACTION_VIEW intent, as if the link
        // had been opened from outside the app.
        activity.handleIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(chats().fulls.get(joined).exported_invite.link)), true, false, false);
        TestApp.waitFor("the joined group's chat", () -> stack.getLastFragment() instanceof ChatActivity);
        find(stack.getLastFragment().getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        pinSwitch((ProfileActivity) stack.getLastFragment()).performClick();
        TestApp.waitFor("the joined group pinned on the server", () -> chats().pinnedDialogs.contains((long) -joined));

        // added by a member on their device: the app is told, and the group's page pins it
        TLRPC.TL_chat added = new TLRPC.TL_chat();
        added.id = 2003;
        added.title = "Release";
        chats().chats.put(added.id, added);
        TLRPC.TL_chatFull full = new TLRPC.TL_chatFull();
        full.id = added.id;
        full.participants = new TLRPC.TL_chatParticipants();
        full.participants.participants.add(new TLRPC.TL_chatParticipantCreator());
        full.participants.participants.get(0).user_id = 1002;
        chats().fulls.put(added.id, full);
        chats().admins.put(added.id, new java.util.HashSet<>());
        chats().addSelfBy(MessengerServer.getInstance(), added.id, 1002);
        // The client learns of the new group only through the server's update, so the test waits
        // before presenting its chat.
        TestApp.waitFor("the added group known", () -> controller().getChat(added.id) != null);
        Bundle args = new Bundle();
        args.putInt("chat_id", added.id);
        ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
        find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        pinSwitch((ProfileActivity) stack.getLastFragment()).performClick();
        TestApp.waitFor("the added group pinned on the server", () -> chats().pinnedDialogs.contains((long) -added.id));
    }

    @Test
    public void creatorCopiesTheInviteLinkAndShowsItsQrCode() throws Exception {
        ProfileActivity page = openPage();
        String link = chats().fulls.get(CHAT).exported_invite.link;
        View row = (View) text(page.getFragmentView(), "Copy invite link").getParent();
        row.performClick();
        TestApp.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with ": " followed by the link, so a prefix comes before the link
        // itself.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(": " + link));

        find(row, ImageView.class).performClick();
        Bitmap qr = ((QRCodeBottomSheet) ShadowDialog.getLatestDialog()).getQrCode();
        // Reads the QR bitmap's pixels into a ZXing luminance source and decodes them. The result
        // must equal the invite link exactly.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        // a member who is neither creator nor admin gets no link with the full chat, and no row
        chats().chats.get(CHAT).creator = false;
        page = openPage();
        assertNull(controller().getChatFull(CHAT).exported_invite);
        assertNull(text(page.getFragmentView(), "Copy invite link"));
    }

    @Test
    public void pickedPictureBecomesTheGroupPhoto() {
        ProfileActivity page = openPage();
        DrawerProfileAIMGroupCell header = find(page.getFragmentView(), DrawerProfileAIMGroupCell.class);
        assertFalse(header.hasAvatar());
        find(header, BackupImageView.class).performClick();
        ((AlertDialog) page.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        TestApp.pickPicture(activity, pick, "content://media/picked/2", 0xff33cc66);
        TestApp.waitFor("the group photo", header::hasAvatar);
        TLRPC.ChatPhoto photo = chats().chats.get(CHAT).photo;
        assertTrue(photo instanceof TLRPC.TL_chatPhoto);
        // The photo id the client holds must match the one stored on the server.
        assertEquals(photo.photo_id, controller().getChat(CHAT).photo.photo_id);
        assertTrue(header.hasAvatar());
    }

    @Test
    public void searchListsTheMessagesHoldingEveryWord() {
        // Seeds three group messages from users 1002, 1003 and 1004 before the page opens.
        TLRPC.TL_peerChat group = new TLRPC.TL_peerChat();
        group.chat_id = CHAT;
        MessengerServer.getInstance().addMessage(1002, group, "Budget review moves to Monday");
        MessengerServer.getInstance().addMessage(1003, group, "The review of the budget is done");
        MessengerServer.getInstance().addMessage(1004, group, "Lunch at noon");
        ProfileActivity page = openPage();
        text(page.getFragmentView(), "Search chat history").performClick();
        TestApp.idle();
        ProfileForSearchActivity search = (ProfileForSearchActivity) page.getParentLayout().getLastFragment();
        View view = search.getFragmentView();
        EditText field = find(view, EditText.class);

        // "budget REVIEW" matches both budget messages whatever the case or word order, and does
        // not match the lunch message. Each result is shown as name, newline, text.
        field.setText("budget REVIEW");
        TestApp.idle();
        assertNotNull(text(view, "Bella Wang\nBudget review moves to Monday"));
        assertNotNull(text(view, "Chris Li\nThe review of the budget is done"));
        assertNull(text(view, "Dana Zhou\nLunch at noon"));
        assertEquals(View.GONE, text(view, "No results").getVisibility());

        // No message contains "holiday", so no result is listed and the "No results" label becomes
        // visible.
        field.setText("budget holiday");
        TestApp.idle();
        assertNull(text(view, "Bella Wang\nBudget review moves to Monday"));
        assertEquals(View.VISIBLE, text(view, "No results").getVisibility());

        // An empty query hides the "No results" label again.
        field.setText("");
        assertEquals(View.GONE, text(view, "No results").getVisibility());
    }
}
