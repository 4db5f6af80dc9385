/*
 * Holds a centred title and subtitle that are shown when a list is empty, and switches between
 * them and a loading view the caller supplies. showProgress toggles the two, so exactly one is
 * visible, and keeps a flag that callers can read back.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.ui.ActionBar.Theme;

/**
 * What a list shows when it has nothing: the loading placeholder while in progress, else a title
 * (and subtitle) saying there is nothing to show.
 */
public class StickerEmptyView extends FrameLayout {
    public static final int STICKER_TYPE_SEARCH = 1;

    public final TextView title;
    public final TextView subtitle;
    private final LinearLayout linearLayout;
    /**
     * This view is never added to this layout. Only its visibility is switched, and it may be
     * null.
     */
    private final View progressView;
    private boolean progressShowing;

    public StickerEmptyView(Context context, View progressView, int stickerType) {
        super(context);
        this.progressView = progressView;
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        title.setGravity(Gravity.CENTER);
        subtitle = new TextView(context);
        subtitle.setTextSize(14);
        subtitle.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        subtitle.setGravity(Gravity.CENTER);
        linearLayout.addView(title, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        linearLayout.addView(subtitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 0));
        // The frame wraps its content and is centred, so the text block sits in the middle of
        // whatever space the parent gives.
        addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAnimateLayoutChange(boolean animate) {
        // With a LayoutTransition set, the visibility switches in showProgress animate. Passing
        // false removes it, and the switches happen at once.
        setLayoutTransition(animate ? new android.animation.LayoutTransition() : null);
    }

    /** Shows the loading placeholder (true) or the title and subtitle (false). */
    public void showProgress(boolean show, boolean animated) {
        // The flag is stored even when progressView is null. In that case only the text block is
        // hidden or shown.
        progressShowing = show;
        if (progressView != null) {
            progressView.setVisibility(show ? VISIBLE : GONE);
        }
        linearLayout.setVisibility(show ? GONE : VISIBLE);
    }

    public boolean isProgressShowing() {
        return progressShowing;
    }
}
