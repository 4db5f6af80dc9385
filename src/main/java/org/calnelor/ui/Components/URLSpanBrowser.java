/*
 * A URLSpan that opens its URL with Browser.openUrl when pressed and draws with the link look,
 * plus an optional run style on top.
 */
package org.calnelor.ui.Components;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import org.calnelor.messenger.browser.Browser;

/** A link in a message that opens in the browser, with the style of its run. */
public class URLSpanBrowser extends URLSpan {
    private final TextStyleSpan.TextStyleRun style;

    public URLSpanBrowser(String url) {
        this(url, null);
    }

    public URLSpanBrowser(String url, TextStyleSpan.TextStyleRun run) {
        super(url);
        style = run;
    }

    public TextStyleSpan.TextStyleRun getStyle() {
        return style;
    }

    @Override
    public void onClick(View widget) {
        Browser.openUrl(widget.getContext(), getURL());
    }

    @Override
    public void updateDrawState(TextPaint p) {
        // The base class sets the link colour and underline first, then the run's flags are
        // applied over them. With no run, it looks like a plain link.
        super.updateDrawState(p);
        if (style != null) {
            style.applyStyle(p);
        }
    }
}
