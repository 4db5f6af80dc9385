/*
 * A single lookup that returns a themed colour.
 */
package com.brivivel.android.lib.common.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

/**
 * The app's theme colours for views the platform draws (notifications).
 */
public class ThemeColorUtils {
    /**
     * Returns a resolved ARGB colour read through the given context, not a resource id.
     */
    public static int primaryColor(Context context, boolean replaceWhite) {
        return ContextCompat.getColor(context, R.color.color_confirm);
    }
}
