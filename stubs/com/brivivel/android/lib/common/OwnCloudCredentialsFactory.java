/* Stand-in for the file-sync client library: makes basic credentials. */
package com.brivivel.android.lib.common;

public class OwnCloudCredentialsFactory {
    public static OwnCloudCredentials newBasicCredentials(String username, String password) {
        return new OwnCloudCredentials(username, password);
    }
}
