/*
 * Shows a tip telling the user a permission is missing, either by posting a requestPermissionTip
 * notification (globally or for the selected account) or by showing it directly in a given
 * FrameLayout. showPermissionTips rate-limits calls through lastShowTime, maps the case string to
 * a tip text and a permission, and schedules a runnable on the UI thread that lazily creates one
 * shared UndoView and moves it into the target container. When no rationale is needed, the
 * runnable is delayed by checkIntervalMs, so onRequestPermissionsResultCheck or
 * cancelPermissionTip can drop it within that window. All state is static and shared by every
 * caller.
 */
package org.telegram.ui.tools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnelor.aim.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.UndoView;

/**
 * 权限弹窗工具类
 */
public class PermissionTipUtils {


    /**
     * Serves both as the minimum gap between two accepted calls and as the display delay when no
     * rationale is needed, in uptimeMillis milliseconds.
     */
    private static long checkIntervalMs = 500;

    /**
     * A single tip view reused across calls and reattached to whichever container the latest call
     * passes.
     */
    private static UndoView sPermissionTipView;

    /**
     * Non-null only between scheduling and running, which is what cancelPermissionTip checks.
     */
    private static Runnable permissionTipRunnable;

    /**
     * Uptime of the last accepted call; -1 means none yet, so the first call is never throttled.
     */
    private static long lastShowTime = -1;

    public static void postGlobalPermissionTip(String notificationCase) {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.requestPermissionTip, notificationCase);
    }

    /**
     * Posts the same notification as postGlobalPermissionTip, but only to the selected account's
     * NotificationCenter.
     */
    public static void postCurrentPermissionTip(String notificationCase) {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.requestPermissionTip, notificationCase);
    }

    /**
     * Does nothing if no tip view has been created yet.
     */
    public static void hidePermissionTips() {
        if (sPermissionTipView != null) {
            sPermissionTipView.hide(true, 0);
        }
    }

    public static void showPermissionTips(String notificationCase, final FrameLayout undoView) {
        String tip;
        String permission;
        Context context = undoView.getContext();
        // A non-Activity context can't be asked about permission rationale, so nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        // Example: with lastShowTime 1000, a call at 1400 is dropped (400 <= 500), while one at
        // 1501 goes through and becomes the new lastShowTime.
        if (lastShowTime != -1 && Math.abs(currentTime - lastShowTime) <= checkIntervalMs) {
            //两次提示之间间隔不超过checkIntervalMs，不予显示
            return;
        } else {
            lastShowTime = currentTime;
        }
        // lastShowTime is already updated at this point, so even an unknown case that returns
        // below starts a new throttle window.
        switch (notificationCase) { // 缺失权限弹窗提示
            case "audioVoip":
            case "audioMessage":
                tip = LocaleController.getString("RequestPermissionTipForAudioVoip", R.string.RequestPermissionTipForAudioVoip);
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case "storage":
                tip = LocaleController.getString("RequestPermissionTipForStorage", R.string.RequestPermissionTipForStorage);
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "cameraTakePicture":
            case "cameraScan":
                tip = LocaleController.getString("RequestPermissionTipForCameraTake", R.string.RequestPermissionTipForCameraTake);
                permission = Manifest.permission.CAMERA;
                break;
            default:
                return;
        }
        // Below Android 6.0 this is always true; on later versions it is true whenever the
        // Activity reports that no rationale is needed.
        boolean requestFirstTime = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !((Activity) context).shouldShowRequestPermissionRationale(permission);
        permissionTipRunnable = () -> {
            // Clearing this first marks the task as run, so a later cancelPermissionTip has
            // nothing to cancel.
            permissionTipRunnable = null;
            if (sPermissionTipView == null) {//将tipView默认添加到页面上
                sPermissionTipView = new UndoView(undoView.getContext(), null, true);
                sPermissionTipView.setElevation(AndroidUtilities.dp(10));
                // Full width and wrap-content height, pinned top-left, with a top margin of
                // statusBarHeight divided by density and 15 on the left and right.
                undoView.addView(sPermissionTipView, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.LEFT, 15, AndroidUtilities.statusBarHeight / AndroidUtilities.density, 15, 0));
            }

            // The shared view may still belong to an earlier container; it is detached and
            // re-added here with its old layout params, because a view can have only one parent.
            if (sPermissionTipView.getParent() != undoView) {
                ViewGroup.LayoutParams layoutParams = sPermissionTipView.getLayoutParams();
                ((ViewGroup) sPermissionTipView.getParent()).removeView(sPermissionTipView);
                undoView.addView(sPermissionTipView, layoutParams);
            }
            sPermissionTipView.showWithAction(0, 28, tip);
        };
        //无需说明权限理由时延时显示，期间可由 cancelPermissionTip 取消
        long delay = requestFirstTime ? checkIntervalMs : 0;//0代表立即调用
        AndroidUtilities.runOnUIThread(permissionTipRunnable, delay);
    }

    public static void onRequestPermissionsResultCheck(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;//6.0以前

        // Starts true, so an empty result counts as a denial and also cancels the tip.
        boolean isAlwaysDeny = grantResults.length == 0;//空数组视为未授权
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permissions[i])) {//任一权限未授予且无需说明理由时，取消提示
                isAlwaysDeny = true;
                break;
            }
        }
        if (isAlwaysDeny)
            cancelPermissionTip();
    }

    public static void cancelPermissionTip() {//取消PermissionTip
        if (permissionTipRunnable != null) {
            // Cancels only within checkIntervalMs of lastShowTime. Example: for a tip scheduled at
            // 1000 with a 500 delay, a call at 1300 cancels it; by 1500 the tip has run and
            // cleared permissionTipRunnable.
            if (Math.abs(SystemClock.uptimeMillis() - lastShowTime) < checkIntervalMs) {
                //时间满足，拦截该提示
                AndroidUtilities.cancelRunOnUIThread(permissionTipRunnable);
                permissionTipRunnable = null;
            }
        }
    }

}
