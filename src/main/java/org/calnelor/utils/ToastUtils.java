/*
 * Shows short text notices on Android in two ways. Static methods reuse one shared Toast for plain
 * text, looking up a localized string through LocaleController when given a key and fallback id,
 * or build a fresh centered toast with an icon beside the text. Instances inflate a custom layout
 * into their own Toast and drive it through a Handler: show posts to the UI thread, then a message
 * shows the toast and schedules a second message 1200 ms later that cancels it, while hide
 * schedules that cancel sooner.
 */
package org.calnelor.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.LocaleController;

public class ToastUtils {

    /**
     * Created lazily on first use and then reused, so a new call replaces the text of the toast
     * already showing. The duration given to makeText does not matter because every caller sets it
     * again.
     */
    private static Toast toast;

    public static void showShort(String key, int defaultStringId) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_SHORT);
        }
        toast.setText(LocaleController.getString(key, defaultStringId));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showShort(String str) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String key, int defaultStringId) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_LONG);
        }
        toast.setText(LocaleController.getString(key, defaultStringId));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLong(String str) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_LONG);
        }
        toast.setText(str);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showWithIcon(String key, int defaultStringId) {
        // Uses the alert drawable as the default icon.
        showWithIcon(R.drawable.icon_alert, key, defaultStringId);
    }

    public static void showWithIcon(int drawableId, String key, int defaultStringId) {
        showWithIcon(drawableId, LocaleController.getString(key, defaultStringId));
    }

    public static void showWithIcon(int drawableId, String str) {
        // Built fresh on each call and kept apart from the shared field, so this custom view never
        // ends up inside the plain-text toasts.
        Toast toast = new Toast(ApplicationLoader.applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        LinearLayout linearLayout = new LinearLayout(ApplicationLoader.applicationContext);
        linearLayout.setBackgroundColor(Color.parseColor("#D9000000"));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imageView = new ImageView(ApplicationLoader.applicationContext);
        imageView.setImageResource(drawableId);

        TextView textView = new TextView(ApplicationLoader.applicationContext);
        textView.setText(str);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        toast.setView(linearLayout);
        toast.show();
    }

    public static void makeText(Context context, String sMessage) {
        makeText(context, sMessage, false);
    }

    public static void makeText(Context context, String sMessage, boolean isGravityCenter) {
        // isCancelable is always true on this path, so the flag icon in the layout is hidden.
        new ToastUtils(context).show(sMessage, true, isGravityCenter);
    }

    /**
     * Acts on the static shared toast, not on this instance's mToast, and does nothing until a
     * static show method has created it.
     */
    public void show() {
        if(toast != null) {
            toast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if(toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }


    private Toast mToast;
    private Handler mHandler;
    private Context mContext;
    /**
     * The only message code the handler reacts to; any other code is ignored.
     */
    private final int ALWAYS_SHOW = 0x00;
    /**
     * Read by the handler: false means the next message shows the toast, true means it cancels it.
     */
    private boolean mIsNeedHide = false;

    public ToastUtils(Context ctx) {
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // constructor must run on a thread that has one, and messages are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != ALWAYS_SHOW) {
                    return;
                }
                if (mToast == null) {
                    return;
                }
                // Alternates between showing the toast and cancelling it on the next message
                if (mIsNeedHide) {
                    mToast.cancel();
                    // Drops the pending delayed message, for example when hide() triggered this
                    // cancel, because that message would otherwise find the flag false and show
                    // the toast again.
                    mHandler.removeMessages(ALWAYS_SHOW);
                    mIsNeedHide = false;
                } else {
                    mToast.show();
                    mIsNeedHide = true;
                    // For example, a show at t=0 is followed by a cancel at about t=1200 ms.
                    mHandler.sendEmptyMessageDelayed(ALWAYS_SHOW, 1200);
                }
            }
        };
        mContext = ctx;
    }

    public void show(String tips, boolean isCancelable, boolean isGravityCenter) {
        AndroidUtilities.runOnUIThread(() -> {
            // A new view is inflated on every call, and the layout must contain tvToastContent and
            // ivFlag.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            TextView tv = layout.findViewById(R.id.tvToastContent);
            tv.setText(tips);
            if (isCancelable == true) {
                ImageView iv = layout.findViewById(R.id.ivFlag);
                iv.setVisibility(View.GONE);
            }
            // Reused across calls on the same instance. Gravity is set only when requested, so an
            // earlier centered gravity stays in place.
            if (mToast == null) {
                mToast = new Toast(mContext);
            }
            mToast.setDuration(Toast.LENGTH_SHORT);
            if (isGravityCenter) {
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.setView(layout);
            mHandler.sendEmptyMessage(ALWAYS_SHOW);
        });
    }


    public void hide() {
        // With the flag set, the message 10 ms later takes the cancel branch.
        mIsNeedHide = true;
        if (mHandler == null) return;
        mHandler.sendEmptyMessageDelayed(ALWAYS_SHOW, 10);
    }


}
