/*
 * Stand-in for the push SDK's XGPushManager (a push service, not to be had here): a plain
 * stand-in with the members the app calls. A notification that the push service opens carries
 * its custom content in the "custom_content" extra of the launch intent.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static String getCustomContentFromIntent(Context context, Intent intent) {
        return intent != null ? intent.getStringExtra(EXTRA_CUSTOM_CONTENT) : null;
    }
}
