package org.calnelor.ui.user;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.findAll;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.calnelor.TestApp;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.databinding.TabViewpageUserBinding;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.SimpleTextView;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.ImageUpdater;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.dialog.FileManagerDialog;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab: my card, its entries, the nickname, the status, the files browser. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    public static TabViewpageUserBinding meTab(LaunchActivity activity) {
        UserViewPager pager = find(activity.baseFragment.getFragmentView(), UserViewPager.class);
        assertNotNull("the me tab", pager);
        return TabViewpageUserBinding.bind(pager.getChildAt(0));
    }

    public static BaseFragment top(LaunchActivity activity) {
        return activity.getActionBarLayout().getLastFragment();
    }

    static TLRPC.User self() {
        return MessengerServer.getInstance().users.get(MessengerServer.SELF_ID);
    }

    @Test
    public void cardEntriesAvatarAndCustomerService() throws Exception {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);

        // the server's setting entries (micro apps of type 2), opening in the web view
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        tab.recyclerView.layout(0, 0, 1080, 2000);
        tab.recyclerView.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith("WebViewActivity"));

        // avatar: menu, gallery pick, upload, uploadProfilePhoto
        find(tab.drawerProfileCell, BackupImageView.class).performClick();
        ((AlertDialog) top(activity).getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        for (int i = 0; i < 10 && UserConfig.getInstance(0).getCurrentUser().photo == null; i++) {
            TestApp.idle();
        }
        assertTrue(self().photo instanceof TLRPC.TL_userProfilePhoto);
        assertEquals(self().photo.photo_id, UserConfig.getInstance(0).getCurrentUser().photo.photo_id);

        // customer service opens its chat
        tab.layoutHelp.performClick();
        BaseFragment chat = top(activity);
        assertTrue(chat instanceof ChatActivity);
        assertEquals(2023316, chat.getArguments().getInt("user_id"));
        // the chat loads the user this device did not hold, for its title
        TestApp.idle();
        assertEquals("Customer Service", chat.getActionBar().getTitle());
    }

    @Test
    public void nicknameChangeShowsOnCardAndEmptyIsRefused() {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);
        SimpleTextView name = find(tab.drawerProfileCell, SimpleTextView.class);

        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("  ");
        text(dialog.getWindow().getDecorView(), activity.getString(com.calnelor.aim.R.string.confirm)).performClick();
        TestApp.idle();
        assertNull(self().nickname);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Alex Chen", name.getText().toString());

        name.performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Alex Chen", edit.getText().toString());
        edit.setText("Alex from Sales");
        text(dialog.getWindow().getDecorView(), activity.getString(com.calnelor.aim.R.string.confirm)).performClick();
        TestApp.idle();
        assertEquals("Alex from Sales", self().nickname);
        assertEquals("Alex from Sales", name.getText().toString());
    }

    @Test
    public void statusPickedShowsOnCard() {
        LaunchActivity activity = TestApp.startMain();
        TabViewpageUserBinding tab = meTab(activity);
        View add = text(tab.drawerProfileCell, "+ 状态");
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        TestApp.idle();
        BaseFragment statuses = top(activity);
        assertTrue(statuses instanceof EditUserStatusActivity);
        ViewGroup list = find(statuses.getFragmentView(), org.calnelor.ui.Components.RecyclerListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(list.getChildCount() - 1).performClick();
        View confirm = null;
        for (TextView text : findAll(statuses.getActionBar(), TextView.class)) {
            if (text.hasOnClickListeners()) {
                confirm = text;
            }
        }
        confirm.performClick();
        TestApp.idle();
        assertTrue(self().emoji_status instanceof TLRPC.TL_emojiCustomStatus);
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(top(activity) instanceof DialogsActivity);
    }

    @Test
    public void helpRowLongPressBrowsesAppFiles() {
        LaunchActivity activity = TestApp.startMain();
        meTab(activity).layoutHelp.performLongClick();
        Dialog files = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FileManagerDialog) {
                files = dialog;
            }
        }
        assertNotNull(files);
        assertTrue(files.isShowing());
    }
}
