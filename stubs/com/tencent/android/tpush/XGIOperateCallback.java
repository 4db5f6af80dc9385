/*
 * Stand-in for the push SDK's XGIOperateCallback (a push service, not to be had here): the
 * answer to a registration or account call.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
