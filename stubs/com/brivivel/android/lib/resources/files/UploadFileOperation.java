/*
 * Stand-in for the file-sync client library: uploads one local file with a WebDAV PUT, reporting
 * progress; with autoRename it first asks (HEAD) for a free name "name (2).ext", ... The result
 * data is the remote path the file got; getEtag() is the ETag the server gave it.
 */
package com.brivivel.android.lib.resources.files;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.network.DataTransferProgressListener;
import com.brivivel.android.lib.common.operations.RemoteOperation;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class UploadFileOperation extends RemoteOperation<String> {
    private final String localPath;
    private final String remotePath;
    private final String mimeType;
    private final boolean autoRename;
    private final DataTransferProgressListener progressListener;
    private volatile boolean cancelled;
    private String etag;

    public UploadFileOperation(String localPath, String remotePath, String mimeType, boolean autoRename, DataTransferProgressListener progressListener) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.mimeType = mimeType;
        this.autoRename = autoRename;
        this.progressListener = progressListener;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getEtag() {
        return etag;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    protected RemoteOperationResult<String> run(OwnCloudClient client) {
        File file = new File(localPath);
        if (!file.isFile()) {
            return new RemoteOperationResult<>(new FileNotFoundException(localPath));
        }
        try {
            String target = remotePath;
            if (autoRename) {
                int dot = remotePath.lastIndexOf('.');
                boolean hasExt = dot > remotePath.lastIndexOf('/');
                for (int n = 2; exists(client, target); n++) {
                    target = hasExt ? remotePath.substring(0, dot) + " (" + n + ")" + remotePath.substring(dot) : remotePath + " (" + n + ")";
                }
            }
            long total = file.length();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mimeType != null ? MediaType.parse(mimeType) : null;
                }

                @Override
                public long contentLength() {
                    return total;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    long sent = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (cancelled) {
                                throw new IOException("cancelled");
                            }
                            sink.write(buffer, 0, read);
                            sent += read;
                            if (progressListener != null) {
                                progressListener.onTransferProgress(total == 0 ? 1f : (float) sent / total, sent, total, localPath);
                            }
                        }
                    }
                }
            };
            try (Response response = client.execute(new Request.Builder().url(client.getFilesDavUri(target)).put(body))) {
                RemoteOperationResult<String> result = new RemoteOperationResult<>(response.code(), response.message());
                etag = response.header("ETag");
                if (etag != null) {
                    etag = etag.replace("\"", "");
                }
                result.setResultData(target);
                return result;
            }
        } catch (IOException e) {
            return cancelled ? new RemoteOperationResult<>(RemoteOperationResult.ResultCode.CANCELLED) : new RemoteOperationResult<>(e);
        }
    }

    private static boolean exists(OwnCloudClient client, String path) throws IOException {
        try (Response response = client.execute(new Request.Builder().url(client.getFilesDavUri(path)).head())) {
            return response.isSuccessful();
        }
    }
}
