/* Stand-in for the file-sync client library: told when an operation run with execute() ends. */
package com.brivivel.android.lib.common.operations;

public interface OnRemoteOperationListener {
    void onRemoteOperationFinish(RemoteOperation<?> caller, RemoteOperationResult<?> result);
}
