/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: a request's body: answers with its result.
 */
package com.vivo.push.restructure.request;

public interface c<T> {
    T a();
}
