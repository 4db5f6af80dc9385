/*
 * Robolectric tests that start the main activity through TestApp and check two flows. The first
 * binds a server user to a DrawerAvatarAIMCell and clicks it. It then checks the profile card
 * pushed on top, its call and message actions, and, after rebinding the same cell to a second
 * user, an empty medal row. The second sets the server's latest version before start so that an
 * UpdateDialog appears, follows its update button to the web view, and then drives the large image
 * viewer's save and share actions on a PNG written to the cache.
 */
package org.calnelor.ui.Cells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.calnelor.TestApp;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.MessagesController;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.ProfileService;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.MedalLinearLayout;
import org.calnelor.ui.Components.UpdateDialog;
import org.calnelor.ui.LargeImageActvity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.user.UserProfileActivity;
import org.calnelor.ui.user.UserTabTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Another user's card from an avatar; the update prompt and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAvatarAIMCellTest {

    @Test
    public void avatarOpensUserCardWithMessageAndCall() {
        LaunchActivity activity = TestApp.startMain();
        // The user is put into account 0's MessagesController as well as bound to the cell, so the
        // controller holds the same record whose card the click opens.
        MessagesController.getInstance(0).putUser(MessengerServer.getInstance().users.get(1002), false);
        DrawerAvatarAIMCell cell = new DrawerAvatarAIMCell(activity);
        cell.initView(activity, 40);
        cell.setUser(MessengerServer.getInstance().users.get(1002), false);
        // The cell gets the activity's base fragment before the click, and the card it opens is
        // then read from the top of the activity's stack.
        cell.needOpenFile(activity.baseFragment);
        cell.performClick();
        // Runs the main-looper work posted by the click, so the card is on top before it is read.
        TestApp.idle();
        UserProfileActivity card = (UserProfileActivity) UserTabTest.top(activity);
        TextView name = card.getFragmentView().findViewById(com.calnelor.aim.R.id.tv_user_name);
        assertEquals("Bella Wang", name.getText().toString());
        TextView company = card.getFragmentView().findViewById(com.calnelor.aim.R.id.tv_user_company);
        assertEquals("Engineering", company.getText().toString());
        MedalLinearLayout medals = TestApp.find(card.getFragmentView(), MedalLinearLayout.class);
        assertEquals(2, medals.getChildCount());

        card.getFragmentView().findViewById(com.calnelor.aim.R.id.ll_chat_call).performClick();
        // Robolectric records permission requests instead of showing them. The call action ends at
        // asking for RECORD_AUDIO with request code 101, which is what these two assertions read.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        card.getFragmentView().findViewById(com.calnelor.aim.R.id.ll_chat_message).performClick();
        // The message action pushes a ChatActivity, and its arguments carry the id of the user
        // whose card it came from.
        ChatActivity chat = (ChatActivity) UserTabTest.top(activity);
        assertEquals(1002, chat.getArguments().getInt("user_id"));

        // a user who holds no medals shows no row
        MessagesController.getInstance(0).putUser(MessengerServer.getInstance().users.get(1003), false);
        // The same cell is reused, so setUser rebinds it to user 1003 and the next click opens a
        // new card for that user.
        cell.setUser(MessengerServer.getInstance().users.get(1003), false);
        cell.performClick();
        TestApp.idle();
        // The new card is now the top fragment, so the MedalLinearLayout found here belongs to
        // user 1003 and not to the first card.
        MedalLinearLayout none = TestApp.find(UserTabTest.top(activity).getFragmentView(), MedalLinearLayout.class);
        assertEquals(0, none.getChildCount());
        assertEquals(android.view.View.GONE, none.getVisibility());
    }

    @Test
    public void newerVersionIsOfferedAndImageViewerSaves() throws Exception {
        // Set before startMain, so the check made during start sees 2.9.0 as the newest version.
        ProfileService.of(MessengerServer.getInstance()).latestVersion.version = "2.9.0";
        LaunchActivity activity = TestApp.startMain();
        Dialog update = null;
        // Keeps the last UpdateDialog that is still showing, so a dismissed one from earlier is
        // ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                update = dialog;
            }
        }
        TextView title = update.findViewById(com.calnelor.aim.R.id.title);
        assertEquals("New version 2.9.0", title.getText().toString());
        update.findViewById(com.calnelor.aim.R.id.btn_update).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Skips started intents that have no component until the explicit one for WebViewActivity
        // appears.
        while (open != null && open.getComponent() == null) {
            open = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(org.calnelor.ui.webview.WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The intent does not carry the download URL itself. It carries a fragmentId key into
        // MessagesController.webFragmentDatas, and that entry's bannerUrl holds the link.
        assertEquals("https://download.example/aim.apk", MessagesController.getInstance(0).webFragmentDatas.get(open.getStringExtra("fragmentId")).bannerUrl);
        assertTrue(!update.isShowing());

        // A 64 by 48 PNG in the cache directory serves as the image the viewer opens.
        File image = new File(ApplicationLoader.applicationContext.getCacheDir(), "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LargeImageActvity viewer = TestApp.present(activity, new LargeImageActvity(null, image));
        ActionBarMenuItem more = TestApp.find(viewer.getFragmentView(), ActionBarMenuItem.class);
        more.performClick();
        TestApp.text(more.getPopupWindow().getContentView(), "Save to gallery").performClick();
        // Expected target is the AIM folder under the public Pictures directory, with the file's
        // own name kept.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AIM/screen.png");
        // The save finishes asynchronously, so waitFor polls until the confirmation text is in the
        // viewer.
        TestApp.waitFor("the saved picture", () -> TestApp.text(viewer.getFragmentView(), "Photo saved to the gallery") != null);
        // Compares only lengths, so a copy of the same size passes.
        assertEquals(image.length(), saved.length());
        assertTrue(TestApp.text(viewer.getFragmentView(), "Photo saved to the gallery") != null);

        Thread.sleep(1000);
        more.performClick();
        TestApp.text(more.getPopupWindow().getContentView(), "Share").performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND whose EXTRA_STREAM is a content URI
        // from the app's provider authority, not a file URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.calnelor.aim.provider", shared.getAuthority());
    }
}
