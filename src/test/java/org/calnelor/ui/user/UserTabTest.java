/*
 * Covers the "me" tab against the stub MessengerServer: the profile card, the server-driven
 * setting entries, the avatar upload, the nickname, statuses, medals, the customer-service chat
 * and the log browser. meTab, top and self are shared helpers, also called from
 * SettingViewPagerTest. Most tests start the main screen, tap a view and idle the looper, then
 * compare the UI, the local UserConfig user and the server's copy of the user. The server copy
 * (self) is changed directly in some tests to stand for server-side events.
 */
package org.calnelor.ui.user;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.findAll;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.calnelor.TestApp;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.databinding.TabViewpageUserBinding;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.SimpleTextView;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.ImageUpdater;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.Components.MedalLinearLayout;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.contacts.ContactsView;
import org.calnelor.ui.dialog.FileManagerDialog;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab: my card, its entries, the nickname, the status, the files browser. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    /**
     * Finds the UserViewPager in the main fragment's view and binds its first child with the
     * generated view binding. That gives typed access to the tab's views.
     */
    public static TabViewpageUserBinding meTab(LaunchActivity activity) {
        UserViewPager pager = find(activity.baseFragment.getFragmentView(), UserViewPager.class);
        assertNotNull("the me tab", pager);
        return TabViewpageUserBinding.bind(pager.getChildAt(0));
    }

    /**
     * The fragment on top of the action-bar stack, which is the screen most recently opened.
     */
    public static BaseFragment top(LaunchActivity activity) {
        return activity.getActionBarLayout().getLastFragment();
    }

    /**
     * The server's own record for this account, as opposed to the copy held in UserConfig.
     */
    static TLRPC.User self() {
        return MessengerServer.getInstance().users.get(MessengerServer.SELF_ID);
    }

    @Test
    public void cardEntriesAvatarAndCustomerService() throws Exception {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);

        // the server's setting entries (micro apps of type 2), opening in the web view
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        // Width is exact and height at most 2000 px, so the list lays out its two rows and
        // getChildAt(0) is not null.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        tab.recyclerView.layout(0, 0, 1080, 2000);
        tab.recyclerView.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith("WebViewActivity"));

        // avatar: menu, gallery pick, upload, uploadProfilePhoto
        find(tab.drawerProfileCell, BackupImageView.class).performClick();
        ((AlertDialog) top(activity).getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing the gallery entry starts a GET_CONTENT pick for a result. Its intent is kept so
        // the result can be sent back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns a picture for that pick. The upload then runs through the server until the local
        // user has a photo.
        TestApp.pickPicture(activity, pick, "content://media/picked/1", 0xff3366cc);
        TestApp.waitFor("my new photo", () -> UserConfig.getInstance(0).getCurrentUser().photo != null);
        assertTrue(self().photo instanceof TLRPC.TL_userProfilePhoto);
        // The photo on the device matches the one the server saved, by photo_id.
        assertEquals(self().photo.photo_id, UserConfig.getInstance(0).getCurrentUser().photo.photo_id);

        // customer service opens its chat
        tab.layoutHelp.performClick();
        BaseFragment chat = top(activity);
        assertTrue(chat instanceof ChatActivity);
        // The help row opens a ChatActivity whose user_id argument is the same id the sent logs go
        // to in SettingViewPagerTest.
        assertEquals(2023316, chat.getArguments().getInt("user_id"));
        // the chat loads the user this device did not hold, for its title
        TestApp.idle();
        assertEquals("Customer Service", chat.getActionBar().getTitle());
    }

    /** The contacts list's row showing the name (a department's or a user's), laid out. */
    private static View row(RecyclerListView list, String name) {
        TestApp.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(com.calnelor.aim.R.id.tvName);
            // Department rows carry a tvName label, while user rows are UserCells that give their
            // name through getName(). Other rows count as unnamed.
            CharSequence shown = label != null ? label.getText() : child instanceof UserCell ? ((UserCell) child).getName() : null;
            if (shown != null && name.contentEquals(shown)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void myOwnCardOpensFromTheContactsWithTheMessageButtonOnly() {
        LaunchActivity activity = TestApp.startMain();
        ((RadioGroup) activity.findViewById(com.calnelor.aim.R.id.tab_contacts).getParent()).check(com.calnelor.aim.R.id.tab_contacts);
        RecyclerListView list = find(activity.baseFragment.getFragmentView(), ContactsView.class).getListView();
        // Each step waits for the server's reply: first the department rows, then, after opening a
        // department, the users in it.
        TestApp.waitFor("the departments", () -> row(list, "Engineering") != null);
        row(list, "Engineering").performClick();
        TestApp.waitFor("my row", () -> row(list, "Alex Chen") != null);
        row(list, "Alex Chen").performClick();
        TestApp.idle();

        BaseFragment card = top(activity);
        assertTrue(card instanceof UserProfileActivity);
        assertEquals("Alex Chen", ((TextView) card.getFragmentView().findViewById(com.calnelor.aim.R.id.tv_user_name)).getText().toString());
        // On one's own card the call buttons are hidden and only the message button stays.
        assertEquals(View.GONE, card.getFragmentView().findViewById(com.calnelor.aim.R.id.ll_chat_call).getVisibility());
        LinearLayout message = card.getFragmentView().findViewById(com.calnelor.aim.R.id.ll_chat_message);
        assertEquals(LinearLayout.HORIZONTAL, message.getOrientation());
        message.performClick();
        // The message button opens a chat with this account's own id.
        assertEquals(MessengerServer.SELF_ID, top(activity).getArguments().getInt("user_id"));
        assertTrue(top(activity) instanceof ChatActivity);
    }

    @Test
    public void nicknameChangeShowsOnCardAndEmptyIsRefused() {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);
        SimpleTextView name = find(tab.drawerProfileCell, SimpleTextView.class);

        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A name of only spaces is entered to check that it is refused.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("  ");
        text(dialog.getWindow().getDecorView(), activity.getString(com.calnelor.aim.R.string.confirm)).performClick();
        TestApp.idle();
        // The server's nickname stays null, a dialog is still the latest one shown, and the card
        // keeps the old name.
        assertNull(self().nickname);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Alex Chen", name.getText().toString());

        name.performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        // The edit box opens pre-filled with the name shown on the card.
        assertEquals("Alex Chen", edit.getText().toString());
        edit.setText("Alex from Sales");
        text(dialog.getWindow().getDecorView(), activity.getString(com.calnelor.aim.R.string.confirm)).performClick();
        TestApp.idle();
        assertEquals("Alex from Sales", self().nickname);
        assertEquals("Alex from Sales", name.getText().toString());
    }

    @Test
    public void fullInfoLoadsAndMyCardFollowsIt() {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);
        // The card starts with two medals from the account as loaded.
        assertEquals(2, find(tab.drawerProfileCell, MedalLinearLayout.class).getChildCount());
        MessagesController controller = MessagesController.getInstance(0);
        for (int id : new int[]{1002, 1003}) {
            // the chat with the user, then its info item: the user's page
            Bundle args = new Bundle();
            args.putInt("user_id", id);
            ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
            find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
            TestApp.idle();
            // The chat's menu item opens the user's ProfileActivity, which loads that user's full
            // info. It is closed again before the next user.
            assertTrue(chat.getParentLayout().getLastFragment() instanceof ProfileActivity);
            chat.getParentLayout().getLastFragment().finishFragment();
        }
        // The two users' full info differs in video_calls_available, so each value must come from
        // its own server reply.
        assertTrue(controller.getUserFull(1002).video_calls_available);
        assertFalse(controller.getUserFull(1003).video_calls_available);

        // a medal awarded on the server shows on my card once my full info loads
        self().medals.add(3);
        // The medal is added on the server only. A forced full-user reload is what brings it to
        // the card.
        controller.loadFullUser(UserConfig.getInstance(0).getCurrentUser(), 0, true);
        TestApp.idle();
        assertEquals(3, find(tab.drawerProfileCell, MedalLinearLayout.class).getChildCount());
    }

    @Test
    public void twoStatusesPickedInTurnShowOnCard() {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);
        View add = text(tab.drawerProfileCell, "+ 状态");
        assertEquals(View.VISIBLE, add.getVisibility());
        View shown = ((ViewGroup) add.getParent()).getChildAt(0);
        // Two rounds: pick 1 taps the last row of the status list, pick 2 the row before it. The
        // later pick is the one that stays.
        for (int pick = 1; pick <= 2; pick++) {
            // the first time from "+ 状态", then from the status shown
            (pick == 1 ? add : shown).performClick();
            TestApp.idle();
            BaseFragment statuses = top(activity);
            assertTrue(statuses instanceof EditUserStatusActivity);
            ViewGroup list = find(statuses.getFragmentView(), org.calnelor.ui.Components.RecyclerListView.class);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 2000);
            // Counting back from the end: pick 1 gives index childCount-1, pick 2 gives
            // childCount-2.
            list.getChildAt(list.getChildCount() - pick).performClick();
            View confirm = null;
            // The last clickable TextView in the action bar is taken as the confirm button.
            for (TextView text : findAll(statuses.getActionBar(), TextView.class)) {
                if (text.hasOnClickListeners()) {
                    confirm = text;
                }
            }
            confirm.performClick();
            TestApp.idle();
            // Confirming closes the picker and returns to the main stack.
            assertTrue(top(activity) instanceof DialogsActivity);
        }
        assertEquals(5002, self().emoji_status.document_id);
        // The second pick's document id is the status on the server, and once a status is set the
        // "+ 状态" prompt is hidden.
        assertEquals(View.GONE, add.getVisibility());

        // the picker's documents come on the UI thread, also one the server does not hold
        List<Thread> threads = new ArrayList<>();
        // A document id the server does not hold still calls back once, and on the main thread.
        MediaDataController.fetchDocument(5999, document -> threads.add(Thread.currentThread()));
        TestApp.waitFor("the fetched document", () -> !threads.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void helpRowLongPressBrowsesTheLogs() {
        LaunchActivity activity = TestApp.startMain();
        FileLog.e("a line for the log files");
        // The log line is written in the background, so the test waits until the logs directory
        // has a file.
        TestApp.waitFor("a log file", () -> FileLog.getLogsDir().list().length > 0);
        meTab(activity).layoutHelp.performLongClick();
        FileManagerDialog files = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FileManagerDialog) {
                files = (FileManagerDialog) dialog;
            }
        }
        assertNotNull(files);
        assertTrue(files.isShowing());
        RecyclerView list = files.viewBinding.listView;
        TestApp.layout(list);
        View row = text(list, "logs");
        // The text found is inside a row. Walking up to the list's direct child reaches the view
        // that takes the click.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        TestApp.layout(list);
        // Log files are named by day in yyyy_MM_dd form with Locale.US, so digits are ASCII.
        // Opening the "logs" folder lists today's file.
        String day = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date()) + ".txt";
        row = text(list, day);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }

        // a log file opens in a viewer through the app's file provider
        row.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is exposed through the app's file-provider authority under external_files/logs,
        // not as a file path.
        assertEquals("content://com.calnelor.aim.provider/external_files/logs/" + day, view.getData().toString());
        // Masking the flags checks only that read permission is granted, whatever other flags are
        // set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
