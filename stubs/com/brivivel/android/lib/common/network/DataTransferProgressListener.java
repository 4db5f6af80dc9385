/* Stand-in for the file-sync client library: upload progress of one file. */
package com.brivivel.android.lib.common.network;

public interface DataTransferProgressListener {
    void onTransferProgress(float progressRate, long totalTransferredSoFar, long totalToTransfer, String fileAbsoluteName);
}
