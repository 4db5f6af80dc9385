package org.calnelor.ui.webview;

/**
 * Whoever forwards what a web page hands on.
 */
public interface ForwardDelegate {
}
