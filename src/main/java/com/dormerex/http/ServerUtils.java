/*
 * Static, mutable endpoint settings. serverType is read by RetrofitServiceManager's static
 * initializer, so changing it after that class has loaded does not affect it unless
 * switchServerConfig is called.
 */
package com.dormerex.http;

public class ServerUtils {
    /**
     * Compared with equals against the ServerType constants, so case must match exactly: "Release"
     * counts as a non-release type.
     */
    public static String serverType = "release";

    public static String hostName = "am.app-host.example";

    public static String ipAddress = "203.0.113.10";

    public static int[] ports = {7280, 7243, 7221, 7222, 7223, 7224, 7225};


    public static String dingHost = "https://docsuser.chat-host.example";

    public static String dingDoc = "https://docs.chat-host.example";

    public static String openClaw = "https://openclaw.chat-host.example/";

    /**
     * 等同于getDisasterHost(true)
     */
    public static String getDisasterHost() {
        return getDisasterHost(true);
    }

    /**
     * returnOnline为true时，仅release环境返回AMDC域名，其余返回空串；为false时直接返回AMDC域名
     */
    public static String getDisasterHost(boolean returnOnline) {
        if (returnOnline) {
            // For example, serverType "test" makes this return an empty string, while "release"
            // returns the host.
            if (ServerType.RELEASE.equals(serverType)) {
                return "amdc.app-host.example";
            }
            return "";
        }
        return "amdc.app-host.example";
    }
}
