/*
 * State is 0 before start and 1 once started, so start succeeds only once and a later call returns
 * false. The constructor keeps none of its arguments, and startUploadRequest, cancel and the other
 * hooks do nothing at this level, so a subclass overrides them. Progress, success and failure come
 * back through the delegate, which should be set before start.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.HashMap;

/**
 * One file upload: start() moves it to state 1 (uploading) and runs startUploadRequest on the
 * stage queue; a subclass does the sending and tells the delegate how it went.
 */
public class FileUploadOperation {

    public interface FileUploadOperationDelegate {
        void didFinishUploadingFile(FileUploadOperation operation, TLRPC.InputFile inputFile, TLObject inputEncryptedFile, byte[] key, byte[] iv, HashMap<String, Object> params);

        void didFailedUploadingFile(FileUploadOperation operation, String reason);

        void didChangedUploadProgress(FileUploadOperation operation, long uploadedSize, long totalSize);

        void requestFileEACCES();
    }

    /**
     * 0 means not started and 1 means uploading; no other value is set here.
     */
    protected int state;
    protected long totalFileSize;
    protected FileUploadOperationDelegate delegate;

    public FileUploadOperation(int instance, String location, boolean encrypted, int estimated, int type) {
    }

    public void setDelegate(FileUploadOperationDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean start() {
        if (state != 0) {
            return false;
        }
        // State changes before the post, so a second start made while the request is still queued
        // is refused.
        state = 1;
        Utilities.stageQueue.postRunnable(this::startUploadRequest);
        return true;
    }

    protected void onNetworkChanged(boolean slow) {
    }

    public boolean isStarted() {
        return state == 1;
    }

    public void cancel() {
    }

    protected void checkNewDataAvailable(long newAvailableSize, long finalSize) {
    }

    public void setForceSmallFile() {
    }

    public void startUploadRequest() {
    }

    /** Frees what an upload holds; this base holds nothing. */
    protected void cleanup() {
    }
}
