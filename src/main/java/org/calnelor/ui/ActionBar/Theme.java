/*
 * A fixed table of colours keyed by name, filled once when the class loads, along with a shared
 * message text paint and a placeholder drawable. getColor reads the table, and the same colours
 * feed the rounded button backgrounds built by createLoginStyleButton. Nothing in this class
 * changes the table after loading.
 */
package org.calnelor.ui.ActionBar;

import java.util.HashMap;

/**
 * The app's colours by key; an unknown key falls back to black.
 */
public class Theme {
    /**
     * Filled only in the static block. Later lookups just read it.
     */
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();
    /**
     * Key constants that callers can share instead of spelling out the string.
     */
    public static final String key_actionBarDefaultTitle = "actionBarDefaultTitle";
    public static final String key_windowBackgroundWhiteBlueText4 = "windowBackgroundWhiteBlueText4";
    /** The text of message bubbles. */
    public static final android.text.TextPaint chat_msgTextPaint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    /** What a picked picture shows until its thumb is there. */
    public static final android.graphics.drawable.Drawable chat_attachEmptyDrawable = new android.graphics.drawable.ColorDrawable(0xffe5e5e5);

    static {
        defaultColors.put("windowBackgroundWhite", 0xffffffff);
        defaultColors.put("windowBackgroundGrayShadow", 0xff000000);
        defaultColors.put("bgFragmentDefault", 0xfff5f6f7);
        defaultColors.put("key_gray_bg", 0xfff5f6f7);
        defaultColors.put("windowBackgroundWhiteBlackText", 0xff222222);
        defaultColors.put("defaultContentColor", 0xff222222);
        defaultColors.put("dialogTextBlack", 0xff222222);
        defaultColors.put("dialogTextBlue", 0xff2f8cc9);
        defaultColors.put("dialogTextRed2", 0xffe53935);
        defaultColors.put("dialogTextGray3", 0xff999999);
        defaultColors.put("actionBarDefaultTitleWhite", 0xff222222);
        defaultColors.put("actionBarDefaultSubtitle", 0xff8a8a8a);
        defaultColors.put("actionBarWhiteSelector", 0x1f000000);
        defaultColors.put("username", 0xff222222);
        defaultColors.put("sub_content", 0xff8a8a8a);
        defaultColors.put("lineSpliteColor", 0xffe5e5e5);
        defaultColors.put("uneableTextColor", 0xffbbbbbb);
        defaultColors.put("themRed", 0xffe53935);
        defaultColors.put("chatTime", 0xff8a8a8a);
        defaultColors.put("chat_serviceText", 0xffffffff);
        defaultColors.put("login_progressOuter", 0xffe1eaf2);
        defaultColors.put("login_progressInner", 0xff2f8cc9);
        defaultColors.put("themeBlack", 0xff222222);
        defaultColors.put(key_actionBarDefaultTitle, 0xff222222);
        defaultColors.put("windowBackgroundWhiteBlackText", 0xff222222);
        defaultColors.put("windowBackgroundWhiteGrayText", 0xff8a8a8a);
        defaultColors.put("theme_blue", 0xff2f8cc9);
        defaultColors.put("themeGray", 0xffbbbbbb);
        defaultColors.put(key_windowBackgroundWhiteBlueText4, 0xff2f8cc9);
        defaultColors.put("chat_messageLinkIn", 0xff2678b6);
        // The paint field is initialised before this block because it is declared earlier. Its
        // size is computed in dp when the class loads, from the density known at that time.
        chat_msgTextPaint.setTextSize(org.calnelor.messenger.AndroidUtilities.dp(16));
        // getColor is safe to call here because the table is already filled above.
        chat_msgTextPaint.setColor(getColor("windowBackgroundWhiteBlackText"));
    }

    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        // Unlike HashMap.get, this never returns null, which saves callers a null check.
        return color != null ? color : 0xff000000;
    }

    /** The wide button of the login style: blue when enabled, grey when not. */
    public static android.graphics.drawable.Drawable createLoginStyleButton() {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        // A StateListDrawable uses the first entry that matches. The empty state set matches any
        // state, so it must come after the enabled entry. For example, a disabled button fails the
        // first entry and falls to the second.
        drawable.addState(new int[]{android.R.attr.state_enabled}, roundRect(getColor("theme_blue")));
        drawable.addState(new int[]{}, roundRect(getColor("lineSpliteColor")));
        return drawable;
    }

    private static android.graphics.drawable.GradientDrawable roundRect(int color) {
        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setColor(color);
        // Both states share a 6dp corner radius.
        shape.setCornerRadius(org.calnelor.messenger.AndroidUtilities.dp(6));
        return shape;
    }
}
