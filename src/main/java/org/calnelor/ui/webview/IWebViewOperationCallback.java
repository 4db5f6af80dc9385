/*
 * Implementers override only the events they need. WebViewFragment overrides the title, file
 * chooser and permission tip events. CommonBridgeWebView hands one registered callback to both of
 * its clients.
 */
package org.calnelor.ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What a page's host hears from the web view's clients: loading, title, errors, the file
 * chooser's callback, new windows and permission tips. Every method has an empty default.
 */
public interface IWebViewOperationCallback {
    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onPageLoadFinish(WebView view, String url) {
    }

    default void onReceivedError(WebView view, String failingUrl) {
    }

    default void onProgressChanged(WebView view, int newProgress) {
    }

    default void onReceivedTitle(WebView view, String title) {
    }

    /** The page's file chooser waits for this callback to hear the picked files. */
    default void setValueCallback(ValueCallback<Uri[]> callback) {
    }

    /**
     * This is the only default that does more than nothing: it returns true, so an implementer
     * that ignores new windows still answers true to every request.
     */
    default boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return true;
    }

    default void requestPermissionTip(String tipType) {
    }
}
