/* Stand-in for the ZEGO Express RTC SDK (not served): called members only. */
package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

/**
 * Unlike the SDK's profile, this one has no appSign field.
 */
public class ZegoEngineProfile {
    public long appID;
    public ZegoScenario scenario;
    public Application application;
}
