/*
 * Holds the web addresses the app opens as public static strings, and offers checks that classify
 * a URL by its prefix.
 */
package org.telegram.ui.webview;

import android.text.TextUtils;

import com.dormerex.http.RetrofitServiceManager;

public class WebURLUtils {

    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static String PRIVACY_AGREEMENT = "https://portal.example/privacy.htm";

    public static String USER_AGREEMENT = "https://portal.example/agreement.htm";

    public static String TOOL_DISTINGUISH = "https://pdf2docx.com/zh/";

    public static String TOOL_TRANSLATE = "https://translate.google.cn/";

    public static String TOOL_WEATHER = "https://tianqi.qq.com/";

    public static String TOOL_FENGQU = "http://kq.game.example/fengqu/im.php";

    public static String TOOL_WUYUE = "http://kq.game.example/wuyue/im.php";

    public static String TOOL_YOUKA = "http://attendance.partner.example:8887/index.html#/";

    /**
     * 在云盘
     */
    public static String CLOUD_DISK = RetrofitServiceManager.mBaseUrl + "apps/files";

    /**
     * 绑定浏览器Cookie
     */
    public static String CLOUD_DISK_BIND_USER = "file:///android_asset/cloud_disk_bind/bindDomainUser.html";

    public static String CLOUD_DISK_BIND_USER_ERR = "file:///android_asset/cloud_disk_bind/netError.html";

    /**
     * 网站备案信息
     */
    public static String linkOfRecord = "https://beian.miit.gov.cn/#/home";

    public static String AnnualMeeting = "https://nh.game.example";
    public static String AnnualMeetingTest = "http://testnh.game.example";
    public static String AnnualMeetingDev = "http://10.225.23.6";

    /**
     * Reads mBaseUrl on every call, whereas CLOUD_DISK captured it once when this class was
     * initialized.
     */
    public static String getCloudDiskUrl() {
        return RetrofitServiceManager.mBaseUrl + "apps/files";
    }

    /**
     * Null or empty gives false. Otherwise it is true only for a prefix match against the listed
     * cloud hosts; those prefixes end in a slash, so a bare host without one does not match.
     */
    public static boolean isNextCloudURl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https://testnextcloud.portal.example/") ||
                url.startsWith("https://testnextcloud.portal.example/") ||
                url.startsWith("https://nextcloud.portal.example/")) {
            return true;
        }
        return false;
    }

    /**
     * Prefix match against the production, test and dev hosts. The base values have no trailing
     * slash, so the match also requires the host to end right after the base value.
     */
    public static boolean isAnnualMeeting(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (startsWithHost(url, AnnualMeeting) ||
        startsWithHost(url, AnnualMeetingTest) ||
                startsWithHost(url, AnnualMeetingDev)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts the base alone, or the base followed by '/', ':', '?' or '#'. Any other next
     * character, such as a digit or '.', means a longer host that only begins with the base, so
     * the check fails.
     */
    private static boolean startsWithHost(String url, String base) {
        if (!url.startsWith(base)) {
            return false;
        }
        if (url.length() == base.length()) {
            return true;
        }
        char c = url.charAt(base.length());
        return c == '/' || c == ':' || c == '?' || c == '#';
    }
}
