/*
 * Uploads a chat attachment to a cloud disk through CloudOperateHelper, then gives the inherited
 * delegate a one-part TL_inputFile and a map of share links. startUploadRequest checks the path
 * and the opened descriptor against internal app storage, sets totalFileSize and isBigFile, and
 * starts the cloud upload. The helper's progress, success, failure and name-conflict callbacks
 * then drive the delegate. The inherited state field gates the work: 1 lets requests start, cancel
 * sets 2, success sets 3 and a setup error sets 4. The chunk, IV and resume fields are reset by
 * onNetworkChanged and read by calcTotalPartsCount and storeFileUploadInfo.
 */
package org.telegram.messenger;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.tools.utils.CloudOperateHelper;
import org.telegram.ui.tools.utils.FileUploadException;
import org.telegram.ui.tools.utils.TimeFormatUtil;
import org.telegram.utils.ToastUtils;

public class CloudFileUploadOperation extends FileUploadOperation{

    public static final String TAG = CloudFileUploadOperation.class.getSimpleName();

    /**
     * Number of startUploadRequest calls onNetworkChanged makes after a reset: 8 on a normal
     * network, 1 (next constant) on a slow one.
     */
    private static final int initialRequestsCount = 8;
    private static final int initialRequestsSlowNetworkCount = 1;
    private static final int maxUploadingKBytes = 2048;
    private static final int maxUploadParts = 8191;
    private static final int maxUploadingSlowNetworkKBytes = 32;
    private static final int minUploadChunkSize = 128;
    private static final int minUploadChunkSlowNetworkSize = 32;

    private long availableSize;
    private long currentFileId;
    private int currentPartNum;
    private int currentUploadRequetsCount;
    private String fileKey;
    private int fingerprint;
    private boolean forceSmallFile;
    private ArrayList<byte[]> freeRequestIvs;
    private boolean isBigFile;
    private boolean isLastPart;
    private byte[] iv;
    private byte[] ivChange;
    private byte[] key;
    protected long lastProgressUpdateTime;
    private int lastSavedPartNum;
    private int maxRequestsCount;
    private boolean nextPartFirst;
    private int operationGuid;
    private SharedPreferences preferences;
    private byte[] readBuffer;
    private long readBytesCount;
    private int requestNum;
    private int saveInfoTimes;
    private boolean slowNetwork;
    private boolean started;
    private RandomAccessFile stream;
    private int totalPartsCount;
    private int uploadStartTime;
    private long uploadedBytesCount;
    /**
     * Part size in bytes used by calcTotalPartsCount; 65536 bytes is 64 KiB.
     */
    private int uploadChunkSize = 65536;
    /**
     * Tokens of in-flight ConnectionsManager requests; cancel and onNetworkChanged cancel every
     * one of them.
     */
    private SparseIntArray requestTokens = new SparseIntArray();
    private SparseArray<CloudFileUploadOperation.UploadCachedResult> cachedResults = new SparseArray<>();
    private int currentAccount;
    private String uploadingFilePath;
    private boolean isEncrypted;
    private int estimatedSize;
    private int currentType;
    /**
     * Set by the constructor when a nonzero estimated size is given for an unencrypted file. It
     * changes how calcTotalPartsCount counts parts and stops checkNewDataAvailable from calling
     * storeFileUploadInfo.
     */
    private boolean uploadFirstPartLater;

    public CloudFileUploadOperation(int account, String originalPath, boolean encrypted, int estimated, int type) {
        super(account, originalPath, encrypted, estimated, type);
        currentAccount = account;
        uploadingFilePath = originalPath;
        isEncrypted = encrypted;
        estimatedSize = estimated;
        currentType = type;
        uploadFirstPartLater = (estimatedSize != 0 && !isEncrypted);
    }

