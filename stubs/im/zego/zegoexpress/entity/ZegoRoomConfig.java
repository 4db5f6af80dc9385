/* Stand-in for the ZEGO Express RTC SDK (not served): called members only. */
package im.zego.zegoexpress.entity;

/**
 * The SDK's room config also has maxMemberCount, which is missing here.
 */
public class ZegoRoomConfig {
    public boolean isUserStatusNotify;
    public String token;
}
