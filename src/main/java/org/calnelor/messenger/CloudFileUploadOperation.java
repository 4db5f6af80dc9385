/*
 * Uploads a local file to a cloud disk through CloudOperateHelper while keeping the
 * FileUploadOperation lifecycle that callers drive. startUploadRequest runs once per file. It
 * rejects internal files, sets totalFileSize and the big-file flag, and then calls
 * uploadToCloudDisk. The cloud callbacks report progress, success and failure back through
 * delegate. Success yields a one-part TL_inputFile plus a map holding "DOC_ENTITY".
 * onNetworkChanged, checkNewDataAvailable and the token cancelling in cancel run on
 * Utilities.stageQueue and work on the part counters and request tokens kept for the chunked
 * scheme.
 */
package org.calnelor.messenger;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.brivivel.android.lib.common.network.UploadListener;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;
import com.brivivel.android.lib.resources.files.UploadFileOperation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.calnelor.ui.cloud.UploadState;
import org.calnelor.ui.cloud.model.FileUrlEntity;
import org.calnelor.ui.tools.utils.CloudOperateHelper;
import org.calnelor.ui.tools.utils.FileUploadException;
import org.calnelor.ui.tools.utils.TimeFormatUtil;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

/**
 * The shown code uses the inherited state field as follows: 1 lets work proceed, cancel sets 2,
 * success sets 3 (which cancel then ignores), and a failed start sets 4.
 */
public class CloudFileUploadOperation extends FileUploadOperation {

    public static final String TAG = "CloudFileUploadOperation";
    /**
     * Extra parameters handed unchanged to the second CloudOperateHelper.upload overload, used
     * when currentType is not UPLOAD_CLOUD.
     */
    protected HashMap<String, Object> prams;
    protected long lastProgressUpdateTime;
    private int currentAccount;
    /**
     * Connection request tokens; onNetworkChanged and cancel pass each value to
     * ConnectionsManager.cancelRequest.
     */
    private SparseIntArray requestTokens;
    private SparseArray<UploadCachedResult> cachedResults;
    private String uploadingFilePath;
    /**
     * Set in the constructor only for a non-zero estimate on an unencrypted file, and cleared on a
     * network change; calcTotalPartsCount reads it to reserve a separate first part.
     */
    private boolean uploadFirstPartLater;
    /**
     * Only a null check on this reference decides whether startUploadRequest opens the file and
     * starts the cloud upload.
     */
    private RandomAccessFile stream;
    private long readBytesCount;
    private long uploadedBytesCount;
    private boolean started;
    /**
     * Bytes per part in calcTotalPartsCount, 65536 = 64 KiB.
     */
    private int uploadChunkSize = 65536;
    private byte[] iv;
    private byte[] ivChange;
    private byte[] key;
    private String fileKey;
    private boolean isEncrypted;
    private int saveInfoTimes;
    private long availableSize;
    private long currentFileId;
    private byte[] readBuffer;
    private boolean slowNetwork;
    private int requestNum;
    private int uploadStartTime;
    private int currentUploadRequetsCount;
    private int maxRequestsCount;
    private int lastSavedPartNum;
    private int currentType;
    private int fingerprint;
    private boolean isLastPart;
    private int estimatedSize;
    private int totalPartsCount;
    private int currentPartNum;
    private boolean nextPartFirst;
    private boolean forceSmallFile;
    private boolean isBigFile;
    private SharedPreferences preferences;
    /**
     * Incremented on each network-speed switch.
     */
    private int operationGuid;
    private ArrayList<byte[]> freeRequestIvs;

    /**
     * currentType value that selects the UploadListener-based upload branch in uploadToCloudDisk.
     */
    public static final int UPLOAD_CLOUD = 10;


