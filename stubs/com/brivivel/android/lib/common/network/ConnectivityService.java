/* Stand-in for the file-sync client library: the network state an uploader is given. */
package com.brivivel.android.lib.common.network;

public interface ConnectivityService {
}
