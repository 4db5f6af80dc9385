/* Stand-in for the ZEGO Express RTC SDK (not served): called members only. */
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    /**
     * This is the only constructor here; the SDK also has one that takes just the user ID.
     */
    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