    private final static int minUploadChunkSize = 128;
    private final static int maxUploadingKBytes = 2048;
    private final static int minUploadChunkSlowNetworkSize = 32;
    private final static int maxUploadingSlowNetworkKBytes = 32;
    /**
     * Number of startUploadRequest calls onNetworkChanged makes on a fast network; a slow one uses
     * initialRequestsSlowNetworkCount, which is 1.
     */
    private final static int initialRequestsCount = 8;
    private final static int initialRequestsSlowNetworkCount = 1;

    private final static int maxUploadParts = 8191;

    /**
     * Besides passing everything to the superclass, keeps local copies of the account, path,
     * encryption flag, estimate and type, because the methods below read these fields.
     */
    public CloudFileUploadOperation(int instance, String location, boolean encrypted, int estimated, int type, HashMap<String, Object> params) {
        super(instance, location, encrypted, estimated, type);
        requestTokens = new SparseIntArray();
        cachedResults = new SparseArray<>();
        currentAccount = instance;
        uploadingFilePath = location;
        isEncrypted = encrypted;
        estimatedSize = estimated;
        currentType = type;
        uploadFirstPartLater = estimated != 0 && !encrypted;
        prams = params;
    }

    @Override
    protected void onNetworkChanged(final boolean slow) {
        if (state != 1) { // only react while uploading
            return;
        }
        // The reset runs on the stage queue, so it is ordered with checkNewDataAvailable and the
        // token cancelling in cancel, which post there too.
        Utilities.stageQueue.postRunnable(() -> {
            if (slowNetwork != slow) {
                slowNetwork = slow;
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d("network changed to slow = " + slowNetwork);
                }
                // Pending requests were issued under the old speed setting, so each is cancelled
                // before the counters are zeroed.
                for (int a = 0, size = requestTokens.size(); a < size; a++) {
                    ConnectionsManager.getInstance(currentAccount).cancelRequest(requestTokens.valueAt(a), true);
                }
                requestTokens.clear();
                cleanup();

                isLastPart = false;
                nextPartFirst = false;
                requestNum = 0;
                currentPartNum = 0;
                readBytesCount = uploadedBytesCount = 0;
                saveInfoTimes = 0;
                key = null;
                iv = null;
                ivChange = null;

                currentUploadRequetsCount = 0;
                lastSavedPartNum = 0;
                uploadFirstPartLater = false;
                cachedResults.clear();

                // Bumping the guid marks the restarted operation as separate from the cancelled
                // one.
                operationGuid++;
                // Issues 1 call on a slow network or 8 otherwise; startUploadRequest does real
                // work only while stream is still null.
                for (int a = 0, count = slowNetwork ? initialRequestsSlowNetworkCount : initialRequestsCount; a < count; a++) {
                    startUploadRequest();
                }
            }
        });
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void cancel() {
        // A finished upload is not cancelled, so no failure is reported after success.
        if (state == 3) {
            return;
        }
        // Set before anything else so that startUploadRequest, which needs state 1, stops doing
        // work.
        state = 2;
        Utilities.stageQueue.postRunnable(() -> {
            for (int a = 0; a < requestTokens.size(); a++) {
                int token = requestTokens.valueAt(a);
                ConnectionsManager.getInstance(currentAccount).cancelRequest(token, true);
            }
        });

        // The cloud transfer exists only after startUploadRequest set started, so only then is
        // CloudOperateHelper asked to cancel it by path.
        if (started) {
            FileLog.d("============= 应该取消云传输文件 " + uploadingFilePath);
            CloudOperateHelper.cancelUpload(uploadingFilePath);
        }
        // Cancelling is reported to the delegate as a failure with a fixed code string, and then
        // cleanup runs.
        delegate.didFailedUploadingFile(this, "1111111");
        cleanup();
    }

