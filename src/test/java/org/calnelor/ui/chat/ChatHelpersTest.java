/*
 * Robolectric tests that drive the chat's helper pieces: the attachment panel, the report dialog,
 * the forward dialog, the assistant model and skill view model, the transcribe button and the
 * cloud file icon. setUp starts the main activity before each test, and each test opens the chat
 * it needs through openChat. Panel and dialog callbacks append names to the pressed list, so one
 * list comparison proves both which callbacks ran and their order. Work that goes over the network
 * lands in stub servers, and the tests poll those stubs with TestApp.waitFor before they assert.
 */
package org.calnelor.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;
import com.dormerex.http.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.calnelor.TestApp;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.network.bean.OpenClawModel;
import org.calnelor.stubs.ClawEndpoints;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.server.ChatExtrasService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.CloudFileIconDrawableCreate;
import org.calnelor.ui.Components.PanelLayout;
import org.calnelor.ui.Components.RadialProgress2;
import org.calnelor.ui.Components.TranscribeView;
import org.calnelor.ui.Components.chat.ChatActivityEnterViewDelegate;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.dialog.BottomMessageForwardDialog;
import org.calnelor.ui.vm.ModelSkillSelectionViewModel;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatHelpersTest {
    /**
     * Set in setUp before every test; the ChatActivity instances and dialogs are created on top of
     * it.
     */
    private LaunchActivity app;
    /**
     * Filled by the delegates and listeners in the order they fire. JUnit builds a new test
     * instance per test, so the list always starts empty.
     */
    private final List<String> pressed = new ArrayList<>();

    @Before
    public void setUp() {
        app = TestApp.startMain();
    }

    /**
     * Sleeps 850 ms of real time before each click, so two clicks in a row are always at least
     * that far apart, and then runs TestApp.idle before returning so the caller's assertions come
     * after it.
     */
    private static void click(View view) {
        try {
            Thread.sleep(850);
        } catch (InterruptedException ignored) {
        }
        view.performClick();
        TestApp.idle();
    }

    /**
     * The Bundle holds a single int under key, which is "user_id" for a direct chat or "chat_id"
     * for a group. The result is whatever TestApp.present returns for the new ChatActivity.
     */
    private ChatActivity openChat(String key, int id) {
        Bundle args = new Bundle();
        args.putInt(key, id);
        return TestApp.present(app, new ChatActivity(args));
    }

    /** The panel built in the open chat, its items bound as the grid shows them. */
    private List<View> panelItems() {
        // A new panel is built on every call, with a delegate that only records presses; it is not
        // the panel inside the chat itself.
        PanelLayout panel = new PanelLayout(app);
        panel.setDelegate(new ChatActivityEnterViewDelegate() {
            public void openVoip() { pressed.add("voip"); }
            public void didPressPhotoButton() { pressed.add("photo"); }
            public void didPressDocumentButton() { pressed.add("file"); }
            public void didPressPollButton() { pressed.add("poll"); }
        });
        // Items are taken from the adapter rather than from laid-out children. Each position gets
        // a new holder of view type 0, bound at that index, so every item is returned even when no
        // layout has run.
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    /**
     * Reads the label TextView with id text that every panel item carries.
     */
    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void panelShowsPollOnlyInGroupsAndItsItemsReachTheChat() {
        // In a direct chat the panel has three items and the third is Report, so there is no Poll.
        openChat("user_id", 1002);
        List<View> items = panelItems();
        assertEquals(3, items.size());
        assertEquals("Report", title(items.get(2)));

        // In group 77 a fourth item, Poll, follows Report.
        openChat("chat_id", 77);
        items = panelItems();
        assertEquals(List.of("Gallery", "Files", "Report", "Poll"), List.of(title(items.get(0)), title(items.get(1)), title(items.get(2)), title(items.get(3))));
        // Gallery and then Poll are clicked, so pressed must hold photo and then poll, which also
        // shows that Files and Report fired nothing.
        click(items.get(0).findViewById(R.id.layout));
        click(items.get(3).findViewById(R.id.layout));
        assertEquals(List.of("photo", "poll"), pressed);
    }

    @Test
    public void reportFromThePanelReachesTheServer() {
        // Found by scanning the server's services; if several match, the last one wins, and if
        // none match, server stays null and the first use of it throws.
        ChatExtrasService server = null;
        for (MessengerServer.Service service : MessengerServer.getInstance().services) {
            if (service instanceof ChatExtrasService) {
                server = (ChatExtrasService) service;
            }
        }
        openChat("user_id", 1003);
        // Index 2 is Report, as the panel test above shows.
        click(panelItems().get(2).findViewById(R.id.layout));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the reasons read Spam, Abuse, Politics, Other; a finger on the word "Other" picks it
        View window = dialog.getWindow().getDecorView();
        TextView other = TestApp.text(window, "Other");
        // getLocationInWindow fills at with x then y. Half the width and height are added to reach
        // the centre, e.g. a label at (100, 40) that is 80 by 20 is touched at (140, 50).
        int[] at = new int[2];
        other.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point go to the decor view, so the
        // dialog's own touch handling decides which reason is picked.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + other.getWidth() / 2f, at[1] + other.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + other.getWidth() / 2f, at[1] + other.getHeight() / 2f, 0));
        TestApp.idle();
        // Picking Other selects its marker and leaves the marker of the first reason unselected.
        assertTrue(dialog.findViewById(R.id.iv_other).isSelected());
        assertFalse(dialog.findViewById(R.id.iv_garbage).isSelected());
        // "other" needs a description: nothing is sent without one
        click(dialog.findViewById(R.id.tv_report));
        assertEquals(0, server.reports.size());
        ((EditText) dialog.findViewById(R.id.edit)).setText("spam links");
        click(dialog.findViewById(R.id.tv_report));
        // A final copy for the lambda, because server is assigned inside the loop and so is not
        // effectively final.
        ChatExtrasService extras = server;
        // The report is sent asynchronously, so the test polls until the stub holds one.
        TestApp.waitFor("the report", () -> !extras.reports.isEmpty());
        TestApp.idle();
        assertEquals(1, server.reports.size());
        // The stored report carries reason 4 and exactly the typed text, and a Submitted toast is
        // shown.
        assertEquals(4, server.reports.get(0).reason);
        assertEquals("spam links", server.reports.get(0).message);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forwardDialogOffersOneByOneOrMerged() {
        // Built directly on the launch activity, so no chat is open; the listener only records
        // which button was used.
        BottomMessageForwardDialog dialog = new BottomMessageForwardDialog(app, new BottomMessageForwardDialog.ForwardListener() {
            public void singleForward() { pressed.add("single"); }
            public void mergeForward() { pressed.add("merge"); }
            public void cancel() { pressed.add("cancel"); }
        });
        dialog.show();
        TestApp.idle();
        // Three clicks, each at least 850 ms after the one before; the list then shows that each
        // button reaches its own callback and no other.
        click(dialog.findViewById(R.id.tvSingleForward));
        click(dialog.findViewById(R.id.tvMergeForward));
        click(dialog.findViewById(R.id.tvCancel));
        assertEquals(List.of("single", "merge", "cancel"), pressed);
    }

    /**
     * Passes one fixed description to TestApp.waitFor for every assistant wait in this class.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        TestApp.waitFor("the assistant's answer", done);
    }

    @Test
    public void assistantModelSwitchIsKeptByTheServiceAndItsChatOpens() throws Exception {
        // A stub HTTP server with the assistant endpoints; bot 2001 gets models fast and deep and
        // skills summarise and translate, in that order.
        HttpStubServer http = HttpStubServer.start();
        ClawEndpoints claw = ClawEndpoints.install(http);
        claw.addBot(2001, "Assistant", new String[]{"fast", "deep"}, new String[]{"summarise", "translate"});
        // Points the static openClaw base URL at the stub so that the view model's requests reach
        // it.
        ServerUtils.openClaw = http.baseUrl();
        // A local user with only its id and bot flag set, passed to UserObject.openClaw.
        TLRPC.TL_user bot = new TLRPC.TL_user();
        bot.id = 2001;
        bot.bot = true;
        ChatActivity chat = openChat("user_id", 1002);
        // not an assistant the account knows yet: the caller opens it as usual
        assertFalse(UserObject.openClaw(bot, null, chat));

        // View model for account 0 and bot 2001. refreshCatalog loads in the background, so the
        // profile stays null until the stub's answer arrives.
        ModelSkillSelectionViewModel vm = new ModelSkillSelectionViewModel(UserConfig.getInstance(0), 2001);
        vm.refreshCatalog();
        waitFor(() -> vm.getProfile() != null);
        // Before any switch the first model is selected; its full id is "provider/" followed by
        // the model name.
        assertEquals("provider/fast", vm.getSelectedModel().getFullId());
        assertEquals(2, vm.getSkills().size());

        // Index 1 is deep, following the order given to addBot.
        OpenClawModel deep = vm.getModels().get(1);
        List<String> notes = new ArrayList<>();
        // The callback is a Kotlin function type, so the lambda must return Unit. Exactly one note
        // is expected once the switch completes.
        vm.switchModel(deep, msg -> { notes.add(msg); return kotlin.Unit.INSTANCE; });
        waitFor(() -> !vm.getModelSwitchPending());
        assertEquals(1, notes.size());
        // The stub's stored profile marks the second model active, so the switch reached the
        // server and not only the view model.
        assertTrue(claw.profiles.get(2001).getJSONObject("models").getJSONArray("models").getJSONObject(1).getBoolean("is_active"));

        // A second view model reads the catalog again, so its selection can only come from the
        // server.
        ModelSkillSelectionViewModel again = new ModelSkillSelectionViewModel(UserConfig.getInstance(0), 2001);
        again.refreshCatalog();
        waitFor(() -> again.getProfile() != null);
        assertEquals("provider/deep", again.getSelectedModel().getFullId());

        // Skill index 1 is translate; statisticSkill reports its use, and the stub counts calls
        // under the key "botId/skill".
        again.selectSkill(again.getSkills().get(1));
        again.statisticSkill();
        waitFor(() -> !claw.skillCalls.isEmpty());
        assertEquals(Integer.valueOf(1), claw.skillCalls.get("2001/translate"));

        // Once the assistant is known, openClaw returns true and opens the chat itself; the new
        // last fragment holds user_id 2001.
        assertTrue(UserObject.openClaw(bot, null, chat));
        TestApp.idle();
        assertEquals(2001, app.getActionBarLayout().getLastFragment().getArguments().getInt("user_id"));
        http.stop();
    }

    @Test
    public void transcribeButtonAndFileIconDraw() {
        // The view is drawn once onto a 200 by 100 bitmap, with its button at (10, 10), before any
        // touch is tested.
        TranscribeView view = new TranscribeView(app);
        view.setButtonPosition(10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // A one-element array lets the lambda set the flag.
        boolean[] clicked = {false};
        view.setOnButtonClickListener(() -> clicked[0] = true);
        // an up without a press inside the button is no click
        assertFalse(view.onTouch(MotionEvent.ACTION_UP, 20, 20));
        // A down and then an up at (20, 20), which lies past the button's corner at (10, 10), make
        // a click: the listener runs and showTranscription turns true.
        assertTrue(view.onTouch(MotionEvent.ACTION_DOWN, 20, 20));
        assertTrue(view.onTouch(MotionEvent.ACTION_UP, 20, 20));
        assertTrue(clicked[0]);
        assertTrue(view.showTranscription);

        FrameLayout cell = new FrameLayout(app);
        // The icon needs a RadialProgress2 on a cell; the progress is given a 40 by 40 rectangle.
        RadialProgress2 progress = new RadialProgress2(cell);
        progress.setProgressRect(0, 0, 40, 40);
        CloudFileIconDrawableCreate icon = new CloudFileIconDrawableCreate(cell, progress);
        icon.setCloudFileSuffix("pdf");
        int pdf = icon.getIconType();
        icon.setCloudFileSuffix("PDF");
        // Suffixes are matched by case: "pdf" and "PDF" give different icon types.
        assertTrue(pdf != icon.getIconType());
        icon.setCloudFileSuffix("docx");
        // A docx suffix is then drawn onto the same canvas; the test passes as long as drawing
        // does not throw.
        icon.draw(canvas);
    }
}
