/*
 * Robolectric tests of one-to-one and group voice calls, driven from this device's side as user
 * 1001 against the stub server's CallsService and the audio engine. setUp grants the microphone
 * and overlay permissions before main starts, since calls are refused without the microphone and
 * the minimised call adds a floating window. Calls begin from VoIPHelper.startCall or when the
 * server rings this device; each time the started VoipActivity intent is taken, the screen built
 * from it, and its fragment, buttons and the engine's state checked. Taps go through later so
 * debounced buttons respond, and tests that leave a call running end it through VoipManager.
 */
package org.calnelor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnelor.aim.R;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoAudioRoute;

import org.calnelor.TestApp;
import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.voip.VoIPService;
import org.calnelor.stubs.server.CallsService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.Components.voip.VoIPHelper;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.base.BaseNewFragment;
import org.calnelor.ui.group.LayoutCallAction;
import org.calnelor.ui.voip.widget.VoipCallWindowLayout;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {
    private Application app;
    private LaunchActivity main;
    private CallsService calls;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        main = TestApp.startMain();
        // Bound to the shared server instance, so accept, call and discard act on the rooms this
        // device sees.
        calls = CallsService.of(MessengerServer.getInstance());
    }

    /** Lets debounced taps on the same button count again, then lets the looper run. */
    private static void later() {
        // Moving the main looper 1200 ms ahead passes the tap debounce and also ticks call timers,
        // which is why timers read 00:0x afterwards.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        TestApp.idle();
    }

    private static void tap(View view) {
        view.performClick();
        later();
    }

    /** The screen the app started last, as the system would start it. */
    private VoipActivity startedCallScreen() {
        // Takes and removes the next started intent; it must name VoipActivity, which is then
        // built with that intent as the system would.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VoipActivity.class.getName(), intent.getComponent().getClassName());
        VoipActivity activity = Robolectric.buildActivity(VoipActivity.class, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    private static Fragment shown(VoipActivity activity) {
        // The screen's current step is the fragment in its container, e.g. VoipCallFragment for a
        // one-to-one call or VoipGroupCreateFragment for an invitation.
        return activity.getSupportFragmentManager().findFragmentById(com.dormerex.http.R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The profile card's call button: VoIPHelper.startCall for the user shown. */
    private VoipActivity callFromProfile(int userId) {
        TLRPC.User user = MessengerServer.getInstance().users.get(userId);
        // Calls VoIPHelper.startCall for account 0 with both flags false; the call screen then
        // starts by intent.
        VoIPHelper.startCall(user, false, false, main, null, AccountInstance.getInstance(0));
        TestApp.idle();
        return startedCallScreen();
    }

    private static List<View> windows(WindowManager windowManager) {
        // The shadow lists every view added through this window manager, the floating call window
        // among them.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The call's floating window, null when none is shown. */
    private static View floatingWindow(WindowManager windowManager) {
        View window = null;
        // The last VoipCallWindowLayout found wins; null means no floating window was added.
        for (View view : windows(windowManager)) {
            if (view instanceof VoipCallWindowLayout) {
                window = view;
            }
        }
        return window;
    }

    private static String roomId() {
        // Valid only while a call exists: it reads the room of the shared service's private call.
        return VoIPService.getSharedInstance().getPrivateCall().room_id;
    }

    @Test
    public void callFromProfileConnectsMuteSpeakerAndHangUp() {
        VoipActivity screen = callFromProfile(1002);
        View view = shown(screen).requireView();
        assertTrue(shown(screen) instanceof VoipCallFragment);
        // Right after dialling, the call waits for the callee, and the screen shows the callee's
        // name.
        assertEquals(VoIPService.STATE_WAITING, VoIPService.getSharedInstance().getCallState());
        assertEquals("Waiting for an answer…", text(view, R.id.tvCallStatus));
        assertEquals("Bella Wang", text(view, R.id.tvNickName));
        String room = roomId();

        // The server answers as 1002; the call becomes established and the engine plays the
        // callee's stream, named room id, underscore, user id, e.g. room_1002.
        calls.accept(room, 1002);
        TestApp.idle();
        assertEquals(VoIPService.STATE_ESTABLISHED, VoIPService.getSharedInstance().getCallState());
        assertEquals("Connected", text(view, R.id.tvExceptionStatus));
        assertEquals(Arrays.asList(room + "_1002"), ZegoExpressEngine.getEngine().getPlayingStreams());
        // The room holds this device first, then the callee.
        assertEquals(Arrays.asList(1001, 1002), calls.inRoom(room));

        // Mute toggles the engine's microphone and flips the label to the action it now offers.
        tap(view.findViewById(R.id.ibMic));
        assertTrue(ZegoExpressEngine.getEngine().isMicrophoneMuted());
        assertEquals("Unmute", text(view, R.id.tvMicTxt));
        tap(view.findViewById(R.id.ibHf));
        assertEquals(ZegoAudioRoute.SPEAKER, ZegoExpressEngine.getEngine().getAudioRouteType());
        assertEquals("Speaker off", text(view, R.id.tvHfTxt));

        // Hanging up clears the shared service and the engine, closes the room on the server and
        // finishes the screen.
        tap(view.findViewById(R.id.ibEnd));
        assertNull(VoIPService.getSharedInstance());
        assertNull(ZegoExpressEngine.getEngine());
        assertTrue(calls.isOver(room));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void minimiseShowsFloatingWindowAndTapBringsScreenBack() {
        VoipActivity screen = callFromProfile(1003);
        calls.accept(roomId(), 1003);
        TestApp.idle();
        // Minimising finishes the activity but keeps the call, now shown as a floating window.
        tap(shown(screen).requireView().findViewById(R.id.ibSmall));
        assertTrue(screen.isFinishing());
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View window = floatingWindow(windowManager);
        assertNotNull(window);
        // After later the floating timer reads under ten seconds, e.g. 00:01.
        later();
        assertTrue(text(window, R.id.tvTime).matches("00:0\\d"));

        // Tapping the window starts a new call screen and removes the window, while the call stays
        // established.
        window.findViewById(R.id.root).performClick();
        TestApp.idle();
        VoipActivity back = startedCallScreen();
        assertTrue(shown(back) instanceof VoipCallFragment);
        assertFalse(windows(windowManager).contains(window));
        assertEquals(VoIPService.STATE_ESTABLISHED, VoIPService.getSharedInstance().getCallState());
        // Ends the call still running.
        VoipManager.getInstance().hangUp();
        TestApp.idle();
    }

    /** Bella calls Alex (this device) and Chris to a meeting; both answer. */
    private VoipGroupCallFragment joinMeeting() {
        return joinMeeting(false);
    }

    /** As joinMeeting, with the mic turned off on the screen before the call when micOff. */
    private VoipGroupCallFragment joinMeeting(boolean micOff) {
        // The server, as 1002, calls this device and 1003 together, which rings this device with
        // an invitation.
        String room = calls.call(1002, 1001, 1003);
        TestApp.idle();
        VoipActivity screen = startedCallScreen();
        // An invitation first shows VoipGroupCreateFragment; a mic tap here sets the state the
        // meeting keeps.
        VoipGroupCreateFragment create = (VoipGroupCreateFragment) shown(screen);
        if (micOff) {
            tap(create.requireView().findViewById(R.id.ibMic));
        }
        // btAdd moves on to the meeting fragment, where ibReceive answers before 1003 accepts on
        // the server.
        tap(create.requireView().findViewById(R.id.btAdd));
        VoipGroupCallFragment group = (VoipGroupCallFragment) shown(screen);
        View view = group.requireView();
        assertEquals("Bella Wang invites you to join the meeting", text(view, R.id.tvInviter));
        tap(view.findViewById(R.id.ibReceive));
        calls.accept(room, 1003);
        TestApp.idle();
        // All three are in the room, the caller first.
        assertEquals(Arrays.asList(1002, 1001, 1003), calls.inRoom(room));
        return group;
    }

    @Test
    public void groupCallWithThreeMembers() {
        VoipGroupCallFragment group = joinMeeting();
        View view = group.requireView();
        String room = roomId();
        assertEquals(VoIPService.STATE_ESTABLISHED, VoIPService.getSharedInstance().getCallState());
        assertEquals(View.VISIBLE, view.findViewById(R.id.action).getVisibility());
        List<String> playing = new ArrayList<>(ZegoExpressEngine.getEngine().getPlayingStreams());
        // The two other members' streams are played; this device's own is not among them.
        assertEquals(Arrays.asList(room + "_1002", room + "_1003"), playing);
        later();
        // After later, the meeting timer reads under ten seconds.
        assertTrue(text(view, R.id.tvMeetingTime).matches("00:0\\d"));
        // before a tap the mic and speaker show their state
        assertEquals("Mute", text(view, R.id.tvMicTxt));
        assertEquals("Speaker", text(view, R.id.tvHfTxt));

        // Mute and speaker act on the engine as in a one-to-one call.
        tap(view.findViewById(R.id.ibMic));
        assertTrue(ZegoExpressEngine.getEngine().isMicrophoneMuted());
        tap(view.findViewById(R.id.ibHf));
        assertEquals(ZegoAudioRoute.SPEAKER, ZegoExpressEngine.getEngine().getAudioRouteType());

        // Chris leaves: the meeting goes on with two; then this device hangs up.
        calls.discard(room, 1003, VoIPService.DISCARD_REASON_HANGUP);
        TestApp.idle();
        // With 1003 gone, only the caller's stream is still played and the meeting goes on.
        assertEquals(Arrays.asList(room + "_1002"), ZegoExpressEngine.getEngine().getPlayingStreams());
        // Ending from this device clears the service and closes the room on the server.
        tap(view.findViewById(R.id.ibEnd));
        assertNull(VoIPService.getSharedInstance());
        assertTrue(calls.isOver(room));
    }

    @Test
    public void micTurnedOffBeforeJoiningStaysOffInTheMeeting() {
        // The mic turned off on the invitation stays muted in the meeting, and the label offers to
        // unmute.
        View view = joinMeeting(true).requireView();
        assertTrue(ZegoExpressEngine.getEngine().isMicrophoneMuted());
        assertEquals("Unmute", text(view, R.id.tvMicTxt));
        VoipManager.getInstance().hangUp();
        TestApp.idle();
    }

    @Test
    public void waitAndCommonDialogsShownAgainCloseWithTheirScreen() {
        calls.call(1002, 1001, 1003);
        TestApp.idle();
        // Kept as a controller so the screen can be paused, stopped and destroyed step by step
        // below.
        ActivityController<VoipActivity> screen = Robolectric.buildActivity(VoipActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestApp.idle();
        BaseNewFragment create = (BaseNewFragment) shown(screen.get());
        // Each dialog is shown, hidden and shown again; the second showing is the one captured and
        // must be open.
        create.showWaitDialog(false);
        create.hideWaitDialog();
        create.showWaitDialog(false);
        Dialog wait = ShadowDialog.getLatestDialog();
        create.showCommonDialog(false, "Leave?", null, "OK", "Cancel", R.color.colorPrimary, R.color.widget_text, null, null);
        create.hideCommonDialog();
        create.showCommonDialog(false, "Leave?", null, "OK", "Cancel", R.color.colorPrimary, R.color.widget_text, null, null);
        Dialog common = ShadowDialog.getLatestDialog();
        // The wait and common dialogs are separate objects, both open.
        assertTrue(wait.isShowing() && common.isShowing() && wait != common);
        // Destroying the screen must dismiss both dialogs it still had open.
        screen.pause().stop().destroy();
        assertFalse(wait.isShowing());
        assertFalse(common.isShowing());
        VoipManager.getInstance().hangUp();
        TestApp.idle();
    }

    @Test
    public void joinedMeetingMinimisedComesBackToTheMeeting() {
        VoipGroupCallFragment group = joinMeeting();
        String room = roomId();
        // Minimising from the meeting and tapping the floating window brings back the meeting
        // fragment, not the one-to-one one.
        tap(group.requireView().findViewById(R.id.ibSmall));
        floatingWindow((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).findViewById(R.id.root).performClick();
        TestApp.idle();
        assertTrue(shown(startedCallScreen()) instanceof VoipGroupCallFragment);
        // Members and played streams are unchanged by the round trip.
        assertEquals(Arrays.asList(1002, 1001, 1003), calls.inRoom(room));
        assertEquals(Arrays.asList(room + "_1002", room + "_1003"), ZegoExpressEngine.getEngine().getPlayingStreams());
        VoipManager.getInstance().hangUp();
        TestApp.idle();
    }

    @Test
    public void meetingDialogEndsTheMeeting() {
        VoipGroupCallFragment group = joinMeeting();
        String room = roomId();
        // Back in a meeting opens VoipMeetingDialog instead of leaving.
        group.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        VoipMeetingDialog dialog = (VoipMeetingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Leave only closes the dialog here; the call service keeps running.
        tap(dialog.findViewById(R.id.layoutLeave));
        assertFalse(dialog.isShowing());
        assertNotNull(VoIPService.getSharedInstance());

        group.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        VoipMeetingDialog again = (VoipMeetingDialog) ShadowDialog.getLatestDialog();
        // End tears down the service and the engine; the server room keeps the other two members,
        // and the screen finishes.
        tap(again.findViewById(R.id.layoutEnd));
        assertNull(VoIPService.getSharedInstance());
        assertNull(ZegoExpressEngine.getEngine());
        assertEquals(Arrays.asList(1002, 1003), calls.inRoom(room));
        assertTrue(group.requireActivity().isFinishing());
    }

    @Test
    public void callActionSheetReportsCopyAndCall() {
        TLRPC.User user = MessengerServer.getInstance().users.get(1003);
        List<Integer> picked = new ArrayList<>();
        // The callback collects the index reported by each option tapped.
        LayoutCallAction action = new LayoutCallAction(main, user, picked::add);
        assertEquals("Call\t\tChris Li", ((TextView) action.getChildAt(0)).getText().toString());
        assertEquals("Copy the phone number", ((TextView) action.getChildAt(1)).getText().toString());
        // Child 0 shows Call with the name; tapping child 1 reports 0 and child 3 reports 1, so
        // reported values are option indexes, not child indexes.
        action.getChildAt(1).performClick();
        action.getChildAt(3).performClick();
        assertEquals(Arrays.asList(0, 1), picked);
    }

    @Test
    public void incomingCallRules() {
        // Declined before the answer: the call is over on the server.
        String room = calls.call(1003, 1001);
        TestApp.idle();
        VoipActivity screen = startedCallScreen();
        View view = shown(screen).requireView();
        // A call from 1003 shows the answer controls; refusing ends the call on the server and
        // clears the service.
        assertEquals(View.VISIBLE, view.findViewById(R.id.call).getVisibility());
        tap(view.findViewById(R.id.ibRefuse));
        assertTrue(calls.isOver(room));
        assertNull(VoIPService.getSharedInstance());

        // Answered, then a second caller finds this device busy; the first caller hangs up.
        String first = calls.call(1002, 1001);
        TestApp.idle();
        view = shown(startedCallScreen()).requireView();
        // Answering makes the call established.
        tap(view.findViewById(R.id.ibReceive));
        assertTrue(VoIPService.getSharedInstance().isEstablished());
        // A second call while one is established is closed at once on the server, and the current
        // room stays the first.
        String second = calls.call(1003, 1001);
        TestApp.idle();
        assertTrue(calls.isOver(second));
        assertEquals(first, roomId());
        // When the caller hangs up, the screen shows the cancelled status and the service is
        // cleared.
        calls.discard(first, 1002, VoIPService.DISCARD_REASON_HANGUP);
        TestApp.idle();
        assertEquals("The call was cancelled", text(view, R.id.tvExceptionStatus));
        assertNull(VoIPService.getSharedInstance());

        // Without the microphone the call is not made: the permission is asked for (code 101).
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission denied, startCall makes no call and asks for the microphone with
        // request code 101.
        VoIPHelper.startCall(MessengerServer.getInstance().users.get(1002), false, false, main, null, AccountInstance.getInstance(0));
        assertNull(VoIPService.getSharedInstance());
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
