/*
 * Builds layout params for FrameLayout, ScrollView and LinearLayout from sizes and margins given
 * in dp. Each size goes through getSize, so the negative MATCH_PARENT and WRAP_CONTENT pass
 * unchanged while other values become pixels; margins are always converted. The shorter
 * createLinear overloads all delegate to the eight-argument one, with weight 0 and gravity -1 when
 * not given.
 */
package org.calnelor.ui.Components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.calnelor.messenger.AndroidUtilities;

/**
 * Layout params from sizes and margins in dp; MATCH_PARENT and WRAP_CONTENT pass through.
 */
public class LayoutHelper {
    /**
     * Same values as the platform's ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int getSize(float size) {
        // Any negative size passes as is; e.g. -1 stays -1, and 48 becomes dp(48) pixels.
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    /**
     * The height is a float, so fractional dp heights are allowed here.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static ScrollView.LayoutParams createScroll(int width, int height, int gravity) {
        return new ScrollView.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        // -1 is LinearLayout.LayoutParams' own default gravity, meaning none; the overloads pass
        // it when no gravity is given.
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, weight, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, 0, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, 0, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity) {
        return createLinear(width, height, weight, gravity, 0, 0, 0, 0);
    }

    /**
     * Java picks this overload for a whole-number third argument, so createLinear(w, h, 1) sets
     * gravity 1; a weight must be passed as a float, e.g. 1f.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        return createLinear(width, height, 0, gravity, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }
}