    /**
     * Runs only while state is 1. The reset is posted to stageQueue, so it runs in order with
     * checkNewDataAvailable and with the token cancellation queued by cancel.
     */
    @Override
    protected void onNetworkChanged(boolean slow) {
        if (state != 1) {
            return;
        }
        Utilities.stageQueue.postRunnable(() -> {
            // Repeated reports of the same speed class restart nothing.
            if (slowNetwork != slow) {
                slowNetwork = slow;
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d("network changed to slow = " + slowNetwork);
                }
                // Each tracked request is cancelled first, because clearing the tokens alone would
                // lose the handles needed to cancel them.
                for (int a = 0, N = requestTokens.size(); a < N; a++) {
                    ConnectionsManager.getInstance(currentAccount).cancelRequest(requestTokens.valueAt(a), true);
                }
                requestTokens.clear();
                cleanup();
                isLastPart = false;
                nextPartFirst = false;
                requestNum = 0;
                currentPartNum = 0;
                readBytesCount = 0;
                uploadedBytesCount = 0;
                saveInfoTimes = 0;
                key = null;
                iv = null;
                ivChange = null;
                currentUploadRequetsCount = 0;
                lastSavedPartNum = 0;
                uploadFirstPartLater = false;
                cachedResults.clear();
                operationGuid++;
                // Restarts with 1 request on a slow network, or 8 otherwise.
                for (int a = 0, count = (slowNetwork ? initialRequestsSlowNetworkCount : initialRequestsCount); a < count; a++) {
                    startUploadRequest();
                }
            }
        });
    }

    @Override
    public boolean isStarted(){
        return started;
    }

    /**
     * Does nothing once finished (state 3). Otherwise it sets state 2 at once and posts the token
     * cancellation to stageQueue. It asks CloudOperateHelper to cancel the path only if
     * startUploadRequest got far enough to set started. It then reports failure to the delegate
     * synchronously, without waiting for the queued cancellation.
     */
    @Override
    public void cancel() {
        if (state == 3) {
            return;
        }
        state = 2;
        Utilities.stageQueue.postRunnable(() -> {
            for (int i = 0; i < requestTokens.size(); i++) {
                ConnectionsManager.getInstance(currentAccount).cancelRequest(requestTokens.valueAt(i), true);
            }
        });
        if (started) {
            FileLog.d("============= 应该取消云传输文件 " + uploadingFilePath);
            CloudOperateHelper.cancelUpload(uploadingFilePath);
        }
        delegate.didFailedUploadingFile(this, "1111111");
        cleanup();
    }

    /**
     * Handles a file that is still growing. The first call with a nonzero finalSize while an
     * estimate is held switches to the real size and recounts parts. This happens once, since
     * estimatedSize becomes 0 and later calls skip the block.
     */
    @Override
    protected void checkNewDataAvailable(long newAvailableSize, long finalSize) {
        Utilities.stageQueue.postRunnable(() -> {
            if (estimatedSize != 0 && finalSize != 0) {
                estimatedSize = 0;
                totalFileSize = finalSize;
                calcTotalPartsCount();
                if (!uploadFirstPartLater) {
                    if (started && preferences != null) {
                        storeFileUploadInfo();
                    }
                }
            }
            // finalSize wins when it is known; otherwise the newly readable size is used. For
            // example, (5000, 0) gives 5000 and (5000, 8000) gives 8000.
            availableSize = finalSize > 0 ? finalSize : newAvailableSize;
            if (currentUploadRequetsCount < maxRequestsCount) {
                startUploadRequest();
            }
        });
    }

    /**
     * Saves upload metadata under fileKey plus a suffix and drops any saved _uploaded entry. It
     * stores the hex IV, IV change and key only for encrypted uploads, and commit writes
     * synchronously. It needs preferences to be non-null, which the caller in
     * checkNewDataAvailable checks.
     */
    private void storeFileUploadInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fileKey + "_time", uploadStartTime);
        editor.putLong(fileKey + "_size", totalFileSize);
        editor.putLong(fileKey + "_id", currentFileId);
        editor.remove(fileKey + "_uploaded");
        if(isEncrypted){
            editor.putString(fileKey + "_iv", Utilities.bytesToHex(iv));
            editor.putString(fileKey + "_ivc", Utilities.bytesToHex(ivChange));
            editor.putString(fileKey + "_key", Utilities.bytesToHex(key));
        }
        editor.commit();
    }

    /**
     * Rounds totalFileSize up to whole uploadChunkSize parts; with 200000 bytes and 65536-byte
     * parts: normal case (200000+65535)/65536 = 4; uploadFirstPartLater with isBigFile gives
     * (200000-1)/65536+1 = 4; uploadFirstPartLater without isBigFile first takes off 1024 bytes,
     * (200000-1024+65535)/65536+1 = 5.
     */
    private void calcTotalPartsCount() {
        if (uploadFirstPartLater) {
            if (isBigFile) {
                totalPartsCount = (int) (totalFileSize - uploadChunkSize + uploadChunkSize - 1) / uploadChunkSize + 1;
            } else {
                totalPartsCount = (int) (totalFileSize - 1024 + uploadChunkSize - 1) / uploadChunkSize + 1;
            }
        } else {
            // The (int) cast binds to the whole parenthesised sum, so the division that follows is
            // int division and truncates.
            totalPartsCount = (int) (totalFileSize + uploadChunkSize - 1) / uploadChunkSize;
        }
    }

    /**
     * Must be called before startUploadRequest sets isBigFile, since the flag is read only there.
     */
    @Override
    public void setForceSmallFile(){
        forceSmallFile = true;
    }

    /**
     * Hands the path to CloudOperateHelper.upload and turns its callbacks into delegate calls.
     * Exceptions thrown during the call are caught at the end, while failures reported later come
     * through onUploadFailed. An empty path only shows a toast and returns, with no delegate call.
     */
    private void uploadToCloudDisk(final String filePath){

        if (filePath.isEmpty()){
            ToastUtils.makeText(ApplicationLoader.applicationContext, "文件路径不可为空");
            return;
        }

        FileLog.d("CloudFileUploadOperation.uploadToCloudDisk filePath = " + filePath);

        try {

            ArrayList<String> listMymeType = new ArrayList<>();
            listMymeType.add("application/zip");
            // Uploads into a remote folder under /uploads/ named by TimeFormatUtil.getYyyyMMdd(),
            // with a one-entry MIME list; the progress lambda and the UploadListener receive the
            // results.
            CloudOperateHelper.upload(filePath, 4294967295L, 0, CloudOperateHelper.toTypedArray(listMymeType), "/uploads/" + TimeFormatUtil.getYyyyMMdd(), (progressRate, transferredNumber, totalFileSize, progressPath) -> {
                    // Keeps totalFileSize equal to the size the cloud helper reports, which may
                    // differ from the estimate or file length set in startUploadRequest.
                    if (CloudFileUploadOperation.this.totalFileSize == 0 || CloudFileUploadOperation.this.totalFileSize != totalFileSize) {
                        CloudFileUploadOperation.this.totalFileSize = totalFileSize;
                    }
                    // Only logged; a zero total gives NaN or Infinity here, which does not reach
                    // the delegate call.
                    float percent = (float) transferredNumber / totalFileSize;
                    if (CloudFileUploadOperation.this.delegate != null){
                        CloudFileUploadOperation.this.delegate.didChangedUploadProgress(CloudFileUploadOperation.this, transferredNumber, totalFileSize);
                    }
                    FileLog.d(String.format(Locale.getDefault(), "CloudOperateHelper.upload():------>\nfilePath->%s\nprogressRate->%f\nTransfer->%d/%d\npercent->%s",
                            progressPath, progressRate, transferredNumber, totalFileSize, percent));
            }, new UploadListener() {
                        @Override
                        public void onUploadStart(UploadFileOperation uploadFileOperation) {
                            FileLog.d("上传开始");
                        }

                        @Override
                        public void onUploadSuccess(String remoteFileName, String remotePath, HashMap<String, Object> data) {
                            FileLog.d("上传成功，文件名为" + remoteFileName);
                            if (CloudFileUploadOperation.this.delegate != null){
                                // Builds a one-part TL_inputFile with a random id. md5_checksum
                                // carries the server etag when one is present. name is the text
                                // after the last slash, e.g. /sdcard/Download/report.pdf gives
                                // report.pdf, and a path with no slash is used whole.
                                final TLRPC.TL_inputFile result = new TLRPC.TL_inputFile();
                                result.parts = 1;
                                result.id = Utilities.random.nextLong();
                                if (data != null && data.containsKey("etag")) {
                                    result.md5_checksum = (String) data.get("etag");
                                }
                                result.name = CloudFileUploadOperation.this.uploadingFilePath.substring(CloudFileUploadOperation.this.uploadingFilePath.lastIndexOf("/") + 1);
                                // Whether the extension can be edited online decides if a second,
                                // editable share is created.
                                boolean canEdit = MessageObject.cloudFileCanEditOnline(FileLoader.getFileExtension(remoteFileName));
                                HashMap<String, String> dataResult = new HashMap<>();

                                if(data !=null && data.containsKey("urlPath")){
                                    dataResult.put("urlPath", (String)data.get("urlPath"));
                                }

                                // The delegate hears of success only inside the share callbacks,
                                // so dataResult already holds DOWNLOAD_URL, plus EDIT_URL for
                                // editable files and urlPath when the upload data had one. State 3
                                // is set just before, so a later cancel call returns early.
                                CloudOperateHelper.createShare(remotePath, false, ocShare -> {
                                        FileLog.d("下载url：ocShare.shareLink=" + ocShare.getShareLink());
                                        dataResult.put("DOWNLOAD_URL", ocShare.getShareLink());
                                        if(canEdit) //是否可编辑
                                            CloudOperateHelper.createShare(remotePath, true, editShare -> {
                                                    FileLog.d("编辑url：ocShare.shareLink=" + editShare.getShareLink());
                                                    dataResult.put("EDIT_URL", editShare.getShareLink());
                                                    state = 3;
                                                    CloudFileUploadOperation.this.delegate.didFinishUploadingFile(CloudFileUploadOperation.this, result, null, null, null, dataResult);
                                            });
                                        else {
                                            state = 3;
                                            CloudFileUploadOperation.this.delegate.didFinishUploadingFile(CloudFileUploadOperation.this, result, null, null, null, dataResult);
                                        }
                                });
                            }
                        }

                        @Override
                        public void onUploadFailed(String filePath, RemoteOperationResult.ResultCode resultCode, String code) {
                            // Failure reaches the delegate only when the reported path equals this
                            // operation's path; the log line runs either way.
                            if (CloudFileUploadOperation.this.delegate != null && TextUtils.equals(CloudFileUploadOperation.this.uploadingFilePath, filePath)){
                                CloudFileUploadOperation.this.delegate.didFailedUploadingFile(CloudFileUploadOperation.this, "22222222");
                            }
                            FileLog.d("上传失败code:" + resultCode + "logMessage:" + code + ", filePath = " + filePath);
                        }

                        @Override
                        public void onFileNameConflict(boolean isSame, String remoteFileName, String conflictPath) {
                            // Posts uploadFileNameConflict on the UI thread with the local path
                            // and the conflicting remote name. Paths whose last slash is at index
                            // 0 or at the end are skipped: /uploads/a.txt gives a.txt, while
                            // /a.txt and /uploads/ post nothing.
                            if (TextUtils.isEmpty(conflictPath)) {
                                return;
                            }
                            int lastIndex = conflictPath.lastIndexOf("/");
                            if (lastIndex > 0 && lastIndex < conflictPath.length() - 1) {
                                final String fileName = conflictPath.substring(lastIndex + 1);
                                AndroidUtilities.runOnUIThread(() -> {
                                    NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.uploadFileNameConflict,
                                            filePath, fileName);
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Only FileUploadException gets user feedback: its msg is shown in a toast and
            // cancelSendUploadFileMsg is posted for the path on the UI thread. Other exceptions
            // are only printed, and the delegate is not told.
            if(e instanceof FileUploadException){
                AndroidUtilities.runOnUIThread(() -> {
                    ToastUtils.makeText(ApplicationLoader.applicationContext, ((FileUploadException) e).msg);
                    NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.cancelSendUploadFileMsg,
                            filePath);
                });
            }
        }
    }

    /**
     * Runs only while state is 1. The setup block runs only while stream is null. Because stream
     * is closed but kept non-null, later calls from checkNewDataAvailable or onNetworkChanged just
     * set started again and do not start another cloud upload.
     */
    @Override
    public void startUploadRequest() {
        if (state != 1) {
            return;
        }
        try {
            started = true;
            if (stream == null) {
                File file = new File(uploadingFilePath);
                // Internal app files are refused twice: once by the path's URI here, and again by
                // the opened descriptor's number below.
                if (AndroidUtilities.isInternalUri(Uri.fromFile(file))) {
                    throw new Exception("trying to upload internal file");
                }
                stream = new RandomAccessFile(file, "r");
                boolean internal = false;
                try {
                    // Reads the descriptor's int through the hidden getInt$ method by reflection;
                    // if reflection fails, the error is logged and the file counts as not
                    // internal.
                    int id = (Integer) FileDescriptor.class.getDeclaredMethod("getInt$").invoke(stream.getFD());
                    internal = AndroidUtilities.isInternalUri(id);
                } catch (Throwable e) {
                    FileLog.e(e);
                } finally {
                    // The stream is needed only for the descriptor check; the cloud helper reads
                    // the file by its path.
                    stream.close();
                }
                if (internal) {
                    throw new Exception("trying to upload internal file");
                }

                // A nonzero estimate from the constructor takes precedence over the current file
                // length.
                if (estimatedSize != 0) {
                    totalFileSize = estimatedSize;
                } else {
                    totalFileSize = file.length();
                }

                // Big means strictly over 10 * 1024 * 1024 = 10485760 bytes, so a file of exactly
                // that size is not big; setForceSmallFile overrides the check.
                if (!forceSmallFile && totalFileSize > 10 * 1024 * 1024) {
                    isBigFile = true;
                }

                uploadToCloudDisk(uploadingFilePath);
            }
        } catch (Exception e) {
            // Any setup failure ends the operation in state 4, with a failure report and cleanup.
            // A permission-denied open first also calls requestFileEACCES on the delegate.
            if (e instanceof FileNotFoundException && e.getMessage().endsWith("open failed: EACCES (Permission denied)")) {
                delegate.requestFileEACCES();
            }
            FileLog.e("==============Exception is:"+e);
            state = 4;
            delegate.didFailedUploadingFile(this, "3333333");
            cleanup();
        }
    }

    /**
     * Entry type for cachedResults, keyed by int in a SparseArray and cleared in onNetworkChanged.
     */
    private static class UploadCachedResult {
        private long bytesOffset;
        private byte[] iv;
    }
}
