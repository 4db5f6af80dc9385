/*
 * Steers navigation inside the bridge WebView and reports the page lifecycle to the host. Loads
 * are filtered: empty and certain special URLs are consumed, tel: links go to the dialer, and only
 * http, https and yy URLs reach the jsbridge base class. Every new URL is pushed onto urlHistory,
 * which getPreviousUrl uses when the WebView's own back list has no earlier entry. Page start and
 * finish toggle the progress bar and mIsLoading, and they are forwarded, with load errors, to the
 * registered IWebViewOperationCallback.
 */
package org.calnelor.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.util.Stack;

import org.calnelor.messenger.ActivityManager;
import org.calnelor.messenger.FileLog;

public class InfoBridgeWebViewClient extends BridgeWebViewClient {
    private static final String TAG = InfoBridgeWebViewClient.class.getSimpleName();
    private ProgressBar progressBar;
    private String mCurPageUrl;
    private boolean mIsLoading;
    private Context context;
    private CommonBridgeWebView infoBridgeWebView;
    private IWebViewOperationCallback webViewOperationCallback;
    private boolean needClearHistory = false;
    /**
     * Every URL routed through this client, newest on top. It is only ever pushed here, never
     * popped.
     */
    private Stack<String> urlHistory = new Stack<>();


    public InfoBridgeWebViewClient(Context context, CommonBridgeWebView infoBridgeWebView) {
        super(infoBridgeWebView);
        this.context = context;
        this.infoBridgeWebView = infoBridgeWebView;
        this.progressBar = infoBridgeWebView.getProgressbar();
    }

    public String getCurPageUrl() {
        return mCurPageUrl;
    }


    public void registerWebViewOperationCallback(IWebViewOperationCallback webViewOperationCallback) {
        this.webViewOperationCallback = webViewOperationCallback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs are consumed, so nothing loads.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // URLs for which WebURLUtils.dingNotSupportToast returns true are consumed without
        // loading.
        if (WebURLUtils.dingNotSupportToast(url)) {
            return true;
        }
        FileLog.e("{shouldOverrideUrlLoading}url=" + url);
        WebView.HitTestResult result = view.getHitTestResult();

        // Matching URLs are recorded, but the WebView loads WebURLUtils.DINGDING_DOC in their
        // place.
        if (WebURLUtils.shouldOverrideDingUrl(url)) {

            urlHistory.push(url);
            view.loadUrl(WebURLUtils.DINGDING_DOC);
            return true;

        }


        // A URL equal to the current one is not recorded, so reloads don't stack duplicates.
        if (!url.equals(view.getUrl())) {
            urlHistory.push(url);
        }

        // With no hit test result the URL loads directly in this WebView, skipping the tel and
        // scheme checks below.
        if (result == null) {
            view.loadUrl(url);
            return true;
        }

        // Only logs details; the routing below is the same either way.
        if (TextUtils.isEmpty(result.getExtra()) || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            FileLog.e("重定向: " + result.getType() + " && EXTRA（）= " + result.getExtra() + "------");
            FileLog.e("GetURL: " + view.getUrl() + "\n" + "getOriginalUrl()" + view.getOriginalUrl());
            FileLog.e("URL: " + url);
        }

        // tel: links open through ACTION_VIEW. If no app handles them, the link is still consumed.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FileLog.e("{shouldOverrideUrlLoading}no activity for url=" + url);
            }
            return true;
        }

        // Only http, https and yy URLs go to BridgeWebViewClient; others, such as mailto:, are
        // consumed and nothing happens.
        if (isValidUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);


        } else {
            return true;
        }
    }

    private boolean isValidUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("yy://");
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // The request overload routes through the string overload, so both paths follow the same
        // rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load, so pages with certificate problems are not shown.
        if (handler != null) {
            handler.cancel();
        }
    }

    private String finishActivityAction = "http://custom_operation/finish_activity";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap black) {
        super.onPageStarted(view, url, black);
        FileLog.e("{onPageStarted}url=" + url);
        // Pages signal the host to close by navigating to this pseudo URL
        if (finishActivityAction.equals(url)) {
            Activity currentAct = ActivityManager.getInstance().getCurrentActivity();
            if (currentAct != null && !currentAct.isDestroyed()) {
                currentAct.finish();
            }
        }
        // Finishing the activity does not stop the rest: the URL is still recorded, the bar shown
        // and the callback told.
        mCurPageUrl = url;
        showProgressDialog();

        mIsLoading = true;
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onPageStarted(view, url, black);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FileLog.e("{onPageFinished}url=" + url);
        mCurPageUrl = url;
        dismissProgressDialog();

        if (mIsLoading) {
            mIsLoading = false;
        }
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onPageLoadFinish(view, url);
        }


    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        FileLog.e("{onReceivedError}failingUrl=" + failingUrl);
        // Errors hide the bar and are forwarded with the failing URL.
        dismissProgressDialog();
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onReceivedError(view, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        FileLog.e("{onReceivedHttpError}url=" + request.getUrl().toString());


    }

    private boolean isErrUrlValid(String url) {
        return !url.endsWith(".ico") && !url.endsWith(".jpg") && !url.endsWith(".png") && !url.endsWith(".gif");
    }


    public void showProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressDialog() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        FileLog.w(TAG + "{doUpdateVisitedHistory}needClearHistory=" + needClearHistory);
        // One-shot flag. Once set, the next history update clears the back list, so the page just
        // loaded becomes the only entry.
        if (needClearHistory) {
            view.clearHistory();
            needClearHistory = false;
        }
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }


    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Always grants double the estimate; for example, an estimate of 5 MB gives a 10 MB quota.
        quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
    }



    public String getPreviousUrl() {
        String previousUrl = null;
        // Prefers the WebView's back list, taking the entry before the current index. At index 0
        // it falls back to the second-newest urlHistory entry: history [a, b, c] gives b. With
        // fewer than two entries it returns null.
        WebBackForwardList webBackForwardList = infoBridgeWebView.copyBackForwardList();
        int i = webBackForwardList.getCurrentIndex();
        if (i > 0) {
            previousUrl = webBackForwardList.getItemAtIndex(i - 1).getUrl();
        } else {
            if (urlHistory.size() > 1) {
                previousUrl = urlHistory.get(urlHistory.size() - 2);
            }
        }

        return previousUrl;
    }

}
