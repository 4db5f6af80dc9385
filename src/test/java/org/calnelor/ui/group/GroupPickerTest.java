/*
 * Drives the member picker end to end under Robolectric. Each test reaches
 * GroupCreateWithOrganizationActivity in one of three ways: through the group chat's page, by
 * building it directly with addToGroup arguments, or from a running call. It then taps tree rows,
 * types into search and works the bottom bar and the review sheet. The static helpers are shared
 * by all tests: rows lays the list out and reads each visible child's name so that its index
 * equals the child position, and tapRow clicks by that index and then calls later. Results are
 * checked on MessagesController for the selected account and, for calls, on CallsService and the
 * Zego engine.
 */
package org.calnelor.ui.group;

import static org.calnelor.TestApp.findAll;
import static org.calnelor.TestApp.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import im.zego.zegoexpress.ZegoExpressEngine;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.Cells.GroupCreateSimpleCell;
import org.calnelor.ui.Cells.HeaderCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Cells.GroupCreateUserCell;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.SearchField;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.user.ProfileActivity;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.stubs.server.CallsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.voip.VoipActivity;
import org.calnelor.ui.voip.VoipManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The member picker: the organisation tree and search, opened from the group page. */
@RunWith(RobolectricTestRunner.class)
public class GroupPickerTest {
    /**
     * Every test works on the same seeded group, whose id ChatsService exposes.
     */
    private static final int CHAT = ChatsService.GROUP_ID;

    /**
     * Looked up on each call, so it follows whatever UserConfig.selectedAccount is at that moment.
     */
    private static MessagesController controller() {
        return MessagesController.getInstance(UserConfig.selectedAccount);
    }

    /** Lets a debounced tap count again, then lets answers arrive. */
    static void later() {
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        TestApp.idle();
    }

