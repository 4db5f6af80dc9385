/*
 * Stand-in for XToast's spring draggable (not served): dragging moves the floating window with the
 * finger; a tap stays a click.
 */
package com.hjq.xtoast.draggable;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hjq.xtoast.XToast;

public class SpringDraggable {
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean moved;

    @SuppressLint("ClickableViewAccessibility")
    public void start(XToast<?> toast, WindowManager.LayoutParams params) {
        if (toast.getContentView() == null) {
            return;
        }
        int slop = ViewConfiguration.get(toast.getContentView().getContext()).getScaledTouchSlop();
        toast.getContentView().setOnTouchListener((v, event) -> {
            // Lifting the finger leaves the window where it was dropped, since only down and move
            // are handled here, while the library's SpringDraggable springs the window back to the
            // nearest side of the screen on release.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        params.x = startX - (int) dx;
                        params.y = startY + (int) dy;
                        if (toast.isShowing()) {
                            toast.getWindowManager().updateViewLayout(v, params);
                        }
                    }
                    break;
            }
            return moved;
        });
    }
}
