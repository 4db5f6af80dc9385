/*
 * Static checks that choose which runtime permissions to ask for by Android API level: from 33
 * (Android 13) the notification and media-image permissions apply, and below 29 the legacy write
 * permission still applies.
 */
package org.calnelor.messenger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Which runtime permissions the running Android version asks for.
 */
public class PermissionsSetting {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean needsPostNotificationsPermission(Context context) {
        // Both parts must hold, so on API 30 this is false even when notifications are denied,
        // because the permission does not exist there.
        return Build.VERSION.SDK_INT >= 33 && !hasPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static boolean needsLegacyReadExternalStorage(Context context) {
        return Build.VERSION.SDK_INT < 33 && !hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static String[] getLegacyReadExternalStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean needsLegacyWritePermission(Context context) {
        // Example: on API 28 without write access this is true; on API 29 or later it is always
        // false.
        return Build.VERSION.SDK_INT < 29 && !hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static String[] getLegacyWritePermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String getPrimaryImagesPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
