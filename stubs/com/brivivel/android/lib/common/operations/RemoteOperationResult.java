/* Stand-in for the file-sync client library: how an operation went, with its data. */
package com.brivivel.android.lib.common.operations;

import java.io.IOException;

public class RemoteOperationResult<T> {
    public enum ResultCode {
        OK, UNAUTHORIZED, FORBIDDEN, FILE_NOT_FOUND, FOLDER_ALREADY_EXISTS, QUOTA_EXCEEDED, CONFLICT,
        CANCELLED, UNHANDLED_HTTP_CODE, HOST_NOT_AVAILABLE
    }

    private final ResultCode code;
    private final int httpCode;
    private final Exception exception;
    private T resultData;

    public RemoteOperationResult(ResultCode code) {
        this.code = code;
        this.httpCode = 0;
        this.exception = null;
    }

    public RemoteOperationResult(int httpCode, String message) {
        this.httpCode = httpCode;
        this.exception = null;
        if (httpCode >= 200 && httpCode < 300) {
            code = ResultCode.OK;
        } else if (httpCode == 401) {
            code = ResultCode.UNAUTHORIZED;
        } else if (httpCode == 403) {
            code = ResultCode.FORBIDDEN;
        } else if (httpCode == 404) {
            code = ResultCode.FILE_NOT_FOUND;
        } else if (httpCode == 409) {
            code = ResultCode.CONFLICT;
        } else if (httpCode == 507) {
            code = ResultCode.QUOTA_EXCEEDED;
        } else {
            code = ResultCode.UNHANDLED_HTTP_CODE;
        }
    }

    public RemoteOperationResult(Exception e) {
        // Any IOException maps to HOST_NOT_AVAILABLE and any other exception to
        // UNHANDLED_HTTP_CODE. The library gives timeouts, SSL errors and other failures codes of
        // their own.
        this.code = e instanceof IOException ? ResultCode.HOST_NOT_AVAILABLE : ResultCode.UNHANDLED_HTTP_CODE;
        this.httpCode = 0;
        this.exception = e;
    }

    public boolean isSuccess() {
        return code == ResultCode.OK;
    }

    public ResultCode getCode() {
        return code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public boolean isException() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public String getLogMessage() {
        return exception != null ? String.valueOf(exception) : "Operation finished with HTTP status code " + httpCode + " (" + code + ")";
    }
}
