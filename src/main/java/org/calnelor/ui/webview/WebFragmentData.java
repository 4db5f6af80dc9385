/*
 * Plain holder for the settings a web fragment opens with: the WebView to use, banner URL,
 * headers, title, display flags, and an optional message and document type. All fields are public,
 * with defaults set here.
 */
package org.calnelor.ui.webview;

import java.util.HashMap;

import org.calnelor.messenger.MessageObject;

public class WebFragmentData {
    public CommonBridgeWebView extWebView;
    public String bannerUrl = "";
    public ForwardDelegate forward;
    public boolean isMain;
    public int bizType = 1;

    public boolean isShowBack = true;
    public boolean isShowTitle = true;
    public String etag = "";
    public HashMap<String, String> headers = new HashMap<>();
    public String webTitle = "";
    public int msgId;
    public MessageObject message;

    public boolean isCloudOfficeDoc;
    public int docType;
}
