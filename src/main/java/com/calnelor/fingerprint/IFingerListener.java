/*
 * Callback with one string argument, stored on the manager by FingerPrint.init.
 */
package com.calnelor.fingerprint;

public interface IFingerListener {
    void onFingerDevice(String str);
}
