/*
 * Runs a single voice call as a state machine held in a static shared instance. startCall
 * (outgoing) or processUpdate (incoming) creates the instance. Server requests and their UI-thread
 * callbacks move it through the STATE_ values, joinRoom hands the room to VoipManager's RTC
 * engine, and end() releases the engine and clears the instance. Every asynchronous callback first
 * checks that its service is still the shared instance, so answers that arrive after a hang-up or
 * failure change nothing. Other code follows the call only through StateListener.
 */
package org.calnelor.messenger.voip;

import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.voip.VoipActivity;
import org.calnelor.ui.voip.VoipManager;
import org.calnelor.yknet.TLRPC;

import com.calnelor.aim.R;

import java.util.ArrayList;

/**
 * The one running voice call: its state, the voice room the server gave it (joined through
 * VoipManager's RTC engine), mute and speaker, and the screens listening to its state. Calls
 * start from VoIPHelper.startCall or from the server's invitation (processUpdate); the call is
 * over at STATE_ENDED, when the shared instance is gone.
 */
public class VoIPService {
    /**
     * The states listeners see. An outgoing call goes REQUESTING, WAITING, ESTABLISHED; an
     * incoming one goes WAITING_INCOMING, EXCHANGING_KEYS, ESTABLISHED. Every end passes FAILED,
     * BUSY or HANGING_UP before ENDED.
     */
    public static final int STATE_ESTABLISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_RECONNECTING = 5;
    public static final int STATE_HANGING_UP = 10;
    public static final int STATE_ENDED = 11;
    public static final int STATE_EXCHANGING_KEYS = 12;
    public static final int STATE_WAITING = 13;
    public static final int STATE_REQUESTING = 14;
    public static final int STATE_WAITING_INCOMING = 15;
    public static final int STATE_BUSY = 17;

    /**
     * Reasons sent in discard requests and read back from the server's end update; BUSY turns that
     * end into STATE_BUSY.
     */
    public static final int DISCARD_REASON_MISSED = 1;
    public static final int DISCARD_REASON_HANGUP = 3;
    public static final int DISCARD_REASON_BUSY = 4;

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * At most one call exists at a time. It is set on start or invitation and set to null only in
     * end(), and callbacks compare their service against it to tell whether their call is still
     * the running one.
     */
    private static VoIPService sharedInstance;

    private final AccountInstance accountInstance;
    private final boolean outgoing;
    /** The other party: the user called, or who invited this account. */
    public TLRPC.User user_2;
    private String roomId;
    private TLRPC.TL_phoneRoom privateCall;
    /**
     * Stays 0 until the first setState; registerStateListener replays it only when it is non-zero.
     */
    private int callState;
    /**
     * Guards STATE_ESTABLISHED so it is sent once, whether it comes from the server's update
     * (outgoing) or from the RTC login (incoming).
     */
    private boolean established;
    /**
     * Kept here as well as in the engine, so joinRoom can apply choices made before the room was
     * joined.
     */
    private boolean micMute;
    private boolean speakerphoneOn;
    /**
     * 0 until hangUp or the server's end update sets it.
     */
    private int callDiscardReason;
    /**
     * Set only by fail(), to ERROR_PRIVACY, ERROR_UNKNOWN or ERROR_JOIN_ROOM.
     */
    private String lastError;
    private String zegoError;
    /**
     * Cleared in end(), so listeners of a finished call hear nothing more.
     */
    private final ArrayList<StateListener> stateListeners = new ArrayList<>();

    private VoIPService(AccountInstance accountInstance, TLRPC.User user, boolean outgoing) {
        this.accountInstance = accountInstance;
        this.user_2 = user;
        this.outgoing = outgoing;
    }

    public static VoIPService getSharedInstance() {
        return sharedInstance;
    }

