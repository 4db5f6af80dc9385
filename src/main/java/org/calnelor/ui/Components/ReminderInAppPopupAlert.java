/*
 * Shows a web page as a banner pinned near the top of a given root view and removes it again when
 * it is closed, fails to load or is asked to finish by the page. Each show call appends its URL to
 * one static list and a new alert to another, and destroyView removes both; check logs when the
 * two list sizes differ. Within one alert, init inflates the layout, wires the close button and JS
 * bridge, adds the view hidden and starts loading. The page-finished, load-error and content-ready
 * callbacks then feed showContentMaybe, which dismisses, reveals or animates the banner in. The
 * isClosed flag stops showContentMaybe, dismissSelf and the height update from acting after a
 * dismissal.
 */
package org.calnelor.ui.Components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.databinding.LayoutPopupNotificationBinding;
import org.calnelor.ui.tools.utils.CookieHelper;
import org.calnelor.ui.webview.CloudDiskHybridOperation;
import org.calnelor.ui.webview.CommonBridgeWebView;
import org.calnelor.ui.webview.IWebViewOperationCallback;
import org.calnelor.ui.webview.JSInterfaceListenerEmpty;

public class ReminderInAppPopupAlert implements IWebViewOperationCallback {
    private static final String TAG = "ReminderInAppPopupAlert";
    private static ReminderInAppPopupAlert sInstance;
    private LayoutPopupNotificationBinding mBinding = null;
    private String mCurUrl = null;
    /**
     * Set only by an error whose URL matches mCurUrl, and read by showContentMaybe to choose an
     * immediate dismissal.
     */
    private boolean mLoadFailed = false;
    /**
     * Becomes true when the page's JS reports webContentReady, after which showContentMaybe only
     * makes the view visible without animating.
     */
    private Boolean mShowWebPage = false;
    /**
     * Kept parallel to sPopups, one entry per live alert, which is what check compares.
     */
    private static final ArrayList<String> sUrls = new ArrayList<>();
    private static final ArrayList<ReminderInAppPopupAlert> sPopups = new ArrayList<>();
    private boolean isClosed = false;

    /**
     * 显示提醒弹窗
     */
    public static void show(ViewGroup pRoot, String popupUrl) {
        showNewPopup(pRoot, popupUrl);
    }

    /**
     * The URL is added before the alert so that both lists have grown by one when check runs, and
     * init follows so any later callback sees the alert already registered.
     */
    private static void showNewPopup(ViewGroup pRoot, String popupUrl) {
        addUrl(popupUrl, true);
        ReminderInAppPopupAlert alert = new ReminderInAppPopupAlert();
        sPopups.add(alert);
        check();
        alert.init(pRoot, popupUrl);
    }

    private static void check() {
        if(sUrls.size() != sPopups.size()){
            FileLog.e(TAG + " has some error, urls.size = " + sUrls.size() + sUrls + ", alerts.size = " + sPopups.size());
        }
    }

    /**
     * Every current caller passes toTop as true, so a URL already present is appended again; two
     * popups for the same URL then hold two entries, and each destroyView removes one.
     */
    private static void addUrl(String pUrl, boolean toTop) {
        if(toTop || !sUrls.contains(pUrl)){
            sUrls.add(pUrl);
        }
        showLog();
    }

    private static void initInstance(ViewGroup pRoot, String popupUrl) {
        sInstance = new ReminderInAppPopupAlert();
        sInstance.init(pRoot, popupUrl);
    }

    private void loadUrl(String url, boolean toTop){
        FileLog.d(TAG + " url: " + url + ", isInit: " + toTop);
        mCurUrl = url;
        // INVISIBLE rather than GONE keeps the view in layout so it is measured while the page
        // loads, which animateIn relies on.
        makeInvisible(true);

        mBinding.webView.loadUrl(mCurUrl);
    }

    private void init(ViewGroup pRoot, String popupUrl) {
        mBinding = LayoutPopupNotificationBinding.inflate(LayoutInflater.from(pRoot.getContext()), pRoot, false);
        mBinding.ibClose.setOnClickListener(v -> {
            dismissSelf(true);
        });
        CookieHelper.synCookies(mBinding.webView);
        // CloudDiskHybridOperation设置JS处理的所有回调
        registerJsInterface(mBinding.webView);
        // The cast works because inflating with pRoot as parent gives the root view layout params
        // generated by pRoot.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBinding.getRoot().getLayoutParams();
        lp.topMargin = AndroidUtilities.statusBarHeight;
        ((ViewGroup.MarginLayoutParams) mBinding.getRoot().getLayoutParams()).setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.topMargin);
        pRoot.addView(mBinding.getRoot());

        // 点击无反应
        mBinding.getRoot().setOnClickListener(v -> {});

        // 长按无反应
        mBinding.webView.setOnLongClickListener(v -> true);

        loadUrl(popupUrl, true);

