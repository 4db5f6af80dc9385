/*
 * Stand-in for the file-sync client library (not served by any registry): the client that talks
 * WebDAV and OCS over HTTP to the file-sync server, with the user's basic credentials.
 */
package com.brivivel.android.lib.common;

import android.net.Uri;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OwnCloudClient {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
    private final Uri baseUri;
    private OwnCloudCredentials credentials;
    private String userId;

    public OwnCloudClient(Uri baseUri) {
        this.baseUri = baseUri;
    }

    public Uri getBaseUri() {
        return baseUri;
    }

    public OwnCloudCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(OwnCloudCredentials credentials) {
        this.credentials = credentials;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The server address with its trailing slash, e.g. "http://host/". */
    public String getBaseUrl() {
        String base = baseUri.toString();
        return base.endsWith("/") ? base : base + "/";
    }

    /** The WebDAV URL of a path in the user's files ("/a/b.txt"). */
    public String getFilesDavUri(String remotePath) {
        String path = remotePath.startsWith("/") ? remotePath : "/" + remotePath;
        return getBaseUrl() + "remote.php/dav/files/" + Uri.encode(userId) + Uri.encode(path, "/");
    }

    /** Sends a request with the credentials and the OCS header. */
    public Response execute(Request.Builder request) throws IOException {
        if (credentials != null) {
            request.header("Authorization", credentials.getAuthorization());
        }
        request.header("OCS-APIRequest", "true");
        return HTTP.newCall(request.build()).execute();
    }
}
