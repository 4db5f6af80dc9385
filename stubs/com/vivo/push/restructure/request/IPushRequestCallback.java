/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the answer to a request sent to the push
 * service.
 */
package com.vivo.push.restructure.request;

public interface IPushRequestCallback<T> {
    void onSuccess(T result);

    void onError(int code);
}