        mBinding.webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int realWebViewWidth = mBinding.webView.getMeasuredWidth();
                // Fixes a 720:390 aspect from the measured width, e.g. width 1080 gives
                // ceil(1080*390/720) = 585. The listener removes itself, so this runs on the first
                // pre-draw only, and getHtmlBodyHeight can override it later.
                int newWebViewHeight = (int) Math.ceil(realWebViewWidth * 390.0 / 720.0);
                mBinding.webView.getLayoutParams().height = newWebViewHeight;
                mBinding.webView.requestLayout();
                mBinding.webView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mBinding.webView.registerWebViewOperationCallback(this);
    }

    private void registerJsInterface(CommonBridgeWebView webView) {
        new CloudDiskHybridOperation().registerHandler(webView, new JSInterfaceListenerEmpty() {
            @Override
            public void finishActivity() {
                dismissSelf(true);
            }

            @Override
            public void webContentReady() {
                mShowWebPage = true;
                showContentMaybe();
            }
        });
        // Exposes getHtmlBodyHeight to page scripts under the name webview_app.
        webView.addJavascriptInterface(this, "webview_app");
    }

    /**
     * 根据网页内容的高度设置webview的高度
     *
     * @param scrollHeight 内容高度(dp)
     */
    @JavascriptInterface
    public void getHtmlBodyHeight(String scrollHeight) {
        // The page must pass a whole number in dp; text such as "120.5" makes parseInt throw.
        int h = Integer.parseInt(scrollHeight);
        FileLog.d(TAG + " getBodyHeight:scrollHeight " + scrollHeight + ",h = " + h);
        // Views may only be changed on the UI thread. After a dismissal isClosed is true, so a
        // late report leaves the view alone.
        AndroidUtilities.runOnUIThread(() -> {
            if(isClosed){
                return;
            }
            mBinding.webView.getLayoutParams().height = AndroidUtilities.dp(h);
            mBinding.webView.requestLayout();
        });
    }

    /**
     * 判断弹窗是否在显示
     *
     * @return true: 在显示, false: 没显示
     */
    public static boolean isShowing() {
        return sInstance != null && sInstance.mBinding != null;
    }

    @Override
    public void onPageLoadFinish(WebView view, String url) {
        showContentMaybe();
    }

    @Override
    public void onReceivedError(WebView view, String url) {
        // Errors reported for any URL other than the one this alert loaded are ignored.
        if(TextUtils.equals(mCurUrl, url)){
            FileLog.d(TAG + " load page url failed, url = " + url);
            mLoadFailed = true;
        }
    }

    /**
     * Can run twice, once from onPageLoadFinish and once from webContentReady. If the load
     * finishes first, the banner animates in; the later ready signal then only keeps it visible. A
     * recorded failure overrides both.
     */
    private void showContentMaybe() {
        if(isClosed){
            return;
        }
        showAlertLog();
        if(mLoadFailed){
            dismissSelf(false);
        }
        else if (mShowWebPage){
            // 调整控件高度
            adjustHeightFromWebpage();
            makeInvisible(false);
        }
        else {
            // 请求加载完成但js还没生成
            adjustHeightFromWebpage();
            animateIn();
        }
    }

    private void adjustHeightFromWebpage() {
    }

    private void animateIn() {
        final View view = mBinding.getRoot();
        // Offset pushes the view fully above its parent's top, e.g. top 24 and height 300 start it
        // at -324.
        float offset = view.getTop() + view.getMeasuredHeight();
        view.setTranslationY(-offset);
        view.setAlpha(0);

        makeInvisible(false);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0)
                , ObjectAnimator.ofFloat(view, View.ALPHA, 1)
        );
        set.setDuration(400);
        set.setInterpolator(CubicBezierInterpolator.EASE_OUT_QUINT);
        set.start();
    }

    private void animateOut(boolean animated) {
        // The non-animated path is used on load failure, so a banner the user never saw is removed
        // at once.
        if(!animated){
            destroyView();
            return;
        }
        final View view = mBinding.getRoot();
        float offset = view.getTop() + view.getMeasuredHeight();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -offset)
                , ObjectAnimator.ofFloat(view, View.ALPHA, 0)
        );
        set.setDuration(180);
        set.setInterpolator(CubicBezierInterpolator.EASE_OUT);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                destroyView();
            }
        });
        set.start();
    }

    private void makeInvisible(boolean isInvisible){
        mBinding.getRoot().setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    private void dismissSelf(boolean animated){
        if(isClosed){
            return;
        }
        // Set before the animation starts so repeated close taps or a JS finish during the exit
        // animation do not start it twice.
        isClosed = true;
        animateOut(animated);
    }

    private static void showLog() {
        FileLog.d(TAG + " loadFailed = " + (sInstance != null ? sInstance.mLoadFailed : null) + " size = " + sUrls.size() + sUrls + ", alerts.size = " + sPopups.size());
    }

    private void showAlertLog() {
        FileLog.d(TAG + "url = " + mCurUrl + ", loadFailed = " + mLoadFailed
                + ", urls.size = " + sUrls.size() + sUrls + ", alerts.size = " + sPopups.size());
    }

    private void destroyView(){
        // mBinding is cleared only when the view was attached, and the list cleanup below runs in
        // either case.
        if(mBinding != null && mBinding.getRoot().getParent() != null){
            ((ViewGroup)mBinding.getRoot().getParent()).removeView(mBinding.getRoot());
            mBinding = null;
        }

        showAlertLog();
        // Removes the first entry equal to this alert's URL, matching one addUrl call, so the two
        // list sizes stay equal.
        sUrls.remove(mCurUrl);
        sPopups.remove(this);
        showAlertLog();
        check();

        sInstance = null;
    }
}
