/*
 * Stand-in for the file-sync client library: WebDAV MKCOL of a folder (with createFullPath, of
 * each missing parent first); an existing folder gives FOLDER_ALREADY_EXISTS.
 */
package com.brivivel.android.lib.resources.files;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.operations.RemoteOperation;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class CreateFolderRemoteOperation extends RemoteOperation<String> {
    private final String remotePath;
    private final boolean createFullPath;

    public CreateFolderRemoteOperation(String remotePath, boolean createFullPath) {
        this.remotePath = remotePath;
        this.createFullPath = createFullPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    protected RemoteOperationResult<String> run(OwnCloudClient client) {
        try {
            if (createFullPath) {
                String[] parts = remotePath.split("/");
                StringBuilder parent = new StringBuilder();
                for (int i = 0; i < parts.length - 1; i++) {
                    if (!parts[i].isEmpty()) {
                        parent.append('/').append(parts[i]);
                        mkcol(client, parent.toString()).close();
                    }
                }
            }
            try (Response response = mkcol(client, remotePath)) {
                if (response.code() == 405) {
                    return new RemoteOperationResult<>(RemoteOperationResult.ResultCode.FOLDER_ALREADY_EXISTS);
                }
                return new RemoteOperationResult<>(response.code(), response.message());
            }
        } catch (IOException e) {
            return new RemoteOperationResult<>(e);
        }
    }

    private static Response mkcol(OwnCloudClient client, String path) throws IOException {
        return client.execute(new Request.Builder().url(client.getFilesDavUri(path)).method("MKCOL", null));
    }
}
