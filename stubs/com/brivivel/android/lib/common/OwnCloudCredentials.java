/* Stand-in for the file-sync client library: a user name and password sent as basic auth. */
package com.brivivel.android.lib.common;

import okhttp3.Credentials;

public class OwnCloudCredentials {
    private final String username;
    private final String password;

    OwnCloudCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    String getAuthorization() {
        return Credentials.basic(username, password == null ? "" : password);
    }
}
