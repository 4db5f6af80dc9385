/* Stand-in for the file-sync client library: the device power state an uploader is given. */
package com.brivivel.android.lib.common.device;

public interface PowerManagementService {
}
