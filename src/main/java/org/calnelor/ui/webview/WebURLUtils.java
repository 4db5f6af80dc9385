/*
 * Classifies web page addresses, turns download requests into saved files, and injects script
 * assets into a CommonBridgeWebView. Most URL predicates are plain string checks that return false
 * on null or empty input; shouldOverrideDingUrl and dingNotSupportToast have no such check and
 * need a non-null URL. Downloads take three routes: data URLs are decoded in Java, blob URLs are
 * fetched by injected JavaScript that hands a data URL to AndroidBlod.onBlobDataReady, and other
 * URLs go to ImageLoader. Script injection is timed with postDelayed, and each asset run checks
 * isWebViewDestroyed first.
 */
package org.calnelor.ui.webview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.dormerex.http.RetrofitServiceManager;
import com.dormerex.http.ServerUtils;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.calnelor.aim.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.ImageLoader;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.PermissionsSetting;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.tools.utils.PermissionTipUtils;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.ConnectionsManager;

public class WebURLUtils {
    public static String PRIVACY_AGREEMENT = "https://portal.example/privacy.htm";
    public static String USER_AGREEMENT = "https://portal.example/agreement.htm";
    public static String TOOL_WUYUE = "http://kq.game.example/wuyue/im.php";
    public static String TOOL_FENGQU = "http://kq.game.example/fengqu/im.php";
    public static String TOOL_WEATHER = "https://tianqi.qq.com/";
    public static String TOOL_YOUKA = "http://attendance.corp.example:8887/index.html#/";
    public static String TOOL_TRANSLATE = "https://translate.google.cn/";
    public static String TOOL_DISTINGUISH = "https://pdf2docx.com/zh/";
    /**
     * Built once, when the class is initialized, from the mBaseUrl value at that moment;
     * getCloudDiskUrl rebuilds the same string on every call, so it follows any later change to
     * mBaseUrl.
     */
    public static String CLOUD_DISK = RetrofitServiceManager.mBaseUrl + "apps/files";
    public static String CLOUD_DISK_BIND_USER = "file:///android_asset/cloud_disk_bind/bindDomainUser.html";
    public static String CLOUD_DISK_BIND_USER_ERR = "file:///android_asset/cloud_disk_bind/netError.html";
    public static String linkOfRecord = "https://beian.miit.gov.cn/#/home";
    /**
     * Copied from ServerUtils.dingDoc at class initialization; getDingDocDisk, getDingDocDisk2 and
     * isDingDcUrl all use this copy rather than the source field.
     */
    public static String DINGDING_DOC = ServerUtils.dingDoc;
    public static String AnnualMeeting = "https://nh.game.example";
    public static String AnnualMeetingTest = "http://testnh.game.example";
    public static String AnnualMeetingDev = "http://10.225.23.6";

    public static String getCloudDiskUrl() {
        return RetrofitServiceManager.mBaseUrl + "apps/files";
    }

    public static String getDingDocDisk() {
        return DINGDING_DOC + "/i/desktop";
    }

    public static String getDingDocDisk2() {
        return DINGDING_DOC + "/desktop";
    }

    /**
     * Exact string match against the two desktop addresses, so a trailing slash, query or fragment
     * makes the result false.
     */
    public static boolean isDingDcIndex(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals(WebURLUtils.getDingDocDisk()) || url.equals(WebURLUtils.getDingDocDisk2());
    }

