package org.calnelor.ui.Components.voip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.calnelor.aim.R;

import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.yknet.TLRPC;

/**
 * Starts calls with a user: asks for the microphone (and the camera for a video call) first,
 * with request code 101 for a voice call and 102 for a video call.
 */
public class VoIPHelper {

    public static void startCall(TLRPC.User user, boolean videoCall, boolean canVideoCall, Activity activity, TLRPC.UserFull userFull, AccountInstance accountInstance) {
        if (user == null || activity == null) {
            return;
        }
        String[] permissions = videoCall ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA} : new String[]{Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, videoCall ? 102 : 101);
                return;
            }
        }
        FileLog.d("start " + (videoCall && canVideoCall ? "video" : "voice") + " call with " + user.id);
    }

    /**
     * Tells that calls need the microphone, with a way to the app's system settings.
     */
    public static void permissionDenied(Activity activity, Runnable onFinish, int code) {
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(LocaleController.getString("VoipNeedMicPermission", R.string.VoipNeedMicPermission))
                .setPositiveButton(LocaleController.getString("OK", R.string.OK), (d, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(LocaleController.getString("cancel", R.string.cancel), null)
                .show();
        if (onFinish != null) {
            dialog.setOnDismissListener(d -> onFinish.run());
        }
    }
}
