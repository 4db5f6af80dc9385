/*
 * Tests ReminderInAppPopupAlert under Robolectric. show() adds one popup view to a root
 * FrameLayout. That view's CommonBridgeWebView loads the given URL with the webview_app JavaScript
 * interface attached. The popup goes away after a bridge call of app.closeWebview or a click on
 * its close button. Robolectric's web view loads nothing, so each test calls the web view client's
 * callbacks by hand and idles the main looper so posted work runs before each assertion.
 */
package org.calnelor.ui.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.ui.Components.ReminderInAppPopupAlert;
import org.calnelor.ui.LaunchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReminderInAppPopupAlertTest {
    /**
     * Follows the popup's whole life: it shows after the page finishes and is removed when the
     * page asks the bridge to close the web view.
     */
    @Test
    public void popup() throws Exception {
        LaunchActivity main = TestApp.startMain();
        FrameLayout root = new FrameLayout(main);
        // -1 is MATCH_PARENT for both sizes, so the root fills the activity's content area.
        main.addContentView(root, new ViewGroup.LayoutParams(-1, -1));
        ReminderInAppPopupAlert.show(root, "http://127.0.0.1:1/notice");
        assertEquals(1, root.getChildCount());
        CommonBridgeWebView webView = root.getChildAt(0).findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/notice", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("webview_app"));
        // The shadow is given a defined hit test result before any client callback runs against
        // the web view.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        webView.getInfoWebViewClient().onPageFinished(webView, "http://127.0.0.1:1/notice");
        TestApp.idle();
        assertEquals(android.view.View.VISIBLE, root.getChildAt(0).getVisibility());
        // These two URLs act out the bridge script. The first says messages are queued. The second
        // returns the queue as URL-encoded JSON holding one app.closeWebview call with callback id
        // cb_1.
        webView.getInfoWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        webView.getInfoWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + java.net.URLEncoder.encode("[{\"handlerName\":\"app.closeWebview\",\"data\":\"\",\"callbackId\":\"cb_1\"}]", "UTF-8"));
        // Advances the main looper by one second, so tasks posted with a delay of up to that long
        // run before the child count is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestApp.idle();
        assertEquals(0, root.getChildCount());
    }

    /**
     * Closing with ibClose before the page finishes removes the popup, and a load that finishes
     * afterwards must not bring it back, so the count stays 0 both times.
     */
    @Test
    public void closedBeforeThePageLoads() {
        LaunchActivity main = TestApp.startMain();
        FrameLayout root = new FrameLayout(main);
        main.addContentView(root, new ViewGroup.LayoutParams(-1, -1));
        ReminderInAppPopupAlert.show(root, "http://127.0.0.1:1/notice");
        CommonBridgeWebView webView = root.getChildAt(0).findViewById(R.id.webView);
        root.getChildAt(0).findViewById(R.id.ibClose).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, root.getChildCount());
        webView.getInfoWebViewClient().onPageFinished(webView, "http://127.0.0.1:1/notice");
        TestApp.idle();
        assertEquals(0, root.getChildCount());
    }
}
