/* Stand-in for the file-sync client library: makes a client for a server address. */
package com.brivivel.android.lib.common;

import android.content.Context;
import android.net.Uri;

public class OwnCloudClientFactory {
    public static OwnCloudClient createOwnCloudClient(Uri uri, Context context, boolean followRedirects) {
        // context and followRedirects are ignored. The library applies followRedirects to the
        // client.
        return new OwnCloudClient(uri);
    }
}
