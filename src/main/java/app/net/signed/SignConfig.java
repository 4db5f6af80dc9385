/*
 * Static values shared by both request paths, which use the key and secret for signing, with utils
 * created on first use.
 */
package app.net.signed;

import com.calnelor.jiagu.InnerUtils;

/**
 * HTTP SIGN config
 */
public abstract class SignConfig {
    public static String account = "";
    public static String appKey = "";
    public static String appSecret = "";
    public static String token = "";
    public static String deviceId = "";
    public static volatile InnerUtils utils;
}
