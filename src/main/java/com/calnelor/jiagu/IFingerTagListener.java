/*
 * Receives risk control data as one string through a single callback.
 */
package com.calnelor.jiagu;

/**
 * 风控信息回调
 */
public interface IFingerTagListener {
    void onRiskControlData(String deviceData);
}