    /** Calls a user: asks the server for a room, joins it and waits for the answer. */
    public static VoIPService startCall(AccountInstance accountInstance, TLRPC.User user) {
        VoIPService service = new VoIPService(accountInstance, user, true);
        // Set before the request goes out, so while this call waits for its room, processUpdate
        // already answers new invitations as busy.
        sharedInstance = service;
        VoipManager.getInstance().setGroupChat(false);
        service.setState(STATE_REQUESTING);
        TLRPC.TL_phone_requestCall req = new TLRPC.TL_phone_requestCall();
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        req.user_id = inputUser;
        // The response is handled on the UI thread, so the state change and the listener calls
        // happen there.
        accountInstance.getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The service is no longer current, or has left STATE_REQUESTING, if it was hung up or
            // failed while the request was pending. hangUp sent no discard then because roomId was
            // still null, so a room the server opened anyway is discarded here.
            if (sharedInstance != service || service.callState != STATE_REQUESTING) {
                if (error == null && response instanceof TLRPC.TL_phoneRoom) {
                    service.roomId = ((TLRPC.TL_phoneRoom) response).room_id;
                    service.discard(DISCARD_REASON_HANGUP);
                }
                return;
            }
            if (error != null) {
                // USER_PRIVACY_RESTRICTED maps to ERROR_PRIVACY and any other error to
                // ERROR_UNKNOWN; fail() then ends the call.
                service.fail("USER_PRIVACY_RESTRICTED".equals(error.text) ? "ERROR_PRIVACY" : "ERROR_UNKNOWN");
                return;
            }
            service.privateCall = (TLRPC.TL_phoneRoom) response;
            service.roomId = service.privateCall.room_id;
            // WAITING means the room exists but there is no answer yet; ESTABLISHED for an
            // outgoing call comes only from processUpdate, not from the join.
            service.setState(STATE_WAITING);
            service.joinRoom();
        }));
        return service;
    }

    /** What the server tells of calls: an invitation, an answer, the end. */
    public static void processUpdate(int account, TLRPC.TL_updatePhoneCall update) {
        VoIPService service = sharedInstance;
        AccountInstance accountInstance = AccountInstance.getInstance(account);
        // State 1 creates an incoming call; states 2 and 3 only act on a running call with the
        // same room_id.
        if (update.state == 1) {
            if (service != null) {
                // Already in a call: the new one is told this account is busy.
                TLRPC.TL_phone_discardCall req = new TLRPC.TL_phone_discardCall();
                req.room_id = update.room_id;
                req.reason = DISCARD_REASON_BUSY;
                accountInstance.getConnectionsManager().sendRequest(req, null);
                return;
            }
            service = new VoIPService(accountInstance, accountInstance.getMessagesController().getUser(update.user_id), false);
            service.roomId = update.room_id;
            sharedInstance = service;
            // The group flag comes from the invitation, whereas startCall always sets false.
            VoipManager.getInstance().setGroupChat(update.group);
            service.setState(STATE_WAITING_INCOMING);
            // The call screen opens now; the room is joined only after acceptIncomingCall.
            VoipActivity.open(ApplicationLoader.applicationContext, update.user_id);
            return;
        }
        // Updates arriving with no call running, or for another room, are dropped.
        if (service == null || !update.room_id.equals(service.roomId)) {
            return;
        }
        if (update.state == 2) {
            // Only an outgoing call is established by this update, since an incoming one is
            // established by its own room login; the flag keeps a repeated update from sending the
            // state twice.
            if (!service.established && service.outgoing) {
                service.established = true;
                service.setState(STATE_ESTABLISHED);
            }
        } else if (update.state == 3) {
            // The other side ended the call, so no discard is sent back; the reason decides
            // whether listeners see STATE_BUSY or STATE_HANGING_UP before STATE_ENDED.
            service.callDiscardReason = update.reason;
            service.setState(update.reason == DISCARD_REASON_BUSY ? STATE_BUSY : STATE_HANGING_UP);
            service.end();
        }
    }

    public void acceptIncomingCall() {
        // Only a ringing incoming call can be accepted. The state changes at once, so a second tap
        // does nothing.
        if (callState != STATE_WAITING_INCOMING) {
            return;
        }
        setState(STATE_EXCHANGING_KEYS);
        TLRPC.TL_phone_acceptCall req = new TLRPC.TL_phone_acceptCall();
        req.room_id = roomId;
        accountInstance.getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A decline, or a server end, while the accept was pending has cleared the shared
            // instance, so the answer is ignored.
            if (sharedInstance != this) {
                return;
            }
            if (error != null) {
                fail("ERROR_UNKNOWN");
                return;
            }
            privateCall = (TLRPC.TL_phoneRoom) response;
            joinRoom();
        }));
    }

    /** Leaves the call (or declines it, or cancels it before the answer). */
    public void hangUp() {
        // Repeated calls, or a call on a service already ended, send nothing, so at most one
        // discard goes out.
        if (sharedInstance != this || callState == STATE_HANGING_UP || callState == STATE_ENDED) {
            return;
        }
        callDiscardReason = DISCARD_REASON_HANGUP;
        // While an outgoing call is still requesting, roomId is null and nothing is sent;
        // startCall's callback discards the room once it arrives.
        discard(DISCARD_REASON_HANGUP);
        setState(STATE_HANGING_UP);
        end();
    }

    /** Calls more users (picked in the member picker) into this call. */
    public void inviteUsers(ArrayList<TLRPC.User> users) {
        TLRPC.TL_phone_inviteToCall req = new TLRPC.TL_phone_inviteToCall();
        req.room_id = roomId;
        for (TLRPC.User user : users) {
            req.users.add(accountInstance.getMessagesController().getInputUser(user));
        }
        // No callback: a failed invitation is not reported.
        accountInstance.getConnectionsManager().sendRequest(req, null);
    }

    public void setMicMute(boolean mute, boolean hold, boolean send) {
        // Stored so that joinRoom applies it again if the room is joined later.
        micMute = mute;
        VoipManager.getInstance().muteMicrophone(mute);
    }

    public void toggleSpeakerphone() {
        speakerphoneOn = !speakerphoneOn;
        VoipManager.getInstance().audioRouteToSpeaker(speakerphoneOn);
    }

    /** No other audio routes (bluetooth) here: toggles between speaker and earpiece. */
    public void toggleSpeakerphoneOrShowRouteSheet(android.content.Context context, boolean fromOverlayWindow) {
        toggleSpeakerphone();
    }

    /** The listener hears the current state at once, then each change. */
    public void registerStateListener(StateListener listener) {
        // Duplicates are not added twice, but the current state is replayed on every call, so
        // registering again delivers it once more.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        // A state of 0 means nothing has happened yet; any other state is sent at once, so a
        // screen opened mid-call starts in the right state.
        if (callState != 0) {
            listener.onStateChanged(callState);
        }
    }

    public void unregisterStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public TLRPC.User getUser() {
        return user_2;
    }

    public int getCallState() {
        return callState;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isEstablished() {
        return established;
    }

    public boolean isMicMute() {
        return micMute;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public int getCallDiscardReason() {
        return callDiscardReason;
    }

    /** The room the server gave this call; null until it answered. */
    public TLRPC.TL_phoneRoom getPrivateCall() {
        return privateCall;
    }

    public String getLastError() {
        return lastError;
    }

    public String getZegoError() {
        return zegoError;
    }

    /** Logs into the call's RTC room; an answered incoming call is established once in. */
    private void joinRoom() {
        VoipManager manager = VoipManager.getInstance();
        manager.initializeZego(privateCall);
        // Applied after initialisation, so mute and speaker choices made while ringing or waiting
        // carry into the room.
        manager.muteMicrophone(micMute);
        manager.audioRouteToSpeaker(speakerphoneOn);
        manager.loginRoom((errorCode, extendedData) -> {
            // A login result for a call that already ended is ignored.
            if (sharedInstance != this) {
                return;
            }
            // A non-zero code fails the call. A localised message with the code goes to zegoError,
            // the room is discarded for the other side, and fail() moves the call to FAILED and
            // then ENDED.
            if (errorCode != 0) {
                zegoError = LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode);
                discard(DISCARD_REASON_HANGUP);
                fail("ERROR_JOIN_ROOM");
            } else if (!outgoing && !established) {
                established = true;
                setState(STATE_ESTABLISHED);
            }
        });
    }

    private void discard(int reason) {
        // With no room from the server yet, there is nothing to discard.
        if (roomId == null) {
            return;
        }
        TLRPC.TL_phone_discardCall req = new TLRPC.TL_phone_discardCall();
        req.room_id = roomId;
        req.reason = reason;
        // No callback: the call ends locally whatever the server answers.
        accountInstance.getConnectionsManager().sendRequest(req, null);
    }

    private void fail(String error) {
        // Set before the state change, so a listener handling STATE_FAILED can read getLastError.
        lastError = error;
        setState(STATE_FAILED);
        end();
    }

    private void end() {
        // ENDED is sent before the list is cleared so listeners hear it. The instance is cleared
        // afterwards, so later callbacks of this call see that it is no longer current.
        setState(STATE_ENDED);
        stateListeners.clear();
        sharedInstance = null;
        VoipManager.getInstance().release();
    }

    private void setState(int state) {
        callState = state;
        // Iterates a copy, so a listener that unregisters itself inside its callback (as on ENDED)
        // does not break the loop.
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(state);
        }
    }
}
