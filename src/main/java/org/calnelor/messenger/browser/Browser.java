/*
 * The String overload parses and forwards; the Uri overload ignores a null context or uri and
 * chooses the target by scheme alone.
 */
package org.calnelor.messenger.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.calnelor.messenger.FileLog;
import org.calnelor.ui.webview.WebViewActivity;

/**
 * Opens a link: web pages in the app's web view, anything else in whichever app handles it.
 */
public class Browser {

    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        openUrl(context, Uri.parse(url));
    }

    public static void openUrl(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // Scheme matching ignores case and is null-safe, so a uri with no scheme takes the intent
        // path.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.open(context, uri.toString());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a context that is not an activity start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the uri, startActivity throws; the error is logged and the
            // call returns normally.
            FileLog.e(e);
        }
    }
}
