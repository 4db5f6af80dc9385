/*
 * Walks the settings screen opened from the me tab, checking each entry against where its effect
 * should land. Notification previews are checked on the stub server, and the font size in
 * SharedConfig. Cache and devices open sub-screens, and sent logs arrive as a zip message in the
 * chat with a fixed user id. Steps run in order on one settings fragment, and logging out goes
 * last because it closes every signed-in screen and clears the account.
 */
package org.calnelor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.io.File;

import org.calnelor.TestApp;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.SharedConfig;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.ChatsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.ProfileService;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.CacheControlActivityAIM;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.SessionsActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the me tab, ending with logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewPagerTest {

    @Test
    public void settingsAreKeptAndLogsReachCustomerService() {
        FileLog.e("a line for the log zip");
        LaunchActivity activity = TestApp.startMain();
        UserTabTest.meTab(activity).layoutSetting.performClick();
        TestApp.idle();
        SettingViewPager settings = (SettingViewPager) UserTabTest.top(activity);
        View root = settings.getFragmentView();
        MessengerServer server = MessengerServer.getInstance();

        // notification previews: kept by the server
        root.findViewById(R.id.switchNotification).performClick();
        TestApp.idle();
        // Turning the switch off is sent to the server, which keeps previews for chats as false.
        assertEquals(Boolean.FALSE, server.notifyPreviews.get("TL_inputNotifyChats"));

        // system notification settings
        root.findViewById(R.id.layoutNotification).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getAction().contains("NOTIFICATION"));

        // font size
        root.findViewById(R.id.layoutFontSize).performClick();
        AlertDialog font = (AlertDialog) ShadowDialog.getLatestDialog();
        TestApp.find(font.getWindow().getDecorView(), SeekBar.class).setProgress(6);
        font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // SeekBar progress 6, confirmed with the positive button, is stored as font size 18.
        assertEquals(18, SharedConfig.fontSize);

        // clear cache and login devices
        root.findViewById(R.id.layoutCacheClear).performClick();
        assertTrue(UserTabTest.top(activity) instanceof CacheControlActivityAIM);
        // The cache screen is closed again so the next click starts from the settings fragment.
        UserTabTest.top(activity).finishFragment();
        root.findViewById(R.id.layoutDeviceManage).performClick();
        TestApp.idle();
        SessionsActivity sessions = (SessionsActivity) UserTabTest.top(activity);
        // The sessions list shows two items for the sessions the stub server holds.
        assertEquals(2, TestApp.find(sessions.getFragmentView(), RecyclerListView.class).getAdapter().getItemCount());
        sessions.finishFragment();

        // send logs: the zip goes to the customer-service chat, then is deleted
        root.findViewById(R.id.layoutSendLog).performClick();
        ((AlertDialog) settings.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending the zip goes through the server, so the test waits until that user id has a
        // message.
        TestApp.waitFor("the sent logs", () -> server.messages.containsKey(2023316L));
        TLRPC.Message sent = server.messages.get(2023316L).get(0);
        TLRPC.Document zip = ((TLRPC.TL_messageMediaDocument) sent.media).document;
        assertEquals("application/zip", zip.mime_type);
        assertTrue(zip.size > 0);
        String name = ((TLRPC.TL_documentAttributeFilename) zip.attributes.get(0)).file_name;
        // The zip's file name, read from its filename attribute, no longer exists in the loader's
        // directory once it has been sent.
        assertFalse(new File(FileLoader.getDirectory(), name).exists());

        // version: a long press shows the server
        TextView version = root.findViewById(R.id.tv_version);
        assertEquals("Version 2.8.3", version.getText().toString());
        version.performLongClick();
        // A long press swaps the version text for one that names the server host.
        assertTrue(version.getText().toString().contains("am.app-host.example"));

        // log out: the signed-in screens close, and the server no longer holds this device's session
        assertEquals("Log out", ((TextView) root.findViewById(R.id.btnLogout)).getText().toString());
        root.findViewById(R.id.btnLogout).performClick();
        TestApp.waitFor("the signed-in screens closed", activity::isFinishing);
        assertTrue(activity.getActionBarLayout().fragmentsStack.isEmpty());
        assertNull(UserConfig.getInstance(0).getCurrentUser());
        assertNull(MessagesController.getInstance(0).getChat(ChatsService.GROUP_ID));
        // After logout the server answers a users request for this device's slot with error code
        // 401.
        assertEquals(401, ((TLRPC.TL_error) server.handle(0, new TLRPC.TL_users_getUsers())).code);
        // Only the other device's session is left on the server.
        assertEquals(1, ProfileService.of(server).sessions.size());
        assertEquals("iPad", ProfileService.of(server).sessions.get(0).device_model);
    }
}
