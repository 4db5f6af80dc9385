/*
 * A JS-bridge web view with app-specific clients. init runs after the superclass constructor: it
 * turns on DOM storage, creates the chrome client with the progress bar, and installs a download
 * listener. The view client is supplied through the generateBridgeWebViewClient override, which
 * keeps its instance for getCurPageUrl and for callback registration. Hosts call setFragment and
 * registerWebViewOperationCallback before loading, as WebViewFragment does, and both calls are
 * forwarded to the clients.
 */
package org.calnelor.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.io.File;
import java.util.HashMap;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.tools.utils.download.DownloadUtil;

/**
 * The app's web view for pages and cloud documents: a JS-bridge web view with the app's own
 * clients (link routing, finish URL, file chooser, camera, permission tips) and a thin
 * progress bar along its top.
 */
public class CommonBridgeWebView extends BridgeWebView {
    private boolean destroyed;
    private ProgressBar progressbar;
    /**
     * Set only in generateBridgeWebViewClient, which is why getCurPageUrl checks it for null.
     */
    private InfoBridgeWebViewClient webViewClient;
    private InfoBridgeWebChromeClient webChromeClient;

    public CommonBridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getSettings().setDomStorageEnabled(true);
        // getProgressbar creates and attaches the bar on this first call, so the chrome client and
        // later callers share one instance.
        webChromeClient = new InfoBridgeWebChromeClient(context, getProgressbar(), this);
        setWebChromeClient(webChromeClient);
        // A download link goes to the system's download manager, with the page's cookies.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            HashMap<String, Object> headers = new HashMap<>();
            // The cookies the web view holds for this URL are attached, so a download that depends
            // on the page's session is sent with it.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                headers.put("Cookie", cookie);
            }
            // The file name is guessed from the URL, the Content-Disposition header and the MIME
            // type.
            DownloadUtil.startDownload(url, URLUtil.guessFileName(url, contentDisposition, mimeType), userAgent, headers);
        });
    }

    @Override
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        webViewClient = new InfoBridgeWebViewClient(getContext(), this);
        return webViewClient;
    }

    public ProgressBar getProgressbar() {
        if (progressbar == null) {
            // A horizontal bar with a maximum of 100 matches WebView's 0 to 100 page progress.
            progressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressbar.setMax(100);
            // WebView's LayoutParams take width, height, x and y: here full width, 3 dp tall, at
            // the top-left corner, drawn over the page.
            addView(progressbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(3), 0, 0));
        }
        return progressbar;
    }

    /** The page now showing, as the client last saw it start or finish. */
    public String getCurPageUrl() {
        return webViewClient != null ? webViewClient.getCurPageUrl() : null;
    }

    public InfoBridgeWebViewClient getInfoWebViewClient() {
        return webViewClient;
    }

    public InfoBridgeWebChromeClient getInfoWebChromeClient() {
        return webChromeClient;
    }

    public void registerWebViewOperationCallback(IWebViewOperationCallback callback) {
        // Both clients get the same callback, so loading events and chrome events such as the
        // title and file chooser reach one host.
        webViewClient.registerWebViewOperationCallback(callback);
        webChromeClient.registerWebViewOperationCallback(callback);
    }

    /** Camera and file picks are started for this fragment's result. */
    public void setFragment(Fragment fragment) {
        webChromeClient.setFragment(fragment);
    }

    public File getCameraFile() {
        return webChromeClient.getCameraFile();
    }

    public boolean getCameraPermission() {
        return webChromeClient.getCameraPermission();
    }

    public boolean isWebViewDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set before the superclass teardown, so anything that checks
        // isWebViewDestroyed during or after destroy sees true.
        destroyed = true;
        super.destroy();
    }
}
