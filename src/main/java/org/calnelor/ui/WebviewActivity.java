/*
 * Shows one web page as a screen on the fragment stack. The title is the given one or, when that
 * is empty, the URL. The WebView is created in createView and destroyed together with the screen.
 */
package org.calnelor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.aim.R;

import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;

/**
 * A web page inside the main screen's stack.
 */
public class WebviewActivity extends BaseFragment {
    private final String title;
    private final String url;
    private WebView webView;

    public WebviewActivity(String url) {
        this(null, url);
    }

    public WebviewActivity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public static boolean supportWebview() {
        return true;
    }

    /**
     * Whether this page asked for the scanned text back; no page here does.
     */
    public boolean needReturnData(String result) {
        return false;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // isEmpty treats null and empty alike, so the one-argument constructor shows the URL as
        // the title.
        actionBar.setTitle(TextUtils.isEmpty(title) ? url : title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        fragmentView = webView;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        // The WebView is destroyed and cleared before the superclass runs. The null check covers a
        // screen whose view was never built.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onFragmentDestroy();
    }
}
