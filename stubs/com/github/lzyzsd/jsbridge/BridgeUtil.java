/*
 * Stand-in for the JS bridge library's BridgeUtil (the library is not served by a registry):
 * the yy:// scheme the page and the app talk over, and reading the bundled scripts.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {
    /** The page has queued messages for the app. */
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    /** The page answers a call of the app: yy://return/{function}/{data}. */
    static final String YY_RETURN_DATA = "yy://return/";
    static final String YY_FETCH_QUEUE = "_fetchQueue";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";
    /** The bridge script, from the app's assets, put in each page when it has loaded. */
    static final String TO_LOAD_JS = "WebViewJavascriptBridge.js";

    /** "_fetchQueue" of "javascript:WebViewJavascriptBridge._fetchQueue();". */
    static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int slash = temp.indexOf('/');
        return slash < 0 ? temp : temp.substring(0, slash);
    }

    static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int slash = temp.indexOf('/');
        return slash < 0 ? null : temp.substring(slash + 1);
    }

    /**
     * The text of an asset file, or an empty string when it can't be read.
     */
    public static String openAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
