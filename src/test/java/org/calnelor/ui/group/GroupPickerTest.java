package org.calnelor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.Cells.GroupCreateSimpleCell;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The member picker: the organisation tree and search, opened from the group page. */
@RunWith(RobolectricTestRunner.class)
public class GroupPickerTest {
    private static final int CHAT = ChatsService.GROUP_ID;

    private static MessagesController controller() {
        return MessagesController.getInstance(UserConfig.selectedAccount);
    }

    static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(view)) {
            result.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return result;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Lets a debounced tap count again, then lets answers arrive. */
    static void later() {
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        TestApp.idle();
    }

    /** The rows of a list as shown: a tree row's name, or a search row's. */
    static List<String> rows(RecyclerListView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            names.add(child instanceof GroupCreateSimpleCell ? ((GroupCreateSimpleCell) child).getObject().getName()
                    : child instanceof org.calnelor.ui.Cells.GroupCreateUserCell ? ((org.calnelor.ui.Cells.GroupCreateUserCell) child).getName().toString() : "");
        }
        return names;
    }

    static void tapRow(RecyclerListView list, String name) {
        int index = rows(list).indexOf(name);
        assertTrue(name + " not in " + rows(list), index >= 0);
        list.getChildAt(index).performClick();
        later();
    }

    /** The main screen, with the organisations loaded as the contacts tab loads them. */
    static LaunchActivity startWithOrganisations() {
        LaunchActivity activity = TestApp.startMain();
        ((android.widget.RadioGroup) activity.findViewById(R.id.tab_contacts).getParent()).check(R.id.tab_contacts);
        for (int i = 0; i < 5; i++) {
            TestApp.idle();
        }
        return activity;
    }

    @Test
    public void addTwoMembersFromTheOrganisationTree() {
        LaunchActivity activity = startWithOrganisations();
        Bundle args = new Bundle();
        args.putInt("chat_id", CHAT);
        ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
        ActionBarLayout stack = chat.getParentLayout();
        findAll(chat.getActionBar(), ActionBarMenuItem.class).get(0).performClick();
        TestApp.idle();
        ProfileActivity page = (ProfileActivity) stack.getLastFragment();
        RecyclerListView strip = findAll(page.getFragmentView(), RecyclerListView.class).get(0);
        layout(strip);
        strip.getChildAt(strip.getAdapter().getItemCount() - 2).performClick();
        later();

        GroupCreateWithOrganizationActivity picker = (GroupCreateWithOrganizationActivity) stack.getLastFragment();
        View view = picker.getFragmentView();
        List<RecyclerListView> lists = findAll(view, RecyclerListView.class);
        RecyclerListView crumbs = lists.get(0);
        RecyclerListView list = lists.get(1);
        assertEquals(List.of("Engineering", "Sales"), rows(list));
        tapRow(list, "Engineering");
        assertEquals(List.of("Alex Chen", "Bella Wang", "Dan Zhao"), rows(list));
        tapRow(list, "Dan Zhao");
        // the second by search
        findAll(view, android.widget.EditText.class).get(0).setText("liu");
        later();
        assertEquals(List.of("Eva Liu"), rows(list));
        tapRow(list, "Eva Liu");

        // review the two in the sheet, then confirm
        View bottom = findAll(view, CreateGroupBottomView.class).get(0);
        assertEquals("Selected: 6", ((TextView) bottom.findViewById(R.id.tvPeopleCount)).getText().toString());
        bottom.findViewById(R.id.groupUp).performClick();
        later();
        VoipUserListDialog sheet = (VoipUserListDialog) ShadowDialog.getLatestDialog();
        assertEquals("2 selected", ((TextView) sheet.findViewById(R.id.tvCount)).getText().toString());
        sheet.findViewById(R.id.tvConfirm).performClick();
        later();
        assertFalse(sheet.isShowing());
        bottom.findViewById(R.id.btConfirm).performClick();
        later();

        // both are in the group on the server; the page closes back to the chat, and shows six
        assertEquals(chat, stack.getLastFragment());
        List<Integer> members = new ArrayList<>();
        for (TLRPC.ChatParticipant p : controller().getChatFull(CHAT).participants.participants) {
            members.add(p.user_id);
        }
        assertTrue(members.toString(), members.contains(1006) && members.contains(1007));
        assertEquals(6, controller().getChat(CHAT).participants_count);
        findAll(chat.getActionBar(), ActionBarMenuItem.class).get(0).performClick();
        TestApp.idle();
        page = (ProfileActivity) stack.getLastFragment();
        assertEquals("6 members", findAll(page.getFragmentView(), HeaderCell.class).get(0).getTextView2().getText().toString());
    }
}
