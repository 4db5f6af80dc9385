/*
 * Static helpers that build a CommonDialog on a fragment's parent activity, fill a DialogBean with
 * a message, button labels and button colors, and attach the confirm and cancel listeners. Each
 * helper first checks that the fragment and its activity exist and shows nothing if either is
 * missing. Each one shows the dialog first, then sets its content and listeners. Besides the
 * general helper, there are presets for disbanding a group, leaving a group and confirming a
 * transfer; these use localized strings and theme colors.
 */
package org.telegram.ui.dialog;

import android.view.View;

import com.calnelor.aim.R;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

public class CommonDialogHelper {

    /**
     * A no-argument callback; the helpers below take View.OnClickListener instead.
     */
    public interface OnClickListener{
        void onClick();
    }

    /**
     * cancelable controls both the back key and outside touches. Only this helper also refuses an
     * activity that is already destroyed. Title, text and colors are passed through unchanged.
     */
    public static void showCommonDialog(BaseFragment baseFragment, boolean cancelable, String title, String text, String sure, String cancel, int sureColor, int cancelColor, View.OnClickListener ok, View.OnClickListener cancelLis){
        if(baseFragment != null&&baseFragment.getParentActivity() != null&&!baseFragment.getParentActivity().isDestroyed()){
            CommonDialog delDialog = new CommonDialog(baseFragment.getParentActivity());
            delDialog.setCancelable(cancelable);
            delDialog.setCanceledOnTouchOutside(cancelable);
            delDialog.show();
            DialogBean bean = new DialogBean();
            bean.setTitle(title);
            bean.setMessage(text);
            bean.setSureString(sure,sureColor);
            bean.setCancelString(cancel,cancelColor);
            delDialog.setContent(bean);
            delDialog.setMOkClickListener(ok);
            delDialog.setMCancelClickListener(cancelLis);
        }
    }

    /**
     * 解散群组的弹窗
     */
    public static void showDismissGroup(BaseFragment baseFragment, TLRPC.Chat chat, View.OnClickListener ok){
        if(baseFragment != null&&baseFragment.getParentActivity()!=null&&chat != null){
            CommonDialog delDialog = new CommonDialog(baseFragment.getParentActivity());
            delDialog.setCancelable(true);
            delDialog.setCanceledOnTouchOutside(true);
            delDialog.show();
            DialogBean bean = new DialogBean();
            bean.setMessage(LocaleController.getString("dismissDialogContent", R.string.dismissDialogContent));
            bean.setSureString(LocaleController.getString("disbandGroup", R.string.disbandGroup),Theme.getColor(Theme.key_dialogTextRed2));
            bean.setCancelString(LocaleController.getString("CancelDisband", R.string.CancelDisband),Theme.getColor(Theme.key_dialogTextBlue));
            delDialog.setContent(bean);
            delDialog.setMOkClickListener(ok);
            delDialog.setMCancelClickListener(null);
        }
    }

    /**
     * 退群的弹窗
     * @param creator true转让before退出否则退出
     */
    public static void showLeaveGroup(BaseFragment baseFragment, boolean creator, TLRPC.Chat chat, View.OnClickListener ok){
        if(baseFragment != null&& baseFragment.getParentActivity() != null&&chat != null){
            CommonDialog delDialog = new CommonDialog(baseFragment.getParentActivity());
            delDialog.setCancelable(true);
            delDialog.setCanceledOnTouchOutside(true);
            delDialog.show();
            DialogBean bean = new DialogBean();
            bean.setMessage(LocaleController.getString("leaveDialogContent", R.string.leaveDialogContent));
            bean.setSureString(creator ? LocaleController.getString("sureToExitAndTransform", R.string.sureToExitAndTransform) : LocaleController.getString("sureToExit", R.string.sureToExit),Theme.getColor(Theme.key_dialogTextBlue));
            bean.setCancelString(LocaleController.getString("Cancel", R.string.Cancel),Theme.getColor(Theme.key_dialogTextBlue));
            delDialog.setContent(bean);
            delDialog.setMOkClickListener(ok);
            delDialog.setMCancelClickListener(null);
        }
    }

    /**
     * 转让弹窗
     */
    public static void makeSureDialog(BaseFragment baseFragment,TLRPC.User user,View.OnClickListener listener){
        if(baseFragment != null&&baseFragment.getParentActivity() != null&& user!= null){
            CommonDialog delDialog = new CommonDialog(baseFragment.getParentActivity());
            delDialog.setCancelable(true);
            delDialog.setCanceledOnTouchOutside(true);
            delDialog.show();
            DialogBean bean = new DialogBean();
            bean.setMessage(LocaleController.formatString("sureToTransfer", R.string.sureToTransfer,UserObject.generateNickNameSpannable(user)));
            bean.setSureString(LocaleController.getString("sure", R.string.sure),Theme.getColor(Theme.key_dialogTextBlue));
            bean.setCancelString(LocaleController.getString("Cancel", R.string.Cancel),Theme.getColor(Theme.key_dialogTextBlue));
            delDialog.setContent(bean);
            delDialog.setMOkClickListener(listener);
            delDialog.setMCancelClickListener(null);
        }
    }

}
