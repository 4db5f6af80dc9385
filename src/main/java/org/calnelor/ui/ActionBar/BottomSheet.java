package org.calnelor.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that fills the width at the bottom of the screen.
 */
public class BottomSheet extends Dialog {
    private boolean focusable;

    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        focusable = needFocus;
    }

    public void setFocusable(boolean value) {
        focusable = value;
        Window window = getWindow();
        if (window != null) {
            if (value) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(focusable);
    }
}
