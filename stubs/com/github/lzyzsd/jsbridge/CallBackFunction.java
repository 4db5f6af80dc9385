/*
 * Stand-in for the JS bridge library (not served by a registry): hands an answer back to the
 * side that sent a message.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
