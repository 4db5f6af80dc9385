/*
 * Holds shared static constants: three distinct integer request codes and one string key name.
 */
package org.calnelor.ui.webview;

public class WebViewGlobals {
    public static final int REQ_CODE_CHOOSE_FILE = 120;
    public static final int REQ_CODE_IMG = 111;
    public static final int REQ_CODE_VIDEO = 112;
    public static final String KEY_FILE_PATH = "file_path";
}
