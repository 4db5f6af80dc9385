/*
 * Shows toasts in two ways. The static methods share one lazily created Toast for localized text,
 * so a new message replaces the one on screen, while showWithIcon builds a fresh centered Toast
 * per call. An instance inflates toast_view into its own Toast and shows it through its Handler,
 * which shows it once and cancels it 1.2 s later.
 */
package org.telegram.utils;

import android.annotation.SuppressLint;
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

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;

/********************************************
 *功能说明:单例toast
 **********************************************/
public class ToastUtils {

    /**
     * getString resolves the localized text by key and resource id; the duration is set again
     * because showLong shares the same Toast.
     */
    public static void showShort(String resId, int num) {
        if (null == toast) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_SHORT);
        }
        toast.setText(LocaleController.getString(resId, num));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String resId, int num) {
        if (null == toast) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, "", Toast.LENGTH_LONG);
        }
        toast.setText(LocaleController.getString(resId, num));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showWithIcon(String resId, int num) {
        showWithIcon(R.drawable.icon_alert, resId, num);
    }

    public static void showWithIcon(int iconId, String resId, int num) {
        showWithIcon(iconId, LocaleController.getString(resId, num));
    }

    /**
     * A new Toast per call, so these do not replace one another. The background is black at alpha
     * D9, about 85% opaque, with the icon left of the text.
     */
    public static void showWithIcon(int iconId, String str) {
        @SuppressLint("ShowToast")
        Toast toast = new Toast(ApplicationLoader.applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        LinearLayout linearLayout = new LinearLayout(ApplicationLoader.applicationContext);
        linearLayout.setBackgroundColor(Color.parseColor("#D9000000"));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(ApplicationLoader.applicationContext);
        imageView.setImageResource(iconId);
        TextView textView = new TextView(ApplicationLoader.applicationContext);
        textView.setText(str);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        toast.setView(linearLayout);
        toast.show();
    }

    /**
     * Created by the first showShort or showLong call; until then, show and setGravity do nothing.
     */
    private static Toast toast;


    /**
     * Each call makes a new instance with its own mToast and Handler.
     */
    public static void makeText(Context mContext, String text) {
        ToastUtils myToast = new ToastUtils(mContext);
        myToast.show(text, false);
    }

    public static void makeOnlyText(Context mContext, String text) {
        ToastUtils myToast = new ToastUtils(mContext);
        myToast.show(text, true);
    }

    /**
     * Acts on the shared static Toast, not on this instance's mToast.
     */
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }


    private final int ALWAYS_SHOW = 0;
    private Toast mToast;
    private Context mContext;
    private boolean mIsNeedHide = false;

    /**
     * A two-step cycle on one message code. The first message shows mToast, sets mIsNeedHide and
     * reposts itself after 1200 ms; the second sees the flag, cancels the toast, drops pending
     * messages and clears the flag. Each show therefore displays for about 1.2 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALWAYS_SHOW) {
                if (mToast == null) return;
                if (mIsNeedHide) {
                    mToast.cancel();
                    mHandler.removeMessages(ALWAYS_SHOW);
                    mIsNeedHide = false;
                } else {
                    mToast.show();
                    mIsNeedHide = true;
                    mHandler.sendEmptyMessageDelayed(ALWAYS_SHOW, 1200); //延时 1.2s, 再次执行 handleMessage()
                }

            }
        }
    };

    public ToastUtils(Context context) {
        mContext = context;
    }

    /**
     * Runs on the UI thread, where the view is inflated and the Toast created. The view is
     * inflated anew on each call while mToast is reused; hideFlag hides the ivFlag icon.
     */
    public void show(String text, boolean hideFlag) {
        AndroidUtilities.runOnUIThread(() -> {
            View toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);

            TextView toastTextView = toastView.findViewById(R.id.tvToastContent);
            toastTextView.setText(text);
            if (hideFlag) {
                toastView.findViewById(R.id.ivFlag).setVisibility(View.GONE);
            }

            if (mToast == null) {
                mToast = new Toast(mContext);
            }
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(toastView);
            mHandler.sendEmptyMessage(ALWAYS_SHOW);
        });
    }

    public void hide() {
        mIsNeedHide = true;
        if (mHandler == null) return;
        // 0 is ALWAYS_SHOW; with mIsNeedHide set, the handler cancels the toast about 10 ms later.
        mHandler.sendEmptyMessageDelayed(0, 10);
    }
}