    public static boolean isDingDcUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Prefix match on DINGDING_DOC; any URL that contains the 「 character is rejected even
        // when the prefix matches.
        return url.startsWith(WebURLUtils.DINGDING_DOC) && !url.contains("「");
    }

    public static boolean isNextCloudURl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("https://testnextcloud.portal.example/") ||
                url.startsWith("https://testnextcloud.portal.example/") ||
                url.startsWith("https://nextcloud.portal.example/");
    }

    /**
     * Returns null for an empty message; otherwise msgStr is appended as a path segment as it
     * stands, with no encoding, followed by a fixed preview query string.
     */
    public static String getCloudFileImageThumbUrl(String msgStr) {
        if (TextUtils.isEmpty(msgStr)) {
            return null;
        }
        return RetrofitServiceManager.mBaseUrl + "apps/files_sharing/publicpreview/" + msgStr + "?x=100y=100&a=true&scalingup=0";
    }

    public static boolean isAnnualMeeting(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Uses startsWithHost instead of a bare startsWith, so a host that merely begins with one
        // of these bases does not count.
        return startsWithHost(url, AnnualMeeting)
                || startsWithHost(url, AnnualMeetingTest)
                || startsWithHost(url, AnnualMeetingDev);
    }

    /**
     * Requires url to start with base and the match to end at a host boundary. With base B: B,
     * B/x, B:81, B?q and B#f all match, but B1 or B.other do not, because the next character is
     * not one of / : ? #. Without this, a numeric host base would also match a longer number that
     * starts with the same digits.
     */
    private static boolean startsWithHost(String url, String base) {
        if (!url.startsWith(base)) {
            return false;
        }
        if (url.length() == base.length()) {
            return true;
        }
        char c = url.charAt(base.length());
        return c == '/' || c == ':' || c == '?' || c == '#';
    }

    /**
     * Expects value shaped as data:<mime>[;base64],<payload>. Trace for
     * data:image/png;base64,AAAA: header is data:image/png;base64, substring(5) drops the data:
     * prefix to give image/png, the extension is png, and AAAA is base64-decoded. Null input, a
     * missing comma, a header shorter than five characters or invalid base64 all throw, and the
     * catch reports false to the listener when one is given.
     */
    public static void handleDataUrlDownload(String value, AndroidUtilities.DownloadImageListener downloadListener) {
        try {
            String[] parts = value.split(",");
            String header = parts[0];
            String data = parts[1];
            String mimeType = header.split(";")[0].substring(5);
            String fileExtension = getExtensionFromMimeType(mimeType);
            byte[] imageBytes;
            // The header only has to contain base64 anywhere; otherwise the payload is stored as
            // its UTF-8 bytes as it stands.
            if (header.contains("base64")) {
                imageBytes = Base64.decode(data, Base64.DEFAULT);
            } else {
                imageBytes = data.getBytes(StandardCharsets.UTF_8);
            }
            // Produces IMG_ followed by the local date and time to the second, then a dot and the
            // extension, so the name carries no part of the source URL.
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "." + fileExtension;
            AndroidUtilities.saveFile(fileName, imageBytes, fileExtension, downloadListener);
        } catch (Exception e) {
            if (downloadListener != null) {
                downloadListener.downloadListener(false);
            }
        }
    }

    /**
     * Blob URLs only resolve inside the document that created them, so the fetch runs in the page.
     * Only a 200 response reaches the FileReader, which turns the blob into a data URL and passes
     * it to AndroidBlod.onBlobDataReady. Any other status sends nothing back to Java.
     */
    public static void handleBlobDownload(String value, WebView webView) {
        String js = "(function() {"
                + "var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + value + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function(e) {"
                + "   if (this.status == 200) {"
                + "       var blob = this.response;"
                + "       var reader = new FileReader();"
                + "       reader.onload = function() {"
                + "           AndroidBlod.onBlobDataReady(reader.result);"
                + "       };"
                + "       reader.readAsDataURL(blob);"
                + "   }"
                + "};"
                + "xhr.send();"
                + "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * While ImageLoader already reports this URL as loading, only a toast is shown, so a repeated
     * tap does not start a second transfer.
     */
    public static void handleNormalDownload(String value) {
        if (ImageLoader.getInstance().isLoadingHttpFile(value)) {
            ToastUtils.showLong("下载中");
        } else {
            ImageLoader.getInstance().loadHttpFile(value, "", UserConfig.selectedAccount, false, null, false);
        }
    }

    /**
     * Unknown types fall back to dat; for example image/gif gives dat.
     */
    public static String getExtensionFromMimeType(String mimeType) {
        switch (mimeType) {
            case "image/jpeg":
                return "jpg";
            case "image/png":
                return "png";
            case "application/pdf":
                return "pdf";
            case "text/plain":
                return "txt";
            default:
                String extension = "dat";
                return extension;
        }
    }

    /**
     * Returns true only if no legacy storage permission is needed and the selected account's
     * connection is up. The permission check comes first. When it asks for permission it returns
     * false at once, and the caller has to act again after the result for
     * ChatActivity.requestStorageCode arrives.
     */
    public static boolean checkStorageInternet(Activity activity, FrameLayout containerView) {
        if (PermissionsSetting.needsLegacyWritePermission(activity)) {
            PermissionTipUtils.showPermissionTips("storage", containerView);
            ActivityCompat.requestPermissions(activity, PermissionsSetting.getLegacyWritePermissions(), ChatActivity.requestStorageCode);
            return false;
        }

        if (!(ConnectionsManager.getInstance(UserConfig.selectedAccount).isConnected())) {
            ToastUtils.makeText(activity, LocaleController.getString("networkUnavailable", R.string.networkUnavailable), true);
            return false;
        }
        return true;
    }

    /**
     * All five tasks are posted at once, so they run in delay order: DingHistoryBack.js at 100 ms,
     * then injectJavaScriptApi and DingHistoryBack.js again at 500 ms, then DingDoc.js at 2000 and
     * 4000 ms. Each asset runs more than once, so both scripts must tolerate repeated evaluation
     * in the same page.
     */
    public static void dingAddBackNavLayer(CommonBridgeWebView commonBridgeWebView) {
        if (commonBridgeWebView == null) {
            return;
        }
        commonBridgeWebView.postDelayed(() -> {
            injectJavaScriptApi(commonBridgeWebView);
        }, 500);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "DingHistoryBack.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 500);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "DingDoc.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 2000);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "DingHistoryBack.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 100);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "DingDoc.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 4000);
    }

    /**
     * True for desktop pages other than my-space, spaces and search, and also for the template
     * centre and no-permission pages. For example a URL containing net/desktop/spaces gives false,
     * and one containing net/i/desktop with no excluded segment gives true.
     */
    public static boolean dingNeedAppBack(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        boolean isDesktop = (mUrl.contains("net/desktop") || mUrl.contains("net/i/desktop")) && !mUrl.contains("/desktop/my-space") && !mUrl.contains("/desktop/spaces") && !mUrl.contains("/desktop/search");
        boolean isWeTemplate = mUrl.contains("/pages/alidocs/we-template-center/mobile.html?");
        boolean isNoPermissionPage = mUrl.contains("/iframe/notable/no-permission");
        return isDesktop || isNoPermissionPage || isWeTemplate;
    }

    /**
     * No null or empty check here, so a null url throws; the result is a prefix match against
     * three fixed addresses.
     */
    public static boolean shouldOverrideDingUrl(String url) {
        return url.startsWith("https://alidocs.dingtalk.com/i")
                || url.startsWith("https://login.dingtalk.com/oauth2")
                || url.startsWith("https://docs.dingtalk.com/i/p");
    }

    /**
     * Shows a toast as a side effect whenever it returns true; any other URL gives false with no
     * toast.
     */
    public static boolean dingNotSupportToast(String url) {
        if (url.startsWith("https://docs.dingtalk.com/welcome")
                || url.startsWith("dingtalk://")) {
            ToastUtils.showShort("该功能将在后续版本支持");
            return true;
        }
        return false;
    }

    /**
     * Substring checks only, so the login or forbidden marker anywhere in the URL, including the
     * query, gives true.
     */
    public static boolean dingPreNeedBack(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        boolean isLoginPage = mUrl.contains("auth/login/index");
        boolean isForbiddenPage = mUrl.contains("/iframe/notable/forbidden");
        return isLoginPage || isForbiddenPage;
    }

    /**
     * A plain substring test, so the flag is found anywhere in the URL; a value such as
     * enableLongPress=10 also contains it and counts.
     */
    public static boolean supportLongClickSaveHost(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        return mUrl.contains("enableLongPress=1");
    }

    /**
     * Evaluates the same asset at 500, 1000 and 2000 ms, each time only if the view is not
     * destroyed, so the script must cope with running three times.
     */
    public static void injectJavaScriptToEnableLongPress(CommonBridgeWebView commonBridgeWebView) {
        if (commonBridgeWebView == null) {
            return;
        }
        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "longClickSaveGaller.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 500);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "longClickSaveGaller.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 1000);

        commonBridgeWebView.postDelayed(() -> {
            String bridgeJS = BridgeUtil.openAssetFile(commonBridgeWebView.getContext(), "longClickSaveGaller.js");
            if (bridgeJS != null && !commonBridgeWebView.isWebViewDestroyed()) {
                commonBridgeWebView.evaluateJavascript(bridgeJS, null);
            }
        }, 2000);
    }

    /**
     * The preferences file depends on the selected account: account 0 uses mainconfig and account
     * 2 uses mainconfig2. Nothing happens when the aimWebJs set is missing or empty.
     */
    public static void injectJavaScriptApi(WebView webView) {
        String key = UserConfig.selectedAccount != 0 ? "mainconfig" + UserConfig.selectedAccount : "mainconfig";
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(key, Activity.MODE_PRIVATE);
        Set<String> fileKey = preferences.getStringSet("aimWebJs", null);
        if (fileKey != null && !fileKey.isEmpty()) {
            List<String> jsNameList = new ArrayList<>(fileKey);
            // Only the first element in the set's iteration order is used as the script source.
            String jsName = jsNameList.get(0);
            // The window flag and the element id together keep the script tag from being added
            // twice to the same document; a newly loaded document has neither, so it gets one
            // again.
            String js = "(function() {" +
                    "if (window.__AIM_BRIDGE_V2_INJECTED__) return;" +
                    "window.__AIM_BRIDGE_V2_INJECTED__ = true;" +
                    "if (document.getElementById('__aim_bridge_v2__')) return;" +
                    "var script = document.createElement('script');" +
                    "script.id = '__aim_bridge_v2__';" +
                    "script.src = '" + jsName + "';" +
                    "script.type = 'text/javascript';" +
                    "(document.head || document.documentElement).appendChild(script);" +
                    "})()";
            webView.evaluateJavascript(js, null);
        }
    }
}
