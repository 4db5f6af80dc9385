/*
 * A URLSpan whose press opens its URL through Browser.openUrl from the pressed view's context.
 */
package org.calnelor.ui.Components;

import android.text.style.URLSpan;
import android.view.View;

import org.calnelor.messenger.browser.Browser;

/** A text whose link is another than itself (a text link); a press opens the link. */
public class URLSpanReplacement extends URLSpan {

    public URLSpanReplacement(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Browser.openUrl(widget.getContext(), getURL());
    }
}
