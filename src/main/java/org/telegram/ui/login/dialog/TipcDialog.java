/*
 * Builds and shows a non-cancelable confirmation dialog with an optional title, a scrolling
 * message and two buttons, and reports the choice to a DoClickListener. Blank button labels fall
 * back to localized defaults before the dialog is built. When the agreement flag is set, the first
 * and last occurrences of the localized user-agreement and privacy-agreement names in the message
 * become colored links that open web pages. The static leaveGroup uses only the listener passed to
 * it, while onDoClickListener stores a separate instance field.
 */
package org.telegram.ui.login.dialog;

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

import org.telegram.messenger.LocaleController;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.webview.WebURLUtils;
import org.telegram.ui.webview.WebViewActivity;

/**
 * Description：离开群的弹窗
 */
public class TipcDialog {

    /**
     * Set by onDoClickListener; the static leaveGroup cannot read an instance field, so it relies
     * on its own listener argument instead.
     */
    protected DoClickListener doClickListener = null;

    public interface DoClickListener {
        /**
         * Receives true from the positive button and false from the negative button.
         */
        void DoClick(Boolean isConfirm);
    }

    public void onDoClickListener(DoClickListener listener) {
        this.doClickListener = listener;
    }

    /**
     * Returns without showing anything when context is null. With isAgeement true, tipc must
     * contain both localized agreement names, because indexOf returns -1 for a missing name and
     * setSpan rejects a negative start.
     */
    public static void leaveGroup(Context context, boolean isAgeement, String title, String tipc, String determine, String cancel, final DoClickListener doClickListener) {


        if (context == null) {
            return;
        }

        // Null and empty labels are treated alike, so both buttons always get text.
        if (determine == null || determine.isEmpty()) {
            determine = LocaleController.getString("dialogDetermine", R.string.dialogDetermine);
        }
        if (cancel == null || cancel.isEmpty()) {
            cancel = LocaleController.getString("dialogCancel", R.string.dialogCancel);
        }
        final AlertDialog.Builder eBuilder = new AlertDialog.Builder(context);
        eBuilder.setDimEnabled(false);
        TextView senderTextView = new TextView(context);
        senderTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundGrayShadow));
        senderTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        senderTextView.setGravity(Gravity.CENTER);
        TextView messageTextView = new TextView(context);
        messageTextView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Scrolling lets a long message stay within the 600-pixel cap set below.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageTextView.setMaxHeight(600);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 10, 10);
        eBuilder.setView(linearLayout);
        // Without a title, the message view becomes the layout's only child.
        if (title != null && !title.isEmpty()) {
            senderTextView.setText(title);
            linearLayout.addView(senderTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        }
        linearLayout.addView(messageTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 24, 15, 24, 9));

        // Link mode turns the plain message into a spannable string so that parts of it can carry
        // click and color spans.
        if (isAgeement) {
            SpannableStringBuilder userSpannable = new SpannableStringBuilder();
            userSpannable.append(tipc);
            // Each name needs two click spans, one for its first and one for its last occurrence,
            // because calling setSpan again on an already attached span object moves it instead of
            // adding a second copy.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {// 跳转用户协议
                    WebViewActivity.open(context, WebURLUtils.USER_AGREEMENT);
                }

                // Skipping the super call drops the default link color and underline, so the color
                // comes only from the ForegroundColorSpan added below.
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线，如果需要保留，请删除该行
                }
            };
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) { // 跳转用户协议
                    WebViewActivity.open(context, WebURLUtils.USER_AGREEMENT);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线，如果需要保留，请删除该行
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {// 跳转隐私协议
                    WebViewActivity.open(context, WebURLUtils.PRIVACY_AGREEMENT);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线，如果需要保留，请删除该行
                }
            };
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) { // 跳转隐私协议
                    WebViewActivity.open(context, WebURLUtils.PRIVACY_AGREEMENT);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线，如果需要保留，请删除该行
                }
            };
            String userAgreemen = LocaleController.getString("user_agreemen_name", R.string.user_agreemen_name);
            // If the name has length 4 and appears once at index 10, indexOf and lastIndexOf both
            // return 10, so both click spans cover the same range [10, 14).
            userSpannable.setSpan(clickableSpan, tipc.indexOf(userAgreemen), tipc.indexOf(userAgreemen) + userAgreemen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userSpannable.setSpan(clickableSpan1, tipc.lastIndexOf(userAgreemen), tipc.lastIndexOf(userAgreemen) + userAgreemen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color spans use the same ranges as the click spans, so linked words are the only
            // colored text.
            userSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)), tipc.indexOf(userAgreemen), tipc.indexOf(userAgreemen) + userAgreemen.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            userSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)), tipc.lastIndexOf(userAgreemen), tipc.lastIndexOf(userAgreemen) + userAgreemen.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            String privacyAgreemen = LocaleController.getString("privacy_agreemen_name", R.string.privacy_agreemen_name);
            userSpannable.setSpan(clickableSpan2, tipc.indexOf(privacyAgreemen), tipc.indexOf(privacyAgreemen) + privacyAgreemen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userSpannable.setSpan(clickableSpan3, tipc.lastIndexOf(privacyAgreemen), tipc.lastIndexOf(privacyAgreemen) + privacyAgreemen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)), tipc.indexOf(privacyAgreemen), tipc.indexOf(privacyAgreemen) + privacyAgreemen.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            userSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)), tipc.lastIndexOf(privacyAgreemen), tipc.lastIndexOf(privacyAgreemen) + privacyAgreemen.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // This replaces the scrolling method set earlier so that the click spans receive taps,
            // and scrolling still works because LinkMovementMethod extends
            // ScrollingMovementMethod.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setText(userSpannable);
        } else {
            messageTextView.setText(tipc);
        }

        // The effectively final copy lets the lambda capture the label, since determine may have
        // been reassigned above.
        String finalDeterminev = determine;
        eBuilder.setPositiveButton(finalDeterminev, (dialogInterface, i) -> {
            // Without a listener the button still closes the dialog, but no result is reported.
            if (doClickListener != null) {
                doClickListener.DoClick(true);
            }
        });

        // This copy of cancel is needed for the same lambda-capture reason.
        String finalCancel = cancel;
        eBuilder.setNegativeButton(finalCancel, (dialogInterface, i) -> {
            if (doClickListener != null) {
                doClickListener.DoClick(false);
            }
        });
        final AlertDialog alertDialog = eBuilder.create();
        // Back presses cannot cancel the dialog, so the two buttons remain the way to answer it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The buttons are fetched after show() and null-checked before being recolored, so a
        // missing button is skipped rather than causing a crash.
        TextView btnAction = (TextView) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnAction != null) {
            btnAction.setTextColor(ContextCompat.getColor(context, R.color.agreement_color));
        }
        TextView btnCancel = (TextView) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnCancel != null) {
            btnCancel.setTextColor(Theme.getColor(Theme.key_dialogTextGray3));
        }

    }
}
