/*
 * Holds the process-wide base URL for requests, switched between two fixed endpoints, plus a flag
 * for logging proto data.
 */
package com.calnelor.fingerprint.utils;

public class Host {

    /**
     * 线上环境
     */
    public static final String ONLINE_HOST = "https://api.service.example/";
    /**
     * 测试环境
     */
    public static final String TEST_HOST = "http://10.225.254.188:33311/";
    public static boolean isOnline = true;
    public static String HOST = ONLINE_HOST;

    // 是否展示proto的构造的实体的原始数据
    public static boolean isShowProtoLog = false;

    /**
     * Keeps isOnline and HOST in step; a later direct setHost call can change HOST without
     * touching isOnline.
     */
    public static void setIsOnline(boolean isOnline) {
        Host.isOnline = isOnline;
        if (isOnline) {
            setHost(ONLINE_HOST);
        } else {
            setHost(TEST_HOST);
        }
    }

    public static void setHost(String host) {
        HOST = host;
    }
}
