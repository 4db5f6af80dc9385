/* Stand-in for the file-sync client library: how an upload started, ended or was renamed. */
package com.brivivel.android.lib.common.network;

import com.brivivel.android.lib.common.operations.RemoteOperationResult;
import com.brivivel.android.lib.resources.files.UploadFileOperation;

import java.util.HashMap;

public interface UploadListener {
    void onUploadStart(UploadFileOperation caller);

    void onUploadSuccess(String filePath, String loadPath, HashMap<String, Object> result);

    void onUploadFailed(String filePath, RemoteOperationResult.ResultCode resultCode, String logMessage);

    void onFileNameConflict(boolean autoRename, String oldName, String newName);
}
