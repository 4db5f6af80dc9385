/*
 * Queues uploads of local files onto one daemon background thread, so they run strictly one at a
 * time, and posts each upload's start and outcome to the UploadListener on the main thread.
 * uploadNewFile builds an UploadFileOperation for each path and registers it in the shared
 * binder's map, keyed by local path. It then queues the operation's run. The binder's upload skips
 * any operation that is no longer registered, so cancel, which removes the entry, stops a queued
 * upload before it starts. The static entry points and onBind hand out the same lazily made
 * binder, so every caller shares one map of pending uploads.
 */
package com.brivivel.android.lib.resources.files.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.accounts.UserAccountManager;
import com.brivivel.android.lib.common.device.PowerManagementService;
import com.brivivel.android.lib.common.network.ConnectivityService;
import com.brivivel.android.lib.common.network.DataTransferProgressListener;
import com.brivivel.android.lib.common.network.UploadListener;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;
import com.brivivel.android.lib.common.utils.CloudLoginInfoRecorder;
import com.brivivel.android.lib.datamodel.UploadsStorageManager;
import com.brivivel.android.lib.resources.files.CreateFolderRemoteOperation;
import com.brivivel.android.lib.resources.files.FileUtils;
import com.brivivel.android.lib.resources.files.UploadFileOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads local files to the signed-in user's cloud disk one after another, reporting to the
 * listeners on the main thread; the binder cancels the upload of a path.
 */
public class FileUploader extends Service {
    /**
     * A single-thread executor makes the queue first-in first-out, with only one upload running at
     * a time. It is static, so all service instances share one queue. The daemon flag keeps a
     * waiting upload thread from holding the process open.
     */
    private static final ExecutorService uploadQueue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "FileUploader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Every listener callback is posted through this handler, so it runs on the main thread
     * whichever thread queued the upload.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Made lazily by getBinder and never replaced, so all uploads share one map of pending
     * operations.
     */
    private static FileUploaderBinder binder;

    UserAccountManager accountManager;
    UploadsStorageManager mUploadsStorageManager;
    ConnectivityService connectivityService;
    PowerManagementService powerManagementService;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Synchronized so two threads making the first call cannot each create a binder and split the
     * pending map.
     */
    public static synchronized IBinder getBinder() {
        if (binder == null) {
            binder = new FileUploaderBinder();
        }
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    public static void uploadNewFile(Context context, String localPath, String remotePath, int behaviour, String mimeType,
                                     boolean createRemoteFolder, int createdBy, boolean requiresWifi, boolean requiresCharging,
                                     NameCollisionPolicy nameCollisionPolicy, DataTransferProgressListener progressListener, UploadListener uploadListener) {
        // Wraps the single file into one-element arrays. A null mime type becomes a null array, so
        // the loop passes a null mime type, and no new folder name is given.
        uploadNewFile(context, new String[]{localPath}, new String[]{remotePath}, mimeType != null ? new String[]{mimeType} : null, behaviour,
                createRemoteFolder, createdBy, requiresWifi, requiresCharging, nameCollisionPolicy, null, progressListener, uploadListener);
    }

    /**
     * remotePaths must be at least as long as localPaths, or indexing throws. A shorter mimeTypes
     * reuses its last entry: three files with mimeTypes {"a", "b"} get "a", "b", "b".
     */
    public static void uploadNewFile(Context context, String[] localPaths, String[] remotePaths, String[] mimeTypes, int behaviour,
                                     boolean createRemoteFolder, int createdBy, boolean requiresWifi, boolean requiresCharging,
                                     NameCollisionPolicy nameCollisionPolicy, String newFolderName,
                                     DataTransferProgressListener progressListener, UploadListener uploadListener) {
        FileUploaderBinder uploader = (FileUploaderBinder) getBinder();
        // The client is read once per call, so every operation queued here uses it even if the
        // static field changes before they run.
        OwnCloudClient client = CloudLoginInfoRecorder.client;
        for (int i = 0; i < localPaths.length; i++) {
            String mimeType = mimeTypes != null && mimeTypes.length > 0 ? mimeTypes[Math.min(i, mimeTypes.length - 1)] : null;
            UploadFileOperation operation = new UploadFileOperation(localPaths[i], remotePaths[i], mimeType,
                    nameCollisionPolicy == NameCollisionPolicy.RENAME, progressListener);
            // Registered before it is queued so that upload's identity check finds it. A cancel
            // that comes before the run drops it.
            uploader.add(operation);
            uploadQueue.execute(() -> uploader.upload(client, operation, createRemoteFolder, uploadListener));
        }
    }

    /** Cancels uploads by the local path of the file. */
    public static class FileUploaderBinder extends Binder {
        /**
         * A concurrent map, because add and cancel run on callers' threads while upload reads and
         * removes entries on the queue thread.
         */
        private final Map<String, UploadFileOperation> current = new ConcurrentHashMap<>();

        void add(UploadFileOperation operation) {
            // A second upload of the same local path replaces the first entry, so the first one's
            // queued run later finds a different operation and returns without uploading.
            current.put(operation.getLocalPath(), operation);
        }

        public void cancel(String accountName, String localPath) {
            // Removing the entry is enough to stop a run that has not started. operation.cancel()
            // is what reaches one already running.
            UploadFileOperation operation = current.remove(localPath);
            if (operation != null) {
                operation.cancel();
            }
        }

        void upload(OwnCloudClient client, UploadFileOperation operation, boolean createRemoteFolder, UploadListener listener) {
            // Identity, not equality: the run is skipped when the path was cancelled or taken over
            // by a newer upload of the same path.
            if (current.get(operation.getLocalPath()) != operation) {
                return;
            }
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onUploadStart(operation);
                }
            });
            // The parent folder, as FileUtils.getParentPath gives it, is created before the
            // upload. Its result is not checked, so the upload runs either way.
            if (createRemoteFolder) {
                new CreateFolderRemoteOperation(FileUtils.getParentPath(operation.getRemotePath()), true).execute(client);
            }
            // Runs synchronously on the queue thread, so later uploads wait until it returns.
            RemoteOperationResult<String> result = operation.execute(client);
            // The two-argument remove deletes the entry only if it still maps to this operation,
            // so a newer upload of the same path registered meanwhile stays pending.
            current.remove(operation.getLocalPath(), operation);
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result.isSuccess()) {
                    String remotePath = result.getResultData();
                    // A returned path different from the one asked for means the file was stored
                    // under another name. The listener hears of the conflict before it hears of
                    // the success.
                    if (!remotePath.equals(operation.getRemotePath())) {
                        listener.onFileNameConflict(true, operation.getRemotePath(), remotePath);
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("etag", operation.getEtag());
                    // The success data carries the operation's etag and the client's files DAV URI
                    // for the path actually stored.
                    data.put("urlPath", client.getFilesDavUri(remotePath));
                    listener.onUploadSuccess(operation.getLocalPath(), remotePath, data);
                } else {
                    // On failure the listener gets the local path, the result code and its log
                    // message.
                    listener.onUploadFailed(operation.getLocalPath(), result.getCode(), result.getLogMessage());
                }
            });
        }
    }
}
