/*
 * A Dialog that lays out one optional custom view inside a padded container pinned to the bottom
 * of the window. The setters only store values, and onCreate reads them once when the dialog is
 * first created, so they must be called before the sheet is shown. The only exception is
 * setFocusable, which also changes the window flag immediately.
 */
package org.calnelor.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.UserConfig;

/**
 * A sheet at the bottom of the screen holding one custom view, with optional padding above and
 * below it; a sheet that sets its own content fills the screen.
 */
public class BottomSheet extends Dialog {
    /**
     * Read only in onCreate, so a view set after the sheet has been created is never added.
     */
    protected View customView;
    private boolean applyTopPadding = true;
    private boolean applyBottomPadding = true;
    private boolean backgroundPadding = true;
    private boolean focusable;
    protected int currentAccount = UserConfig.selectedAccount;
    /**
     * The custom view's height in pixels. Zero or a negative value makes the view wrap its
     * content.
     */
    private int dialogHeight;
    private boolean fullscreen;

    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        // Only stored here. onCreate applies it to the window.
        focusable = needFocus;
    }

    public void setFocusable(boolean value) {
        focusable = value;
        Window window = getWindow();
        // With a window, the flag changes at once. onCreate applies the stored value again in any
        // case.
        if (window != null) {
            if (value) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    public void setCustomView(View view) {
        customView = view;
    }

    /** The custom view's height in pixels (0: as tall as it wants). */
    public void setDialogHeight(int height) {
        dialogHeight = height;
    }

    /** A full-screen sheet fills the screen's height. */
    public void setFullscreen(boolean value) {
        fullscreen = value;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setApplyTopPadding(boolean value) {
        applyTopPadding = value;
    }

    public void setApplyBottomPadding(boolean value) {
        applyBottomPadding = value;
    }

    public void setBackgroundPadding(boolean value) {
        backgroundPadding = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must come before setContentView, or the window refuses the feature.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(getContext());
        // For example, with background padding on and top padding off, the padding is (8dp, 0,
        // 8dp, 8dp).
        int side = backgroundPadding ? AndroidUtilities.dp(8) : 0;
        container.setPadding(side, applyTopPadding ? AndroidUtilities.dp(8) : 0, side, applyBottomPadding ? AndroidUtilities.dp(8) : 0);
        container.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        if (customView != null) {
            // A view can belong to only one parent, so it is first removed from any container it
            // is still in.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            container.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight > 0 ? dialogHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(container);
        // Colour 0 is fully transparent, so only the container's background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        // Wraps its content only when there is a custom view and the sheet is not full screen.
        // Otherwise the window takes the whole height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, customView != null && !fullscreen ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
        // Runs after the window is set up, so a value passed to the constructor reaches the window
        // flag.
        setFocusable(focusable);
    }
}
