/* Stand-in for the file-sync client library: the chunk size uploads use on mobile networks. */
package com.brivivel.android.lib.resources.files;

public class ChunkedFileUploadRemoteOperation {
    public static long CHUNK_SIZE_MOBILE = 1024000L;
}