    @Override
    protected void checkNewDataAvailable(final long newAvailableSize, final long finalSize) {
        // When an estimate was given and the final size arrives, the estimate is dropped once
        // (estimatedSize becomes 0), and the part count is recomputed from the real size.
        Utilities.stageQueue.postRunnable(() -> {
            if (estimatedSize != 0 && finalSize != 0) {
                estimatedSize = 0;
                totalFileSize = finalSize;
                calcTotalPartsCount();
                // Upload info is saved only when preferences exist, the upload has started and no
                // first part is being held back.
                if (!uploadFirstPartLater && started && preferences != null) {
                    storeFileUploadInfo();
                }
            }
            // A positive finalSize wins; otherwise the growing newAvailableSize is kept, so 0 or a
            // negative final size means still growing.
            availableSize = finalSize <= 0 ? newAvailableSize : finalSize;
            // Another request starts only while fewer than maxRequestsCount are counted as in
            // flight.
            if (currentUploadRequetsCount < maxRequestsCount) {
                startUploadRequest();
            }
        });
    }

    /**
     * Writes under keys made from fileKey plus a suffix; callers must make sure preferences is
     * non-null.
     */
    private void storeFileUploadInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fileKey + "_time", uploadStartTime);
        editor.putLong(fileKey + "_size", totalFileSize);
        editor.putLong(fileKey + "_id", currentFileId);
        // Drops any stored uploaded-bytes value, so a fresh record never carries an old resume
        // offset.
        editor.remove(fileKey + "_uploaded");
        // The key and ivs are stored as hex only for encrypted uploads.
        if (isEncrypted) {
            editor.putString(fileKey + "_iv", Utilities.bytesToHex(iv));
            editor.putString(fileKey + "_ivc", Utilities.bytesToHex(ivChange));
            editor.putString(fileKey + "_key", Utilities.bytesToHex(key));
        }
        // commit writes synchronously on the stage-queue thread instead of deferring like apply.
        editor.commit();
    }

    /**
     * The (int) cast applies to the whole long numerator before the integer division, so every
     * branch rounds up by adding uploadChunkSize - 1.
     */
    private void calcTotalPartsCount() {
        if (uploadFirstPartLater) {
            if (isBigFile) {
                // With a 64 KiB first part, (size - 1) / 65536 + 1 gives the ceiling; 20971520
                // bytes gives 20971519 / 65536 = 319, so 320 parts.
                totalPartsCount = (int) (totalFileSize - uploadChunkSize + uploadChunkSize - 1) / uploadChunkSize + 1;
            } else {
                // Reserves a 1024-byte first part, and the rest is split in 64 KiB chunks; 200000
                // bytes gives (198976 + 65535) / 65536 = 4, plus 1 = 5 parts.
                totalPartsCount = (int) (totalFileSize - 1024 + uploadChunkSize - 1) / uploadChunkSize + 1;
            }
        } else {
            // Plain ceiling division; 200000 bytes gives 265535 / 65536 = 4 parts.
            totalPartsCount = (int) (totalFileSize + uploadChunkSize - 1) / uploadChunkSize;
        }
    }

    @Override
    public void setForceSmallFile() {
        forceSmallFile = true;
    }

    private void uploadToCloudDisk(String filePath) {
        // An empty path shows a toast and returns without notifying the delegate, so the operation
        // stays in its current state.
        if (filePath.isEmpty()) {
            ToastUtils.makeText(ApplicationLoader.applicationContext, "文件路径不可为空");
            return;
        }
        FileLog.d("CloudFileUploadOperation.uploadToCloudDisk filePath = " + filePath);
        // The single MIME type is passed as the typed-array argument of both upload calls.
        ArrayList<String> exts = new ArrayList<>();
        exts.add("application/zip");
        try {
            // Both branches upload to a folder under /uploads/ named by
            // TimeFormatUtil.getYyyyMMdd(); they differ only in how results come back.
            if (currentType == UPLOAD_CLOUD) {
                CloudOperateHelper.upload(filePath, 0xFFFFFFFFL, 0L, CloudOperateHelper.toTypedArray(exts), "/uploads/" + TimeFormatUtil.getYyyyMMdd(),
                        (progressRate, transferredSize, totalFileSize, filePath1) -> {
                            // Takes the total from the callback, so a changed or first-seen size
                            // replaces the one set in startUploadRequest.
                            if (this.totalFileSize == 0 || this.totalFileSize != totalFileSize) {
                                this.totalFileSize = totalFileSize;
                            }
                            // Used only in the log line; float division by a zero total gives NaN
                            // or Infinity and does not throw.
                            float percent = (float) transferredSize / totalFileSize;
                            if (delegate != null) {
                                delegate.didChangedUploadProgress(this, transferredSize, totalFileSize);
                            }
                            FileLog.d(String.format(Locale.getDefault(), "CloudOperateHelper.upload():------>\nfilePath->%s\nprogressRate->%f\nTransfer->%d/%d\npercent->%s", filePath1, progressRate, transferredSize, totalFileSize, percent));
                        }, new UploadListener() {
                            @Override
                            public void onUploadStart(UploadFileOperation caller) {
                                FileLog.d("上传开始");
                            }

                            @Override
                            public void onUploadSuccess(String filePath, String loadPath, HashMap<String, Object> result) {
                                // The finish callback is delayed until the share link or links
                                // exist, because the resulting FileUrlEntity goes into the map
                                // given to the delegate.
                                FileLog.d("上传成功，文件名为" + filePath);
                                if (delegate != null) {
                                    TLRPC.TL_inputFile file = new TLRPC.TL_inputFile();
                                    file.parts = 1;
                                    file.id = Utilities.random.nextLong();
                                    // The checksum is the server's etag when the result has one;
                                    // otherwise the field keeps its default.
                                    if (result != null && result.containsKey("etag"))
                                        file.md5_checksum = (String) result.get("etag");
                                    // Uses the text after the last slash as the name; a path
                                    // without a slash gives lastIndexOf -1 + 1 = 0, so the whole
                                    // path is used.
                                    file.name = uploadingFilePath.substring(uploadingFilePath.lastIndexOf("/") + 1);
                                    // The extension decides whether a second, editable share link
                                    // is made besides the download link.
                                    boolean canEdit = MessageObject.cloudFileCanEditOnline(FileLoader.getFileExtension(filePath));
                                    HashMap<String, Object> finalMap = new HashMap<>();
                                    if (result != null && result.containsKey("urlPath"))
                                        finalMap.put("urlPath", result.get("urlPath"));
                                    // The download share is created first; for editable files,
                                    // finishing waits for the nested edit-share callback.
                                    CloudOperateHelper.createShare(loadPath, false, (ocShare) -> {
                                        FileLog.d("下载url：ocShare.shareLink=" + ocShare.getShareLink());
                                        FileUrlEntity entity = new FileUrlEntity();
                                        entity.setDown_url(ocShare.getShareLink());
                                        if (canEdit) {
                                            CloudOperateHelper.createShare(loadPath, true, (edit) -> {
                                                FileLog.d("编辑url：ocShare.shareLink=" + edit.getShareLink());
                                                entity.setEdit_url(edit.getShareLink());
                                                finalMap.put("DOC_ENTITY", entity);
                                                // 上传结束后直接调用didFinishUploadingFile
                                                state = 3;
                                                // state becomes 3 before the delegate call, so a
                                                // later cancel returns early.
                                                delegate.didFinishUploadingFile(CloudFileUploadOperation.this, file, null, null, null, finalMap);
                                            });
                                        } else {
                                            finalMap.put("DOC_ENTITY", entity);
                                            // 上传结束后直接调用didFinishUploadingFile
                                            state = 3;
                                            delegate.didFinishUploadingFile(CloudFileUploadOperation.this, file, null, null, null, finalMap);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onUploadFailed(String filePath, RemoteOperationResult.ResultCode resultCode, String logMessage) {
                                // Failure reaches the delegate only when the reported path matches
                                // this operation's file; the log line is written either way.
                                if (delegate != null && TextUtils.equals(uploadingFilePath, filePath)) {
                                    delegate.didFailedUploadingFile(CloudFileUploadOperation.this, "22222222");
                                }
                                FileLog.d("上传失败code:" + resultCode + ", logMessage:" + logMessage + ", filePath = " + filePath);
                            }

                            @Override
                            public void onFileNameConflict(boolean autoRename, String oldName, String newName) {
                                // Keeps only the last path segment; "/a/b.txt" has its slash at 2
                                // and gives "b.txt", while "/b.txt" (slash at 0) or a trailing
                                // slash posts nothing.
                                if (!TextUtils.isEmpty(newName)) {
                                    int index = newName.lastIndexOf("/");
                                    if (index > 0 && index < newName.length() - 1) {
                                        newName = newName.substring(index + 1);
                                        String finalNewName = newName;
                                        // 刷新会话界面
                                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.uploadFileNameConflict, filePath, finalNewName));
                                    }
                                }
                            }
                        });
            } else {
                // This overload reports one UploadState stream, and each branch below handles one
                // subtype.
                CloudOperateHelper.upload(filePath, 0xFFFFFFFFL, 0L, CloudOperateHelper.toTypedArray(exts), "/uploads/" + TimeFormatUtil.getYyyyMMdd(),
                        prams, uploadState -> {
                            if (uploadState instanceof UploadState.Progress) {
                                UploadState.Progress progress = (UploadState.Progress) uploadState;
                                // Progress events are matched by absolute path, so events for
                                // other files are ignored.
                                if (filePath.equals(progress.getFile().getAbsolutePath())) {
                                    if (totalFileSize == 0 || totalFileSize != progress.getTotal()) {
                                        totalFileSize = progress.getTotal();
                                    }
                                    float progressRate = (float) progress.getProgress() / progress.getTotal();
                                    if (delegate != null) {
                                        delegate.didChangedUploadProgress(this, progress.getProgress(), progress.getTotal());
                                    }
                                    FileLog.d(String.format(Locale.getDefault(), "CloudOperateHelper.upload():------>\nfilePath->%s\nTransfer->%d/%d\npercent->%s", progress.getFile().getAbsolutePath(), progress.getProgress(), progress.getTotal(), progressRate));
                                }
                            } else if (uploadState instanceof UploadState.Success) {
                                UploadState.Success success = (UploadState.Success) uploadState;
                                FileUrlEntity entity = success.getEntity();
                                FileLog.d("上传成功，文件名为" + success.getFile().getAbsolutePath());
                                // Success is handled only for this operation's file; md5_checksum
                                // is set to an empty string, and the name comes from the path as
                                // in the listener branch.
                                if (delegate != null && TextUtils.equals(uploadingFilePath, success.getFile().getAbsolutePath())) {
                                    TLRPC.TL_inputFile file = new TLRPC.TL_inputFile();
                                    file.parts = 1;
                                    file.id = Utilities.random.nextLong();
                                    HashMap<String, Object> tmpMap = new HashMap<>();
                                    file.md5_checksum = "";
                                    file.name = uploadingFilePath.substring(uploadingFilePath.lastIndexOf("/") + 1);
                                    HashMap<String, Object> finalMap = new HashMap<>();
                                    if (entity != null && tmpMap.containsKey("urlPath")) {
                                        finalMap.put("urlPath", tmpMap.get("urlPath"));
                                    }
                                    finalMap.put("DOC_ENTITY", entity);
                                    // 上传结束后直接调用didFinishUploadingFile
                                    state = 3;
                                    // 刷新会话界面
                                    NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.uploadFileNameConflict, filePath, entity.getName());
                                    // The name notification above is posted on the calling thread,
                                    // and then the delegate gets the input file with the entity
                                    // under "DOC_ENTITY".
                                    delegate.didFinishUploadingFile(this, file, null, null, null, finalMap);
                                }
                            } else if (uploadState instanceof UploadState.Error) {
                                UploadState.Error error = (UploadState.Error) uploadState;
                                if (delegate != null && TextUtils.equals(uploadingFilePath, error.getFile().getAbsolutePath())) {
                                    delegate.didFailedUploadingFile(this, "22222222");
                                }
                                FileLog.d("上传失败code:" + error.getErrorCode() + ", logMessage:" + error.getMsg() + ", filePath = " + error.getFile().getAbsolutePath());
                            }
                        });
            }
        } catch (Exception e) {
            // Only a FileUploadException reaches the user, as a toast with its message and a
            // cancelSendUploadFileMsg notification on the UI thread; any other exception is only
            // printed and the delegate is not told.
            e.printStackTrace();
            if (e instanceof FileUploadException) {
                AndroidUtilities.runOnUIThread(() -> {
                    ToastUtils.makeText(ApplicationLoader.applicationContext, ((FileUploadException) e).msg);
                    NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.cancelSendUploadFileMsg, filePath);
                });

            }
        }
    }

    @Override
    public void startUploadRequest() {
        // Ignored unless the operation is uploading (state 1), so it does nothing after cancel or
        // failure.
        if (state != 1) {
            return;
        }
        try {
            // Set before opening the file, so cancel asks CloudOperateHelper to stop even if the
            // upload was never reached.
            started = true;
            // The file is opened and the cloud upload started only on the first call; later calls
            // do nothing once stream is set.
            if (stream == null) {
                File cacheFile = new File(uploadingFilePath);
                boolean internal = false;
                // The first internal-file check uses the file Uri; the second below uses the
                // opened descriptor.
                Uri uri = Uri.fromFile(cacheFile);
                internal = AndroidUtilities.isInternalUri(uri);
                if (internal) {
                    throw new Exception("trying to upload internal file");
                }
                stream = new RandomAccessFile(cacheFile, "r");
                try {
                    // Reads the integer descriptor through the hidden FileDescriptor method
                    // "getInt$"; if reflection fails, the error is logged and only the Uri check
                    // counts.
                    Method method = FileDescriptor.class.getDeclaredMethod("getInt$", new Class[]{});
                    internal = AndroidUtilities.isInternalUri((int) method.invoke(stream.getFD(), new Object[]{}));
                } catch (Throwable e) {
                    FileLog.e(e);
                } finally {
                    // close does not null the field, so the stream == null check above fails on
                    // every later call.
                    stream.close();
                }
                if (internal) {
                    throw new Exception("trying to upload internal file");
                }
                // A non-zero estimate is used as the size until checkNewDataAvailable supplies the
                // final one.
                if (estimatedSize != 0) {
                    totalFileSize = estimatedSize;
                } else {
                    totalFileSize = cacheFile.length();
                }
                // Files over 10 * 1024 * 1024 = 10485760 bytes are marked big unless
                // setForceSmallFile was called; exactly 10485760 stays small.
                if (forceSmallFile || totalFileSize <= 10 * 1024 * 1024) {

                } else {
                    isBigFile = true;
                }
                // Any exception thrown by this call is caught inside uploadToCloudDisk, so it
                // never reaches the handler below.
                uploadToCloudDisk(uploadingFilePath);
            }
        } catch (Exception e) {
            // A permission-denied open is reported to the delegate separately before the general
            // failure.
            if (e instanceof FileNotFoundException && e.getMessage().endsWith("open failed: EACCES (Permission denied)")) {
                delegate.requestFileEACCES();
            }
            FileLog.e("==============Exception is:" + e);
            // state 4 blocks later startUploadRequest calls; the delegate gets a fixed failure
            // code, and cleanup runs.
            state = 4;
            delegate.didFailedUploadingFile(this, "3333333");
            cleanup();
        }
    }

    /**
     * One cached entry per key in cachedResults, holding a byte offset and an iv; onNetworkChanged
     * clears them all.
     */
    private static class UploadCachedResult {
        private long bytesOffset;
        private byte[] iv;
    }

}
