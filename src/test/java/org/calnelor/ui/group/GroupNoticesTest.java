/*
 * Robolectric UI tests for the seeded group's notices, run against the in-process stub server that
 * is rebuilt before every test. Each test reaches the notices list the way a user does: it opens
 * the group's chat, uses the action bar item to open the group page, then taps the page's notices
 * row. The running activity and its fragment stack are kept in fields, so a second openNotices
 * call in the same test reuses the app and only reopens the list from the page. Assertions check
 * both the views and the stub services' state, such as the group's pinned notice ids and the
 * stored messages. Asynchronous work is settled with TestApp.idle or polled with TestApp.waitFor
 * before anything is checked.
 */
package org.calnelor.ui.group;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.util.List;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.GroupNoticesService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.Cells.GroupNoticeCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.URLSpanUserMention;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.dialog.BottomPinListOperationDialog;
import org.calnelor.ui.dialog.PhotoPreviewerDialog;
import org.calnelor.ui.user.ProfileActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The notices of the seeded group, from its group page: list, publish, read counts, the sheet. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticesTest {
    /**
     * Messages of this group are stored on the server under the negated id as a long key, so
     * history lookups below use (long) -CHAT.
     */
    private static final int CHAT = ChatsService.GROUP_ID;

    /**
     * Both fields stay null until the first openNotices call. JUnit creates a new instance for
     * each test method, so every test starts the app again.
     */
    private LaunchActivity activity;
    private ActionBarLayout stack;

    /** Each test starts from the seeded group with its two notices. */
    @Before
    public void freshServer() {
        MessengerServer.reset();
    }

    /**
     * Scans the server's registered services in order and returns the first one that is an
     * instance of type, or null when none matches. Callers dereference the result without checking
     * it.
     */
    private static <T> T service(Class<T> type) {
        for (MessengerServer.Service service : MessengerServer.getInstance().services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /**
     * Returns the pinned message ids that ChatsService holds for the group. The result is null
     * once the group's entry is removed, which is why the empty-list test checks for null before
     * calling isEmpty.
     */
    private static List<Integer> pinned() {
        return service(ChatsService.class).pinned.get(CHAT);
    }

    /**
     * Measures and lays out the list at an exact 720x2400 size so the RecyclerView binds its rows
     * as child views. Without this step getChildAt has no rows to return. It returns the same list
     * so calls can be chained.
     */
    private static RecyclerListView layout(RecyclerListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return list;
    }

    private BaseFragment top() {
        return stack.getLastFragment();
    }

    /** The group's chat, its page, and the notices opened from the page's notice row. */
    private GroupNoticeListActivity openNotices() {
        // Only the first call starts the app and walks from the chat to the page. Later calls
        // assume the group page is on top again, as it is after a publish, and fail on the cast
        // below if some other fragment is on top.
        if (activity == null) {
            activity = TestApp.startMain();
            Bundle args = new Bundle();
            args.putInt("chat_id", CHAT);
            ChatActivity chat = TestApp.present(activity, new ChatActivity(args));
            stack = chat.getParentLayout();
            find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
            TestApp.idle();
        }
        ProfileActivity page = (ProfileActivity) top();
        text(page.getFragmentView(), "Group notices").performClick();
        TestApp.idle();
        return (GroupNoticeListActivity) top();
    }

    /**
     * Lays the list out again on every call, so the child at index reflects the adapter's current
     * data after a publish or an unpin.
     */
    private static GroupNoticeCell cell(GroupNoticeListActivity list, int index) {
        return (GroupNoticeCell) layout(find(list.getFragmentView(), RecyclerListView.class)).getChildAt(index);
    }

    /** The add button of the list: the image over it. */
    private static View addButton(GroupNoticeListActivity list) {
        // Relies on the add image being the last child of the fragment's root frame. Any view
        // added after it would be returned instead.
        ViewGroup frame = (ViewGroup) list.getFragmentView();
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * May return null when the editor shows no publish button, a case the empty-text checks allow
     * for.
     */
    private static TextView publish(BaseFragment editor) {
        return text(editor.getActionBar(), "发布");
    }

    @Test
    public void publishNoticeWithMentionAndPhotoThenUnpinIt() throws Exception {
        GroupNoticeListActivity list = openNotices();
        // the seeded notices: mine, read by one member, and an older one with a photo by another
        // admin, whose picture comes from the server
        assertEquals(2, find(list.getFragmentView(), RecyclerListView.class).getAdapter().getItemCount());
        GroupNoticeCell seeded = cell(list, 0);
        assertNotNull(text(seeded, "Weekly meeting moves to Friday"));
        assertNotNull(text(seeded, "1人已读"));
        // The copy is effectively final, so the waitFor lambda can use it even though list is
        // reassigned later in the test.
        GroupNoticeListActivity seededList = list;
        assertNotNull(text(cell(list, 1), "Floor plan of the new office"));
        // Polls until the other admin's server-side picture has loaded at its full 640 px width.
        TestApp.waitFor("the other admin's photo", () -> cell(seededList, 1).getPhotoImage().getBitmapWidth() == 640);

        // write one: text, a mention picked with the @ button, a picture from the gallery
        addButton(list).performClick();
        TestApp.idle();
        EditGroupNoticeActivity editor = (EditGroupNoticeActivity) top();
        // Opening the editor takes the list off the stack, so a publish returns the user to the
        // group page, not to the list.
        assertFalse(stack.fragmentsStack.contains(list));
        EditText field = find(editor.getFragmentView(), EditText.class);
        field.setText("Release on Monday, ask ");
        // Puts the caret at the end so that the mention picked next is inserted after the typed
        // text.
        field.setSelection(field.length());
        editor.getEditGroupNoticeView().ibAtSomeone.performClick();
        RecyclerListView mentions = layout(find(editor.getEditGroupNoticeView().vMention, RecyclerListView.class));
        assertEquals(View.VISIBLE, editor.getEditGroupNoticeView().vMention.getVisibility());
        // the other members: three people and the group's two bots
        assertEquals(5, mentions.getAdapter().getItemCount());
        // The first candidate is inserted as "@Bella Wang " with a trailing space, and as exactly
        // one URLSpanUserMention span.
        mentions.getChildAt(0).performClick();
        assertEquals("Release on Monday, ask @Bella Wang ", field.getText().toString());
        assertEquals(1, field.getText().getSpans(0, field.length(), URLSpanUserMention.class).length);

        editor.getEditGroupNoticeView().ibImportImage.performClick();
        ((AlertDialog) editor.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping the image button and confirming its dialog starts a picker for a result.
        // pickPicture then answers that request with a content URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        TestApp.pickPicture(activity, pick, "content://media/picked/7", 0xff3366cc);
        assertEquals(View.VISIBLE, editor.getEditGroupNoticeView().groupImg.getVisibility());
        // the picture opens in the previewer
        ((ViewGroup) editor.getEditGroupNoticeView().fImage).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoPreviewerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        publish(editor).performClick();
        // Waits until the server holds three pinned ids, then idles so the editor can close before
        // the stack is checked.
        TestApp.waitFor("the published notice", () -> pinned().size() >= 3);
        TestApp.idle();
        assertEquals(3, pinned().size());
        assertFalse(stack.fragmentsStack.contains(editor));
        assertTrue(top() instanceof ProfileActivity);
        // The published notice is the last message in the group's history. Its id must be the
        // third pinned id, because new ids are appended at the end.
        TLRPC.Message sent = MessengerServer.getInstance().messages.get((long) -CHAT).get(MessengerServer.getInstance().messages.get((long) -CHAT).size() - 1);
        assertEquals((int) pinned().get(2), sent.id);
        // The editor text ended with a space after the mention, and the sent text does not, so the
        // trailing space is trimmed before sending.
        assertEquals("Release on Monday, ask @Bella Wang", sent.message);
        assertTrue(sent.media.photo.sizes.get(0).w == 400 && sent.media.photo.sizes.get(0).h == 300);
        assertEquals(1, sent.entities.size());

        // two members read it on their devices; opened again the list shows it first with its count
        service(GroupNoticesService.class).readBy(1002, sent.id);
        service(GroupNoticesService.class).readBy(1003, sent.id);
        // The group page is on top again, so this call only reopens the list, and the newest
        // notice is shown first.
        list = openNotices();
        assertEquals(3, find(list.getFragmentView(), RecyclerListView.class).getAdapter().getItemCount());
        GroupNoticeCell cell = cell(list, 0);
        assertEquals(sent.id, cell.getCurrentMessageObject().getId());
        assertNotNull(text(cell, "2人已读"));
        TextView content = text(cell, "Release on Monday, ask @Bella Wang");
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), URLSpanUserMention.class).length);
        View picture = ((ViewGroup) cell.findViewById(R.id.fImage));
        assertEquals(View.VISIBLE, picture.getVisibility());

        // the more sheet takes it down
        cell.findViewById(R.id.ibMoreOperation).performClick();
        BottomPinListOperationDialog sheet = (BottomPinListOperationDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's unpin entry removes the notice on the server and from the list: 3 pinned ids
        // become 2, and the seeded notice is first again.
        text(sheet.getWindow().getDecorView(), "取消公告").performClick();
        TestApp.idle();
        assertEquals(2, pinned().size());
        assertEquals(2, find(list.getFragmentView(), RecyclerListView.class).getAdapter().getItemCount());
        assertNotNull(text(cell(list, 0), "Weekly meeting moves to Friday"));
    }

    @Test
    public void emptyListShowsStubAndEditorRefusesEmptyOrLongText() {
        // Removing the group's entry leaves no pinned list at all, so pinned() returns null from
        // here on.
        service(ChatsService.class).pinned.remove(CHAT);
        GroupNoticeListActivity list = openNotices();
        RecyclerListView listView = layout(find(list.getFragmentView(), RecyclerListView.class));
        // The single adapter item is the empty stub, not a notice row.
        assertEquals(1, listView.getAdapter().getItemCount());
        assertTrue(listView.getChildAt(0) instanceof org.calnelor.ui.Components.EmptyStubView);
        assertNotNull(text(listView.getChildAt(0), "No notices yet"));

        addButton(list).performClick();
        TestApp.idle();
        EditGroupNoticeActivity editor = (EditGroupNoticeActivity) top();
        EditText field = find(editor.getFragmentView(), EditText.class);
        // no publish button without text
        assertTrue(publish(editor) == null || publish(editor).getVisibility() != View.VISIBLE);
        field.setText("x");
        assertEquals(View.VISIBLE, publish(editor).getVisibility());
        field.setText("");
        assertTrue(publish(editor) == null || publish(editor).getVisibility() != View.VISIBLE);

        // more than 2048 characters are refused and the button comes back
        StringBuilder text = new StringBuilder();
        // 2049 characters is one more than the 2048 the editor accepts.
        for (int i = 0; i < 2049; i++) {
            text.append('a');
        }
        field.setText(text);
        // The message count is taken before publishing to prove that nothing was sent after the
        // refusal.
        int messages = MessengerServer.getInstance().messages.get((long) -CHAT).size();
        publish(editor).performClick();
        TestApp.idle();
        assertEquals(editor.getContext().getString(R.string.messageTooLong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, publish(editor).getVisibility());
        assertEquals(messages, MessengerServer.getInstance().messages.get((long) -CHAT).size());
        assertTrue(pinned() == null || pinned().isEmpty());
    }

    @Test
    public void editNoticeFromTheSheetAndRefuseEditOfRemovedOne() {
        GroupNoticeListActivity list = openNotices();
        // The list shows pinned ids newest first, so index 1 of the pinned list is the notice
        // shown in cell 0 ("Weekly meeting moves to Friday").
        int old = pinned().get(1);

        // edit: the old notice comes down, the new text goes up as a notice
        cell(list, 0).findViewById(R.id.ibMoreOperation).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit notice").performClick();
        TestApp.idle();
        EditGroupNoticeActivity editor = (EditGroupNoticeActivity) top();
        EditText field = find(editor.getFragmentView(), EditText.class);
        assertEquals("Weekly meeting moves to Friday", field.getText().toString());
        field.setText("Weekly meeting moves to Thursday");
        publish(editor).performClick();
        EditGroupNoticeActivity first = editor;
        // first is an effectively final copy of editor for the lambda. Closing is asynchronous, so
        // the test polls instead of idling once.
        TestApp.waitFor("the editor to close", () -> !stack.fragmentsStack.contains(first));
        assertFalse(stack.fragmentsStack.contains(editor));
        // Unlike a new notice, an edit returns to the list. The count stays at 2 because the old
        // id is replaced, not kept.
        assertEquals(list, top());
        assertEquals(2, pinned().size());
        assertFalse(pinned().contains(old));
        assertNotNull(text(cell(list, 0), "Weekly meeting moves to Thursday"));

        // another admin takes the notice down while it is being edited
        cell(list, 0).findViewById(R.id.ibMoreOperation).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit notice").performClick();
        TestApp.idle();
        editor = (EditGroupNoticeActivity) top();
        // Clearing the server's list stands for another admin removing the notice while this
        // editor is open.
        pinned().clear();
        find(editor.getFragmentView(), EditText.class).setText("Weekly meeting is cancelled");
        publish(editor).performClick();
        TestApp.idle();
        assertEquals(editor.getContext().getString(R.string.modifyFailedBecauseOfNotExist), ShadowToast.getTextOfLatestToast());
        // Advances the main looper by 1.5 s so the editor's delayed close runs after the failure
        // toast.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(stack.fragmentsStack.contains(editor));
        assertTrue(pinned().isEmpty());
    }

    @Test
    public void clearingAnotherChatsHistoryKeepsTheNotices() {
        GroupNoticeListActivity list = openNotices();
        // A one-element array lets the lambda record the notification, because a local boolean
        // could not be assigned from inside it.
        boolean[] cleared = {false};
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> cleared[0] = true;
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(observer, NotificationCenter.historyCleared);
        // Deletes the history of the private chat with user 1003, a chat other than the group.
        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(1003, 1, false);
        TestApp.waitFor("the other chat's history cleared", () -> cleared[0]);
        // Unregisters the observer so it does not outlive this test.
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(observer, NotificationCenter.historyCleared);
        // The notices list is unchanged at two items after another chat's historyCleared
        // notification.
        assertEquals(2, find(list.getFragmentView(), RecyclerListView.class).getAdapter().getItemCount());
    }
}
