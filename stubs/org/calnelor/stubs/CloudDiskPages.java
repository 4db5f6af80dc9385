package org.calnelor.stubs;

import org.calnelor.stubs.server.CloudDiskService;

/**
 * Stands in for the cloud disk's web pages: apps/files, the page the cloud tab and the web view
 * open. Through the JS bridge it asks the app for the status-bar height, the user and the
 * cloud-disk token (signed with the app's key, as the cloud disk's server signs it; an unbound
 * account is sent to the bind page by the app), and closes its web view from its button.
 */
public final class CloudDiskPages {

    public static CloudDiskPages install(HttpStubServer server) {
        CloudDiskPages pages = new CloudDiskPages();
        server.route("apps/files", r -> pages.files());
        return pages;
    }

    private String files() {
        long timestamp = System.currentTimeMillis() / 1000;
        String auth = "{\"app_id\":" + CloudDiskService.CLOUD_DISK_APP_ID + ",\"timestamp\":" + timestamp
                + ",\"sign\":\"" + CloudDiskService.sign(CloudDiskService.CLOUD_DISK_APP_ID, timestamp) + "\"}";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Files</title></head><body>\n"
                + "<div id=\"statusBar\"></div>\n<h1 id=\"owner\">Files</h1>\n<p id=\"login\"></p>\n"
                + "<button id=\"close\">Close</button>\n<script>\n"
                + "function call(name, data, cb) { WebViewJavascriptBridge.callHandler(name, data, cb); }\n"
                + "function start() {\n"
                + "  call('app.getStatusBarHeight', '', function (h) { document.getElementById('statusBar').style.height = h + 'px'; });\n"
                + "  call('auth.getUserInfo', '', function (u) { document.getElementById('owner').textContent = JSON.parse(u).nick_name + ' - Files'; });\n"
                + "  call('auth.getAuthorizationDomain', JSON.stringify(" + auth + "), function (r) {\n"
                + "    var t = JSON.parse(r);\n"
                + "    document.getElementById('login').textContent = t.code === 0 ? t.domain_user : t.message;\n"
                + "  });\n"
                + "  call('app.webContentReady', '');\n"
                + "}\n"
                + "document.getElementById('close').onclick = function () { call('app.closeWebview', '', function () {}); };\n"
                + "if (window.WebViewJavascriptBridge) { start(); } else { document.addEventListener('WebViewJavascriptBridgeReady', start); }\n"
                + "</script></body></html>\n";
    }
}
