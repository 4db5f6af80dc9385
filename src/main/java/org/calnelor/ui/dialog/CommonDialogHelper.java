/*
 * Static helpers that show a CommonDialog, configured through a DialogBean, over a fragment's
 * parent activity. Each builds the bean with message, button labels and colours, shows the dialog,
 * then installs the content and the confirm listener. They return silently when the fragment or
 * its activity is null, and, depending on the helper, when the activity is destroyed or the given
 * chat or user is null. showCommonDialog takes every field from the caller, and the other three
 * use fixed localized strings and theme colours.
 */
package org.calnelor.ui.dialog;

import android.view.View;

import com.calnelor.aim.R;

import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.yknet.TLRPC;

public class CommonDialogHelper {
    public static void showCommonDialog(
            BaseFragment baseFragment,
            boolean isCancel,
            String title,
            String message,
            String sureString,
            String cancelString,
            int sureColor,
            int cancelColor,
            View.OnClickListener sureListener,
            View.OnClickListener cancelListener
    ) {
        // The fragment's parent activity is the dialog's Context, so nothing is shown when it is
        // null, and also when that activity is already destroyed.
        if (null != baseFragment
                && null != baseFragment.getParentActivity()) {
            if (baseFragment.getParentActivity().isDestroyed()) {
                return;
            }

            CommonDialog commonDialog = new CommonDialog(baseFragment.getParentActivity());
            // One flag controls both back-button cancel and touch-outside cancel, so callers
            // cannot set them apart.
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancel);
            // show() runs before setContent, so CommonDialog has to accept content after it is
            // already showing.
            commonDialog.show();

            DialogBean bean = new DialogBean();
            bean.setTitle(title);
            bean.setMessage(message);
            bean.setSureString(sureString, sureColor);
            bean.setCancelString(cancelString, cancelColor);

            commonDialog.setContent(bean);
            commonDialog.setMOkClickListener(sureListener);
            commonDialog.setMCancelClickListener(cancelListener);
        }
    }

    public interface OnClickListener {
        void onClick();
    }


    public static void showDismissGroup(
            BaseFragment baseFragment, TLRPC.Chat chat, View.OnClickListener sureListener) {
        if (null != baseFragment
                && null != baseFragment.getParentActivity()) {

            // The chat is only checked for null and is not read; a null chat still cancels the
            // dialog.
            if (null == chat) {
                return;
            }

            CommonDialog commonDialog = new CommonDialog(baseFragment.getParentActivity());
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.show();

            DialogBean bean = new DialogBean();
            // The confirm button is red from the dialogTextRed2 theme key, while cancel uses
            // dialogTextBlue.
            bean.setMessage(LocaleController.getString("dismissDialogContent", R.string.dismissDialogContent));
            bean.setSureString(LocaleController.getString("disbandGroup", R.string.disbandGroup),
                    Theme.getColor("dialogTextRed2"));
            bean.setCancelString(LocaleController.getString("CancelDisband", R.string.CancelDisband),
                    Theme.getColor("dialogTextBlue"));

            commonDialog.setContent(bean);
            commonDialog.setMOkClickListener(sureListener);
            // No cancel listener is passed, so the cancel button's effect depends on
            // CommonDialog's own handling of a null listener.
            commonDialog.setMCancelClickListener(null);
        }
    }

    /**
     * 退出群组
     */
    public static void showLeaveGroup(
            BaseFragment baseFragment, boolean isNeedTransform, TLRPC.Chat chat, View.OnClickListener sureListener) {
        if (null != baseFragment
                && null != baseFragment.getParentActivity()) {

            if (null == chat) {
                return;
            }

            CommonDialog commonDialog = new CommonDialog(baseFragment.getParentActivity());
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.show();

            DialogBean bean = new DialogBean();
            bean.setMessage(LocaleController.getString("leaveDialogContent", R.string.leaveDialogContent));

            String tips;
            // isNeedTransform picks between the sureToExitAndTransform and sureToExit labels for
            // the confirm button; the message text is the same either way.
            if (isNeedTransform) {
                tips = LocaleController.getString("sureToExitAndTransform",
                        R.string.sureToExitAndTransform);
            } else {
                tips = LocaleController.getString("sureToExit",
                        R.string.sureToExit);
            }

            bean.setSureString(tips, Theme.getColor("dialogTextBlue"));
            bean.setCancelString(LocaleController.getString("Cancel", R.string.Cancel),
                    Theme.getColor("dialogTextBlue"));

            commonDialog.setContent(bean);
            commonDialog.setMOkClickListener(sureListener);
            commonDialog.setMCancelClickListener(null);
        }
    }

    /**
     * 确认转让弹出框
     */
    public static void makeSureDialog(
            BaseFragment baseFragment, TLRPC.User user, View.OnClickListener sureListener) {
        if (null != baseFragment
                && null != baseFragment.getParentActivity()) {

            if (null == user) {
                return;
            }

            CommonDialog commonDialog = new CommonDialog(baseFragment.getParentActivity());
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.show();

            DialogBean bean = new DialogBean();

            // The user's nickname from UserObject.generateNickNameSpannable fills the placeholder
            // in the sureToTransfer format string.
            bean.setMessage(LocaleController.formatString("sureToTransfer",
                    R.string.sureToTransfer,
                    UserObject.generateNickNameSpannable(user)));

            bean.setSureString(LocaleController.getString("sure", R.string.sure), Theme.getColor("dialogTextBlue"));
            bean.setCancelString(LocaleController.getString("Cancel", R.string.Cancel),
                    Theme.getColor("dialogTextBlue"));

            commonDialog.setContent(bean);
            commonDialog.setMOkClickListener(sureListener);
            commonDialog.setMCancelClickListener(null);
        }
    }

}
