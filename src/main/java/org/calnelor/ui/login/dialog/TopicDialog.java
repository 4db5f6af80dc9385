/*
 * Builds and shows a confirmation dialog that cannot be dismissed with the back key. It has an
 * optional title and a scrollable message, and it reports which button was pressed through
 * DoClickListener. When marking is requested, the user-agreement and privacy-policy names inside
 * the message are colored and made clickable, each opening its web page. The static leaveGroup
 * does all the building; isActivityFinishing stops it from showing a dialog on an Activity that is
 * closing.
 */
package org.calnelor.ui.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

import org.calnelor.messenger.FileLog;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.webview.WebURLUtils;
import org.calnelor.ui.webview.WebViewActivity;

public class TopicDialog {
    /**
     * Set through onDoClickListener; leaveGroup is static and receives its listener as an argument
     * instead of reading this field.
     */
    protected DoClickListener doClickListener = null;

    /**
     * @param btnOkText     按钮文案,传null使用默认文案
     * @param btnCancelText 取消按钮文案,传null使用默认文案
     * @param listener      返回true时为确认,false为取消
     */
    public static AlertDialog leaveGroup(Context context, boolean isMark, String title, String message, String btnOkText, String btnCancelText, DoClickListener listener) {
        // Returns null without building anything when there is no context or its Activity is
        // finishing or destroyed, so callers must handle a null result.
        if (context == null || isActivityFinishing(context)) {
            return null;
        }

        // A null or empty label falls back to the string resource; the cancel label below follows
        // the same rule.
        final String okText = btnOkText != null && !btnOkText.isEmpty() ? btnOkText : context.getString(R.string.dialogDetermine);
        final String cancelText = btnCancelText != null && !btnCancelText.isEmpty() ? btnCancelText : context.getString(R.string.dialogCancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setDimEnabled(false);
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(Theme.getColor("windowBackgroundGrayShadow"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setGravity(Gravity.CENTER);
        TextView messageTextView = new TextView(context);
        messageTextView.setTextColor(Theme.getColor("dialogTextBlack"));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Together with the 600-pixel maximum height, this lets a long message scroll inside its
        // view instead of stretching the dialog.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //设置最大高度
        messageTextView.setMaxHeight(600);
        // AlertDialog的容器
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 10, 10);
        builder.setView(linearLayout);
        // The title view is added only for a non-empty title; otherwise the message is the
        // container's only child.
        if (title != null && !title.isEmpty()) {
            titleTextView.setText(title);
            linearLayout.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
        }
        linearLayout.addView(messageTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 24, 15, 24, 9));

        // 判断协议是否需要标记颜色和不同的点击事件
        if (isMark) {
            // 获取全部的描述文字
            SpannableStringBuilder styledText = new SpannableStringBuilder();
            // The builder holds exactly the message text, so indices found in message can be used
            // directly as span positions in styledText.
            styledText.append(message);
            //用户协议,点击事件
            ClickableSpan clickrt = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.open(context, WebURLUtils.USER_AGREEMENT, true);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Not calling super keeps the default link color and underline away; the color
                    // comes from the ForegroundColorSpan added later.
                    paint.setUnderlineText(false);
                }
            };
            //用户服务协议，点击事件
            ClickableSpan clickrt2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.open(context, WebURLUtils.USER_AGREEMENT, true);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            //隐私政策协议,点击事件
            ClickableSpan clickpolicy = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    WebViewActivity.open(context, WebURLUtils.PRIVACY_AGREEMENT, true);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            //隐私政策协议,点击事件
            ClickableSpan clickpolicy2 = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    WebViewActivity.open(context, WebURLUtils.PRIVACY_AGREEMENT, true);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            //获取用户协议的名字
            String userAgreement = context.getString(R.string.user_agreemen_name);
            // Example: in "Read A and A" with the name "A", the first occurrence is at 5 and the
            // last at 11, giving spans [5,6) and [11,12). If the name appears once, the first and
            // last spans cover the same range.
            int start = message.indexOf(userAgreement);
            int end = start + userAgreement.length();
            //为第一个用户协议，添加事件
            styledText.setSpan(clickrt, message.indexOf(userAgreement), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //为后面的用户协议，添加事件
            int lastuserindex = message.lastIndexOf(userAgreement);
            int lastuserend = lastuserindex + userAgreement.length();
            styledText.setSpan(clickrt2, message.lastIndexOf(userAgreement), lastuserend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //用户协议，字体颜色改变
            ForegroundColorSpan oneag = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            // INCLUSIVE_EXCLUSIVE would extend the color to text inserted at the span start; the
            // builder is not edited afterwards, so the displayed result is the same as exclusive
            // spans.
            styledText.setSpan(oneag, message.indexOf(userAgreement), start + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //用户协议，字体颜色改变
            ForegroundColorSpan lastuserforeag = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            styledText.setSpan(lastuserforeag, message.lastIndexOf(userAgreement), lastuserend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //获取隐私政策的名字
            String privacyPolicy = context.getString(R.string.privacy_agreemen_name);
            //隐私政策 位置
            int pstart = message.indexOf(privacyPolicy);
            // The privacy-policy name is handled the same way as the agreement name: its first and
            // last occurrences each get a click span and a color span.
            int pend = pstart + privacyPolicy.length();
            styledText.setSpan(clickpolicy, message.indexOf(privacyPolicy), pend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //为后面的隐私政策，添加事件
            int lastprivateindex = message.lastIndexOf(privacyPolicy);
            //后面所在位置
            int lastprivateend = lastprivateindex + privacyPolicy.length();
            styledText.setSpan(clickpolicy2, message.lastIndexOf(privacyPolicy), lastprivateend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //隐私政策，字体颜色改变
            ForegroundColorSpan oneagpolicy = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            styledText.setSpan(oneagpolicy, message.indexOf(privacyPolicy), pstart + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //隐私政策，字体颜色改变，后面的同样颜色。
            ForegroundColorSpan lastprivatepolicy = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            styledText.setSpan(lastprivatepolicy, message.lastIndexOf(privacyPolicy), lastprivateend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 赋予可点击点击事件
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The non-marked branch below sets the plain message, so no spans or link handling
            // apply there.
            messageTextView.setText(styledText);
        } else {
            messageTextView.setText(message);
        }


        // The positive button reports true and the negative button reports false; with a null
        // listener the buttons only act on the dialog itself.
        builder.setPositiveButton(okText, (dialogInterface, i) -> {
            if (listener != null) listener.DoClick(true);
        });
        builder.setNegativeButton(cancelText, (dialogInterface, i) -> {
            if (listener != null) listener.DoClick(false);
        });

        // Turning off cancelation means the back key and outside taps do not close the dialog, so
        // it ends only through its buttons.
        AlertDialog alertDialog = builder.create();
        // 不能取消,不可以点击返回键
        alertDialog.setCancelable(false);
        // show() can throw a RuntimeException, for example when the window cannot be attached. The
        // error is logged and null is returned, so callers cannot tell this case from the early
        // return above.
        try {
            alertDialog.show();
        } catch (RuntimeException e) {
            FileLog.e(e);
            return null;
        }
        // 修改button文字颜色
        TextView button = (TextView) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Button colors are applied after show(); the null checks skip any button that getButton
        // does not return.
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(context, R.color.agreement_color));
        }
        TextView button2 = (TextView) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button2 != null) {
            button2.setTextColor(Theme.getColor("dialogTextGray3"));
        }
        return alertDialog;
    }

    /**
     * context所属的Activity是否正在结束或已销毁
     */
    private static boolean isActivityFinishing(Context context) {
        // Contexts that are not an Activity, such as an application context, always pass this
        // check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public void onDoClickListener(DoClickListener doClickListener) {
        this.doClickListener = doClickListener;
    }

    /**
     * leaveGroup always passes a non-null value, true for confirm and false for cancel, even
     * though the parameter is a boxed Boolean.
     */
    public interface DoClickListener {
        void DoClick(Boolean isOk);
    }
}
