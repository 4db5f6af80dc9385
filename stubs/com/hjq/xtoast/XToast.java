/*
 * Stand-in for the XToast floating-window library (not served): the members the call code calls.
 * show() adds the content view to the window manager as an overlay window, cancel() removes it;
 * a click listener set for a view id runs when that view is tapped.
 */
package com.hjq.xtoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hjq.xtoast.draggable.SpringDraggable;

public class XToast<X extends XToast<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    private boolean showing;

    public XToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Every instance gets a system overlay window here, whatever context it is built on, while
        // the library gives an XToast built on an Activity a window inside that activity instead.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    @SuppressWarnings("unchecked")
    public X setContentView(View view) {
        contentView = view;
        return (X) this;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setXOffset(int px) {
        params.x = px;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setYOffset(int px) {
        params.y = px;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setDraggable(SpringDraggable draggable) {
        draggable.start(this, params);
        return (X) this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public X setOnClickListener(int id, OnClickListener listener) {
        View view = contentView.findViewById(id);
        view.setOnClickListener(v -> listener.onClick(this, v));
        return (X) this;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    @SuppressWarnings("unchecked")
    public X show() {
        if (!showing) {
            windowManager.addView(contentView, params);
            showing = true;
        }
        return (X) this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void cancel() {
        if (showing) {
            windowManager.removeViewImmediate(contentView);
            showing = false;
        }
    }
}