    /** The rows of a list as shown: a tree row's name, or a search row's. */
    static List<String> rows(RecyclerListView list) {
        // Laying out first makes the adapter bind its rows; without it getChildCount can be zero
        // and the list reads as empty. Only attached children are read, so rows scrolled out of
        // view are not listed.
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Any other kind of child yields an empty string rather than being skipped. This keeps
            // each name at the same index as its child, so tapRow can click by that index.
            names.add(child instanceof GroupCreateSimpleCell ? ((GroupCreateSimpleCell) child).getObject().getName()
                    : child instanceof GroupCreateUserCell ? ((GroupCreateUserCell) child).getName().toString() : "");
        }
        return names;
    }

    static void tapRow(RecyclerListView list, String name) {
        // Fails with the shown rows in the message when the name is absent; a name that appears
        // twice is tapped at its first row.
        int index = rows(list).indexOf(name);
        assertTrue(name + " not in " + rows(list), index >= 0);
        list.getChildAt(index).performClick();
        // Waiting after every tap lets the debounce window pass and the list rebuild before the
        // next rows call.
        later();
    }

    /** The main screen, with the organisations it loads. */
    static LaunchActivity startWithOrganisations() {
        LaunchActivity activity = TestApp.startMain();
        // The organisation tree is built from OrganizationsController, so picker tests must wait
        // until its allOrganization list is filled, or the tree comes up empty.
        TestApp.waitFor("the organisations", () -> !org.calnelor.ui.contacts.OrganizationsController.getInstance().allOrganization.isEmpty());
        return activity;
    }

    /**
     * Set by openPicker so a test can still reach the fragment stack and the group page after the
     * picker closes.
     */
    private ChatActivity chat;
    private ProfileActivity page;

    /** The group's chat, its page, and the picker from the page's add tile. */
    private GroupCreateWithOrganizationActivity openPicker() {
        LaunchActivity activity = startWithOrganisations();
        Bundle args = new Bundle();
        args.putInt("chat_id", CHAT);
        chat = TestApp.present(activity, new ChatActivity(args));
        // The first action bar item of the chat opens the group page, which becomes the last
        // fragment on the chat's stack.
        findAll(chat.getActionBar(), ActionBarMenuItem.class).get(0).performClick();
        TestApp.idle();
        page = (ProfileActivity) chat.getParentLayout().getLastFragment();
        RecyclerListView strip = findAll(page.getFragmentView(), RecyclerListView.class).get(0);
        layout(strip);
        // The add tile sits second from the end of the member strip, so itemCount - 2 selects it;
        // if the strip's trailing items change, this index must change with it.
        strip.getChildAt(strip.getAdapter().getItemCount() - 2).performClick();
        later();
        return (GroupCreateWithOrganizationActivity) chat.getParentLayout().getLastFragment();
    }

    @Test
    public void addTwoMembersFromTheOrganisationTree() {
        GroupCreateWithOrganizationActivity picker = openPicker();
        ActionBarLayout stack = chat.getParentLayout();
        View view = picker.getFragmentView();
        List<RecyclerListView> lists = findAll(view, RecyclerListView.class);
        // The second RecyclerListView holds the tree rows and, while searching, the search
        // results; the first one is shown again when search is cleared.
        RecyclerListView list = lists.get(1);
        assertEquals(List.of("Engineering", "Sales"), rows(list));
        tapRow(list, "Engineering");
        // Tapping a department replaces the rows with that department's people.
        assertEquals(List.of("Alex Chen", "Bella Wang", "Dan Zhao"), rows(list));
        tapRow(list, "Dan Zhao");
        // the second by search
        findAll(view, android.widget.EditText.class).get(0).setText("liu");
        later();
        assertEquals(List.of("Eva Liu"), rows(list));
        tapRow(list, "Eva Liu");

        // review the two in the sheet, then confirm
        View bottom = findAll(view, CreateGroupBottomView.class).get(0);
        // The bottom count includes those already in the group: it reads 8 here, while the sheet
        // below reports only the 2 new picks.
        assertEquals("Selected: 8", ((TextView) bottom.findViewById(R.id.tvPeopleCount)).getText().toString());
        // groupUp opens the review sheet; btConfirm is what finally adds the picks.
        bottom.findViewById(R.id.groupUp).performClick();
        later();
        VoipUserListDialog sheet = (VoipUserListDialog) ShadowDialog.getLatestDialog();
        assertEquals("2 selected", ((TextView) sheet.findViewById(R.id.tvCount)).getText().toString());
        sheet.findViewById(R.id.tvConfirm).performClick();
        later();
        assertFalse(sheet.isShowing());
        bottom.findViewById(R.id.btConfirm).performClick();
        later();

        // both are in the group on the server; the page closes back to the chat, and shows
        // eight with the group's two bots
        assertEquals(chat, stack.getLastFragment());
        List<Integer> members = new ArrayList<>();
        for (TLRPC.ChatParticipant p : controller().getChatFull(CHAT).participants.participants) {
            members.add(p.user_id);
        }
        // The server's participant list for the group must now hold both new ids, 1006 and 1007.
        assertTrue(members.toString(), members.contains(1006) && members.contains(1007));
        assertEquals(8, controller().getChat(CHAT).participants_count);
        // Reopening the page reads the count again, so its header must show the updated 8.
        findAll(chat.getActionBar(), ActionBarMenuItem.class).get(0).performClick();
        TestApp.idle();
        page = (ProfileActivity) stack.getLastFragment();
        assertEquals("8 members", findAll(page.getFragmentView(), HeaderCell.class).get(0).getTextView2().getText().toString());
    }

    /**
     * Assumes the id names a TextView inside view; any other view type fails the cast.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void membersAndSelfAreNotPickableTheLimitHoldsAndTheSheetRemoves() {
        LaunchActivity activity = startWithOrganisations();
        // maxGroupCount lives on the shared controller instance, so the old value is kept here and
        // restored in finally, and other tests see the original limit.
        int limit = controller().maxGroupCount;
        // With a limit of 4 and the two ignored users counted as already selected, exactly two new
        // picks fit.
        controller().maxGroupCount = 4;
        try {
            Bundle args = new Bundle();
            // The picker is opened here with addToGroup and chatId, without going through the
            // group page; chatId is a different key from the chat_id that ChatActivity takes.
            args.putBoolean("addToGroup", true);
            args.putInt("chatId", CHAT);
            GroupCreateWithOrganizationActivity picker = new GroupCreateWithOrganizationActivity(args);
            SparseArray<TLObject> members = new SparseArray<>();
            // Values are null; the keys 1001 and 1002 mark the users treated as already in the
            // group, who cannot be picked.
            members.put(1001, null);
            members.put(1002, null);
            picker.setIgnoreUsers(members);
            List<TLRPC.User> picked = new ArrayList<>();
            // The delegate collects the users handed over when btConfirm is pressed, so the last
            // assertions can check exactly who was passed out.
            picker.setDelegate((users, flags) -> picked.addAll(users));
            TestApp.present(activity, picker);
            View view = picker.getFragmentView();
            RecyclerListView list = findAll(view, RecyclerListView.class).get(1);
            View bottom = findAll(view, CreateGroupBottomView.class).get(0);
            SearchField search = findAll(view, SearchField.class).get(0);

            // in the tree and in the search, members and the account itself stay unpicked
            tapRow(list, "Engineering");
            tapRow(list, "Bella Wang");
            tapRow(list, "Alex Chen");
            // The baseline of 2 is the two ignored users; tapping them changed nothing.
            assertEquals("Selected: 2", text(bottom, R.id.tvPeopleCount));
            // btConfirm stays disabled while no new user is picked.
            assertFalse(bottom.findViewById(R.id.btConfirm).isEnabled());
            search.getSearchEditText().setText("wang");
            later();
            assertEquals(List.of("Bella Wang"), rows(list));
            // In search results an ignored user shows as checked, yet tapping it leaves the count
            // at 2.
            assertTrue(((GroupCreateUserCell) list.getChildAt(0)).isChecked());
            tapRow(list, "Bella Wang");
            assertEquals("Selected: 2", text(bottom, R.id.tvPeopleCount));

            // the clear button goes back to the tree; two more fit under the limit, a third not
            search.getChildAt(1).performClick();
            later();
            assertEquals(View.VISIBLE, findAll(view, RecyclerListView.class).get(0).getVisibility());
            tapRow(list, "Dan Zhao");
            search.getSearchEditText().setText("li");
            later();
            assertEquals(List.of("Chris Li", "Eva Liu"), rows(list));
            tapRow(list, "Chris Li");
            tapRow(list, "Eva Liu");
            // Trace: 2 ignored plus the first new pick makes 3, and the next makes 4, which
            // reaches the limit. The third new pick is therefore refused with a toast, and the
            // count stays 4.
            assertEquals("The group is full", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
            assertEquals("Selected: 4", text(bottom, R.id.tvPeopleCount));
            RecyclerView strip = findAll(bottom, RecyclerView.class).get(0);
            // The bottom bar's strip of picked avatars is laid out now so it can be checked again
            // after the sheet edits the selection.
            layout(strip);

            // one removed in the review sheet is no longer picked
            bottom.findViewById(R.id.groupUp).performClick();
            later();
            VoipUserListDialog sheet = (VoipUserListDialog) ShadowDialog.getLatestDialog();
            RecyclerView sheetList = sheet.findViewById(R.id.recyclerView);
            layout(sheetList);
            // Removing the sheet's first entry leaves one avatar in its list, and the sheet's
            // count drops from 2 to 1.
            sheetList.getChildAt(0).findViewById(R.id.tvRemove).performClick();
            layout(sheetList);
            assertEquals(1, findAll(sheetList.getChildAt(0), BackupImageView.class).size());
            assertEquals("1 selected", text(sheet.findViewById(R.id.root), R.id.tvCount));
            sheet.findViewById(R.id.tvConfirm).performClick();
            later();
            // Confirming the sheet carries the removal back: the bottom count goes from 4 to 3,
            // and the strip shows one avatar.
            assertEquals("Selected: 3", text(bottom, R.id.tvPeopleCount));
            layout(strip);
            assertEquals(1, findAll(strip.getChildAt(0), BackupImageView.class).size());
            bottom.findViewById(R.id.btConfirm).performClick();
            later();
            // Only the remaining pick, id 1006, reaches the delegate.
            assertEquals(1, picked.size());
            assertEquals(1006, picked.get(0).id);
        } finally {
            // Runs even when an assertion fails, so a failed test does not leave the limit at 4.
            controller().maxGroupCount = limit;
        }
    }

    @Test
    public void oneRemovedInTheSheetIsUncheckedInTheTree() {
        LaunchActivity activity = startWithOrganisations();
        Bundle args = new Bundle();
        args.putBoolean("addToGroup", true);
        args.putInt("chatId", CHAT);
        // present returns the fragment; its view is taken once and reused for every lookup.
        View view = TestApp.present(activity, new GroupCreateWithOrganizationActivity(args)).getFragmentView();
        RecyclerListView list = findAll(view, RecyclerListView.class).get(1);
        tapRow(list, "Engineering");
        tapRow(list, "Bella Wang");
        tapRow(list, "Dan Zhao");
        assertTrue(checked(list, "Bella Wang"));
        findAll(view, CreateGroupBottomView.class).get(0).findViewById(R.id.groupUp).performClick();
        later();
        // the first in the sheet is Bella
        RecyclerView sheetList = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        layout(sheetList);
        sheetList.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        // The sheet is never confirmed here. The removal alone must already clear the check in the
        // tree, while the other pick stays checked.
        later();
        assertFalse(checked(list, "Bella Wang"));
        assertTrue(checked(list, "Dan Zhao"));
    }

    private static boolean checked(RecyclerListView list, String name) {
        // The name must be on a visible tree row; unlike tapRow, this does not assert that first.
        return ((GroupCreateSimpleCell) list.getChildAt(rows(list).indexOf(name))).isChecked();
    }

    @Test
    public void groupCallAddsAMemberThroughThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestApp.startMain();
        CallsService calls = CallsService.of(MessengerServer.getInstance());
        // Bella calls Alex (this device) and Chris to a meeting; all are in it
        String room = calls.call(1002, 1001, 1003);
        TestApp.idle();
        // The incoming call starts VoipActivity by intent, which Robolectric records but does not
        // launch, so the test builds the activity from that intent.
        VoipActivity screen = Robolectric.buildActivity(VoipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestApp.idle();
        FragmentManager fragments = screen.getSupportFragmentManager();
        // The container's view is read again after this tap instead of reusing the earlier one.
        fragments.findFragmentById(com.dormerex.http.R.id.container).requireView().findViewById(R.id.btAdd).performClick();
        later();
        View call = fragments.findFragmentById(com.dormerex.http.R.id.container).requireView();
        // ibReceive answers the call on this device.
        call.findViewById(R.id.ibReceive).performClick();
        later();
        calls.accept(room, 1003);
        TestApp.idle();

        // the picker over the call: Dan by search, reviewed in the sheet and confirmed
        call.findViewById(R.id.ivAdd).performClick();
        later();
        // Over a call the picker is an ActionBarLayout in the activity's window rather than a
        // fragment on a chat stack, so it is found through the decor view.
        View picker = findAll(screen.getWindow().getDecorView(), ActionBarLayout.class).get(0);
        findAll(picker, android.widget.EditText.class).get(0).setText("zhao");
        later();
        RecyclerListView list = findAll(picker, RecyclerListView.class).get(1);
        tapRow(list, "Dan Zhao");
        // Here btConfirm opens the review sheet; in the group flow, groupUp opens it and btConfirm
        // adds.
        findAll(picker, CreateGroupBottomView.class).get(0).findViewById(R.id.btConfirm).performClick();
        later();
        VoipUserListDialog sheet = (VoipUserListDialog) ShadowDialog.getLatestDialog();
        assertEquals("1 selected", ((TextView) sheet.findViewById(R.id.tvCount)).getText().toString());
        sheet.findViewById(R.id.tvConfirm).performClick();
        later();
        // Confirming the sheet takes the picker's ActionBarLayout out of the window.
        assertTrue(findAll(screen.getWindow().getDecorView(), ActionBarLayout.class).isEmpty());

        // Dan's device rings; he answers and is heard in the call
        calls.accept(room, 1006);
        TestApp.idle();
        // inRoom lists members in join order: the caller, this account, the first invitee, then
        // the one added through the picker.
        assertEquals(List.of(1002, 1001, 1003, 1006), calls.inRoom(room));
        // The engine plays every participant's stream, named room_userId, except the one for this
        // account, 1001.
        assertEquals(List.of(room + "_1002", room + "_1003", room + "_1006"), ZegoExpressEngine.getEngine().getPlayingStreams());
        // Hangs up through the VoipManager singleton so the call is ended before the test
        // finishes.
        VoipManager.getInstance().hangUp();
        TestApp.idle();
    }
}
