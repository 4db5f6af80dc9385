/*
 * A URLSpan that stores a user id as its URL. It parses the id when pressed and reports it to a
 * listener, and draws in the theme's link colour without underline, with an optional run style
 * applied last.
 */
package org.calnelor.ui.Components;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import org.calnelor.ui.ActionBar.Theme;

/**
 * A mention of a user in a text, by the user's id; a press goes to the listener with that id
 * (-1 when the id is no number). Drawn in the link colour, without underline.
 */
public class URLSpanUserMention extends URLSpan {
    private final TextStyleSpan.TextStyleRun style;
    private final OnClickListener listener;

    public interface OnClickListener {
        void onClick(int userID);
    }

    public URLSpanUserMention(String url, int type) {
        this(url, type, null, null);
    }

    public URLSpanUserMention(String url, int type, TextStyleSpan.TextStyleRun run, OnClickListener listener) {
        super(url);
        style = run;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener, a press does nothing at all, not even the parse.
        if (listener == null) {
            return;
        }
        int userId;
        try {
            // A URL such as "42" gives 42. Anything that is not a decimal int, such as "abc",
            // falls through to -1.
            userId = Integer.parseInt(getURL());
        } catch (NumberFormatException e) {
            userId = -1;
        }
        listener.onClick(userId);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        super.updateDrawState(p);
        // The colour and the underline are set after the base call, so they replace the base link
        // look. A run style applied after that can still add underline back.
        p.setColor(Theme.getColor("chat_messageLinkIn"));
        p.setUnderlineText(false);
        if (style != null) {
            style.applyStyle(p);
        }
    }
}
