/* Stand-in for the ZEGO Express RTC SDK (not served): called members only. */
package im.zego.zegoexpress.constants;

public enum ZegoStreamQualityLevel {
    EXCELLENT, GOOD, MEDIUM, BAD, DIE, UNKNOWN
}
