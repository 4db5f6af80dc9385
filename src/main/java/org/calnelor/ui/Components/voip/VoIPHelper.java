/*
 * Starts a voice call for a user from an activity, in this order: null checks, then reuse of a
 * running call, then the microphone permission, then the call itself. A missing permission sends a
 * request and returns without calling, so the screen must call startCall again once it is granted.
 * permissionDenied shows the refusal alert and runs a callback when it closes.
 */
package org.calnelor.ui.Components.voip;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.calnelor.aim.R;

import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.voip.VoIPService;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.voip.VoipActivity;
import org.calnelor.yknet.TLRPC;

/**
 * Starts a voice call from a screen: asks for the microphone first (request code 101 voice, 102
 * video, answered in the screen's onRequestPermissionsResult), then calls and opens the call screen.
 */
public class VoIPHelper {

    public static void startCall(TLRPC.User user, boolean videoCall, boolean canVideoCall, Activity activity, TLRPC.UserFull userFull, AccountInstance accountInstance) {
        // Without a user or an activity there is nothing to call or to open, so the method returns
        // quietly.
        if (user == null || activity == null) {
            return;
        }
        VoIPService running = VoIPService.getSharedInstance();
        if (running != null) {
            // One call at a time: back to the screen of the running one.
            VoipActivity.open(activity, running.getUser() != null ? running.getUser().id : null);
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The request code only tells voice from video. The call is not started until the
            // permission result comes back.
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, videoCall ? 102 : 101);
            return;
        }
        VoIPService.startCall(accountInstance, user);
        VoipActivity.open(activity, user.id);
    }

    /** The microphone was refused: says a call needs it; onFinish runs when the alert closes. */
    public static void permissionDenied(Activity activity, Runnable onFinish, int code) {
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(LocaleController.getString("PermissionNoAudio", R.string.PermissionNoAudio))
                .setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
                .create();
        // The callback is tied to dismissal, so it runs however the alert closes, not only on OK.
        dialog.setOnDismissListener(d -> {
            if (onFinish != null) {
                onFinish.run();
            }
        });
        dialog.show();
    }
}
