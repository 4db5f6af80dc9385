/*
 * Receives collected device data as one string through a single callback.
 */
package com.calnelor.jiagu;

/**
 * 设备数据回调
 */
public interface IDeviceListener {
    void onDeviceData(String deviceData);
}
