/*
 * Stand-in for the file-sync client library: WebDAV COPY of a shared file (its share link) into
 * a folder of the user's own files; the server answers where it landed and its type.
 */
package com.brivivel.android.lib.resources.files;

import com.brivivel.android.lib.common.CopyForwardResult;
import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.operations.RemoteOperation;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

public class CopyFileRemoteOperation extends RemoteOperation<CopyForwardResult> {
    private final String srcUrl;
    private final String targetRelPath;
    private final boolean overwrite;

    public CopyFileRemoteOperation(String srcUrl, String targetRelPath, boolean overwrite) {
        this.srcUrl = srcUrl;
        this.targetRelPath = targetRelPath;
        this.overwrite = overwrite;
    }

    @Override
    protected RemoteOperationResult<CopyForwardResult> run(OwnCloudClient client) {
        try (Response response = client.execute(new Request.Builder().url(srcUrl).method("COPY", null)
                .header("Destination", client.getFilesDavUri(targetRelPath))
                .header("Overwrite", overwrite ? "T" : "F"))) {
            RemoteOperationResult<CopyForwardResult> result = new RemoteOperationResult<>(response.code(), response.message());
            if (result.isSuccess()) {
                JSONObject json = new JSONObject(response.body().string());
                result.setResultData(new CopyForwardResult(json.getString("path"), json.getInt("type")));
            }
            return result;
        } catch (Exception e) {
            return new RemoteOperationResult<>(e);
        }
    }
}
