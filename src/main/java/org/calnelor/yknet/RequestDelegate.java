/*
 * The callback that sendRequest runs on the network thread with the answer: the response on
 * success, or a null response and the TL_error.
 */
package org.calnelor.yknet;

public interface RequestDelegate {
    void run(TLObject response, TLRPC.TL_error error);
}
