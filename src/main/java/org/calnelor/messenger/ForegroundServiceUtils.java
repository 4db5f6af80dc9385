/*
 * The three-argument startForeground exists only from Android Q (API 29), so start falls back to
 * the two-argument form on older versions and ignores type there; dataSyncType returns 0 on those
 * versions to match.
 */
package org.calnelor.messenger;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

/**
 * Starts a service in the foreground, with the service type newer Android versions ask for.
 */
public class ForegroundServiceUtils {

    public static int dataSyncType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0;
    }

    public static void start(Service service, int id, Notification notification, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, type);
        } else {
            service.startForeground(id, notification);
        }
    }
}
