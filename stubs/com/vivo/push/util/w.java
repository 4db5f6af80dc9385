/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: whether the activity is in the portrait
 * orientation the guide supports.
 */
package com.vivo.push.util;

import android.app.Activity;
import android.content.res.Configuration;

public final class w {
    public static boolean a(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
