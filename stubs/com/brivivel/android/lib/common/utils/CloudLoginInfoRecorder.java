/* Stand-in for the file-sync client library: the signed-in file-sync user and client. */
package com.brivivel.android.lib.common.utils;

import com.brivivel.android.lib.common.OwnCloudClient;

public class CloudLoginInfoRecorder {
    public static String baseUri;
    public static OwnCloudClient client;
    public static String userId;
    public static String userName;
}
