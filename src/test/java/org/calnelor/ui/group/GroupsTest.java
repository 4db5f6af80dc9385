/*
 * Exercises the group management screens against the seeded group: renaming through
 * ChangeGroupActivity, removing a member through GroupMemberEditActivity, and the admin and
 * membership rules of ChatObject. Each test first calls openGroupChat. It starts the main
 * activity, keeps it in the activity field for later present calls, and opens the group's chat so
 * the controller holds the chat and its full member list. Outcomes are read back from
 * MessagesController for the selected account, so an action on a screen only counts once the
 * controller reflects it.
 */
package org.calnelor.ui.group;

import static org.calnelor.TestApp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import org.calnelor.TestApp;
import org.calnelor.messenger.ChatObject;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group screens on the seeded group of the server stand-in, opened from its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * The seeded group's id; every test here reads and changes this one chat.
     */
    private static final int CHAT = ChatsService.GROUP_ID;

    private static MessagesController controller() {
        return MessagesController.getInstance(UserConfig.selectedAccount);
    }

    /** The main screen, then the group's chat, which loads the group and its members. */
    private LaunchActivity activity;

    /**
     * The chat info must be loaded before any test reads getChatFull or getChat, and the
     * assertNotNull below guards that.
     */
    private ChatActivity openGroupChat() {
        activity = TestApp.startMain();
        Bundle args = new Bundle();
        args.putInt("chat_id", CHAT);
        ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
        TestApp.idle();
        assertNotNull(chat.getChatInfo());
        return chat;
    }

    /** The action bar's confirm text, a tap on which is item -2. */
    private static View confirm(ViewGroup bar) {
        // Searches the bar's children depth-first, and the first text equal to Confirm, ignoring
        // case, wins. A matching subtree is searched twice, once to test and once to return.
        // Returns null when nothing matches, so a caller that taps the result fails with
        // NullPointerException.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof android.widget.TextView && "Confirm".equalsIgnoreCase(((android.widget.TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && confirm((ViewGroup) child) != null) {
                return confirm((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void renameGroupAndRefuseEmptyName() {
        ChatActivity chat = openGroupChat();
        Bundle args = new Bundle();
        // The screen is given the current title, which it shows in its EditText for editing.
        args.putString("title", controller().getChat(CHAT).title);
        args.putInt("chat_id", CHAT);
        ChangeGroupActivity rename = TestApp.present(activity, new ChangeGroupActivity(args));
        org.calnelor.ui.ActionBar.ActionBarLayout stack = rename.getParentLayout();
        EditText name = find(rename.getFragmentView(), EditText.class);
        Button done = find(rename.getFragmentView(), Button.class);
        assertEquals("Project team", name.getText().toString());

        // A name of only spaces is refused: the screen stays on top, and the title on the
        // controller is unchanged.
        name.setText("   ");
        done.performClick();
        TestApp.idle();
        assertSame(rename, stack.getLastFragment());
        assertEquals("Project team", controller().getChat(CHAT).title);

        name.setText("Design team");
        // Any non-blank text enables the done button.
        assertTrue(done.isEnabled());
        done.performClick();
        TestApp.idle();
        // On success the rename screen leaves the stack, and the new title reaches both the
        // controller and the chat's action bar.
        assertFalse(stack.fragmentsStack.contains(rename));
        assertEquals("Design team", controller().getChat(CHAT).title);
        assertEquals("Design team", chat.getActionBar().getTitle());
    }

    @Test
    public void removeMemberFromTheEditList() {
        openGroupChat();
        ArrayList<Integer> members = new ArrayList<>();
        for (TLRPC.ChatParticipant p : controller().getChatFull(CHAT).participants.participants) {
            members.add(p.user_id);
        }
        Bundle args = new Bundle();
        // The current member ids are handed in under selectContacts as the list the editor starts
        // from.
        args.putIntegerArrayList("selectContacts", members);
        GroupMemberEditActivity edit = new GroupMemberEditActivity(args);
        ArrayList<Integer> removed = new ArrayList<>();
        // On confirm the delegate gets the removed ids, applies each one through
        // deleteParticipantFromChat, and records them for the checks below.
        edit.setDelegate((selectIds, removeIds) -> {
            for (int id : removeIds) {
                removed.add(id);
                controller().deleteParticipantFromChat(CHAT, controller().getUser(id), controller().getChatFull(CHAT));
            }
        });
        TestApp.present(activity, edit);
        androidx.recyclerview.widget.RecyclerView list = find(edit.getFragmentView(), androidx.recyclerview.widget.RecyclerView.class);
        // Measuring and laying out at 720 by 1280 makes the RecyclerView attach its rows, so
        // getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // the signed-in account is not listed; the others can be removed by the creator
        assertEquals(members.size() - 1, list.getAdapter().getItemCount());
        int first = ((org.calnelor.ui.group.adapter.GroupMemberEditAdapter) list.getAdapter()).getItem(0).id;
        list.getChildAt(0).performClick();
        // A tap takes the row out of the list at once, before anything is confirmed. With six
        // members, for example, the list goes from 5 rows to 4.
        assertEquals(members.size() - 2, list.getAdapter().getItemCount());
        confirm(edit.getActionBar()).performClick();
        TestApp.idle();
        assertEquals(1, removed.size());
        assertEquals(first, (int) removed.get(0));
        for (TLRPC.ChatParticipant p : controller().getChatFull(CHAT).participants.participants) {
            assertTrue(p.user_id != first);
        }
        // The chat's participants_count drops by exactly the one removed.
        assertEquals(members.size() - 1, controller().getChat(CHAT).participants_count);
    }

    @Test
    public void creatorManagesAndLeavingEndsMembership() {
        openGroupChat();
        TLRPC.Chat chat = controller().getChat(CHAT);
        // The signed-in account, MessengerServer.SELF_ID, is the group's creator here, while user
        // 1002 has no creator or admin rights.
        assertTrue(ChatObject.hasAdminRights(chat));
        assertTrue(ChatObject.isCreatorOrAdmin(MessengerServer.SELF_ID, chat));
        assertFalse(ChatObject.isCreatorOrAdmin(1002, chat));
        assertTrue(ChatObject.stillInChat(chat));

        int members = controller().getChatFull(CHAT).participants.participants.size();
        // The last participant in the full list is removed, with null passed in place of the chat
        // full.
        int other = controller().getChatFull(CHAT).participants.participants.get(members - 1).user_id;
        controller().deleteParticipantFromChat(CHAT, controller().getUser(other), null);
        TestApp.idle();
        assertEquals(members - 1, controller().getChatFull(CHAT).participants.participants.size());

        // Removing SELF_ID is leaving the group: the controller then drops the chat, so getChat
        // returns null.
        controller().deleteParticipantFromChat(CHAT, controller().getUser(MessengerServer.SELF_ID), null);
        TestApp.idle();
        assertEquals(null, controller().getChat(CHAT));
        // A null chat counts as left.
        assertTrue(ChatObject.isLeftFromChat(null));
    }
}
