package org.calnelor.ui.group;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.layout;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.Cells.DrawerProfileAIMGroupCell;
import org.calnelor.ui.Cells.HeaderCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.user.ProfileActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The group page of the seeded group, opened from its chat: members, rename, remove, leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupPageTest {
    private static final int CHAT = ChatsService.GROUP_ID;

    private static MessagesController controller() {
        return MessagesController.getInstance(UserConfig.selectedAccount);
    }

    private static void clickOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        TestApp.idle();
    }

    @Test
    public void groupPageRenamesRemovesAndLeaves() {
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
        assertEquals(5 + 2, strip.getAdapter().getItemCount());
        assertEquals(MessengerServer.SELF_ID, ((org.calnelor.ui.Cells.GroupCreateFinalCell) strip.getChildAt(0)).getUserId());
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
        int removed = ((org.calnelor.ui.group.adapter.GroupMemberEditAdapter) list.getAdapter()).getItem(0).id;
        list.getChildAt(0).performClick();
        text(edit.getActionBar(), "Confirm").performClick();
        TestApp.idle();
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
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestApp.idle();
        assertFalse(stack.fragmentsStack.contains(page));
        assertNull(controller().getChat(CHAT));
        assertNotNull(stack.getLastFragment());
    }
}
