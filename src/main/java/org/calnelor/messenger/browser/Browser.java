package org.calnelor.messenger.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.calnelor.messenger.FileLog;

/**
 * Opens links outside the app, in the system's browser.
 */
public class Browser {

    public static void openUrl(Context context, String url) {
        if (url != null) {
            openUrl(context, Uri.parse(url));
        }
    }

    public static void openUrl(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
