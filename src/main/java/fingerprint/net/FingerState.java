/*
 * Static mutable values shared by the network classes: credentials read into headers and
 * signatures, and token and logId written back from replies.
 */
package fingerprint.net;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

public abstract class FingerState {

    public static String
            appKey = "",//平台上的key
            appSecret = "",
            token = "",//指纹平台web端返回
            logId = "",//指纹平台web端返回
            extraA = "",
            extraB = "",
            account = "",
            deviceId = "";
    public static volatile FingerInnerUtils innerUtils;
}
