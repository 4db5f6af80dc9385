/*
 * Shows one shared tip, an UndoView at the top of the screen, explaining why a runtime permission
 * is needed. Callers either post a requestPermissionTip notification with a type string, on the
 * global or the selected account's NotificationCenter, or call showPermissionTips with the
 * activity's content FrameLayout. showPermissionTips throttles calls, maps the type to a
 * permission and text, and schedules a UI-thread runnable that creates, moves or reuses the static
 * view. cancelPermissionTip unschedules that runnable and hides the view.
 */
package org.calnelor.ui.tools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.UndoView;

public class PermissionTipUtils {
    /**
     * The single tip view shared by all calls; it is bound to one activity's context and rebuilt
     * when a call comes from another activity.
     */
    private static UndoView sPermissionTipView;
    /**
     * The last scheduled show callback, kept so that cancelPermissionTip can unschedule it.
     */
    private static Runnable permissionTipRunnable;
    /**
     * Serves both as the throttle window between shows and as the delay before showing when no
     * rationale is due.
     */
    private static long checkIntervalMs = 500;
    private static long lastShowTime = -1;

    public static void postGlobalPermissionTip(String permissionType) {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.requestPermissionTip, permissionType);
    }

    public static void postCurrentPermissionTip(String permissionType) {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.requestPermissionTip, permissionType);
    }

    public static void hidePermissionTips() {
        if (sPermissionTipView != null) {
            sPermissionTipView.hide(true, 0);
        }
    }

    public static void showPermissionTips(String permissionType, FrameLayout contentView) {
        Context context = contentView.getContext();
        // An Activity is needed to query the permission rationale; any other context makes the
        // call do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Drops a call that comes within 500 ms of the last accepted one. After a show at 1000 ms,
        // a call at 1300 ms returns because 300 is not above 500, while a call at 1600 ms goes
        // ahead.
        if (!(lastShowTime == -1 || Math.abs(now - lastShowTime) > checkIntervalMs)) {
            return;
        }
        // The time is recorded before the type is checked, so an unknown type still starts a new
        // throttle window.
        lastShowTime = now;
        String permission;
        String tipForPermission;
        switch (permissionType) {
            case "storage":
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                tipForPermission = LocaleController.getString("RequestPermissionTipForStorage", R.string.RequestPermissionTipForStorage);
                break;
            case "cameraScan":
            case "cameraTakePicture": {
                permission = Manifest.permission.CAMERA;
                tipForPermission = LocaleController.getString("RequestPermissionTipForCameraTake", R.string.RequestPermissionTipForCameraTake);
                break;
            }
            case "audioVoip":
            case "audioMessage":
                permission = Manifest.permission.RECORD_AUDIO;
                tipForPermission = LocaleController.getString("RequestPermissionTipForAudioVoip", R.string.RequestPermissionTipForAudioVoip);
                break;
            case "cameraAudio":
                permission = Manifest.permission.CAMERA;
                tipForPermission = LocaleController.getString("RequestPermissionTipForCameraAudio", R.string.RequestPermissionTipForCameraAudio);
                break;
            default:
                return;
        }
        boolean shouldShowRequestPermissionRationale = ((Activity) context).shouldShowRequestPermissionRationale(permission);
        // When the system would show a rationale, the tip is posted with no delay. Otherwise it
        // waits checkIntervalMs, and cancelPermissionTip can still unschedule it during that wait.
        AndroidUtilities.runOnUIThread(permissionTipRunnable = () -> {
            // A view built for another activity is detached and discarded, so that a new one is
            // created with this context.
            if (sPermissionTipView != null && sPermissionTipView.getContext() != context) {
                if (sPermissionTipView.getParent() != null) {
                    ((ViewGroup) sPermissionTipView.getParent()).removeView(sPermissionTipView);
                }
                sPermissionTipView = null;
            }
            if (sPermissionTipView == null) {
                // The view is created once and kept for later calls from the same activity, and
                // dropped when that activity is destroyed.
                sPermissionTipView = new UndoView(contentView.getContext(), null, true);
                sPermissionTipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Only a detach caused by the activity being destroyed clears the field.
                        // The remove-and-re-add below also detaches the view, and it must not
                        // discard it.
                        if (sPermissionTipView == v && ((Activity) v.getContext()).isDestroyed()) {
                            sPermissionTipView = null;
                        }
                    }
                });
                sPermissionTipView.setElevation(AndroidUtilities.dp(10));
                // Top-left with 15 side margins, and a top margin equal to the status bar height
                // in pixels divided by density.
                contentView.addView(sPermissionTipView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 15, AndroidUtilities.statusBarHeight / AndroidUtilities.density, 15, 0));
            }
            // Same activity but a different content layout: the view is moved over and keeps its
            // layout parameters. A freshly created view already has contentView as its parent and
            // skips this.
            if (sPermissionTipView.getParent() != contentView) {
                ViewGroup.LayoutParams params = sPermissionTipView.getLayoutParams();
                ((ViewGroup) sPermissionTipView.getParent()).removeView(sPermissionTipView);
                contentView.addView(sPermissionTipView, params);
            }
            sPermissionTipView.showWithAction(0, 28, tipForPermission);
        }, shouldShowRequestPermissionRationale ? 0 : checkIntervalMs);
    }

    /**
     * Whatever the grant results are, this ends by cancelling the pending tip and hiding the view.
     */
    public static void onRequestPermissionsResultCheck(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                break;
            }
        }
        cancelPermissionTip();
    }

    /**
     * Nulling the field makes a repeated call skip the unschedule step. The hide step runs every
     * time and does nothing when no view exists.
     */
    public static void cancelPermissionTip() {
        if (permissionTipRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(permissionTipRunnable);
            permissionTipRunnable = null;
        }
        hidePermissionTips();
    }
}
