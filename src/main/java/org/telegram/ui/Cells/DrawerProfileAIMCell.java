/*
 * Builds a horizontal drawer header for a user: a rounded avatar on the left and, to its right, a
 * column holding the bold name, a status area, a departments line and an organization line that
 * starts hidden. initView must run before any other method, because it creates every child view
 * that setUser, setUserInfoForGroupNotice, isInAvatar and hasAvatar use. setUser fills the views
 * from a TLRPC.User. It shows either the status drawable with an arrow or the add-status button,
 * and loads departments asynchronously. When needOnclick is true it also wires taps on the avatar,
 * name and status. Tapping the name opens an edit dialog whose confirmed text is sent as a profile
 * update, and a successful reply is stored and fed back into setUser on the UI thread.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.org.org_2;
import org.telegram.ui.ActionBar.SimpleTextView;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.UserStatusDrawable;
import org.telegram.ui.contacts.OrganizationsController;
import org.telegram.ui.dialog.AlertsCreator;
import org.telegram.ui.dialog.CommonEditDialog;
import org.telegram.ui.dialog.DialogBean;
import org.telegram.utils.ClickUtil;

public class DrawerProfileAIMCell extends LinearLayout {
    private BackupImageView avatarImageView;
    private SimpleTextView nameTextView;
    private TextView statusTextView;
    private TextView userInfoTextView;
    private TextView userInfoOrgTextView;
    /**
     * Holds the last user passed to setUser; onStatusClick reads it to decide whether a tap on the
     * status text reaches the delegate.
     */
    private TLRPC.User user;
    /**
     * Built in initView around statusTextView, and shown as that view's right drawable only while
     * the user has a status; this cell is registered with it only while attached to a window.
     */
    private UserStatusDrawable statusDrawable;
    private DrawerProfileDelegate drawerProfileDelegate;
    TextView addStatusView;
    ImageView arrowView;
    /**
     * Kept so that a second name tap while the dialog is showing does not open another one, and so
     * that a showing dialog can be destroyed on detach.
     */
    private CommonEditDialog editNickDialog;

    /**
     * Passes the mask twice, joined by an underscore, as the filter string; for example, 50
     * becomes "50_50". It requires initView to have run.
     */
    public void setImageFilter(int imageMask) {
        avatarImageView.setImageFilter(imageMask + "_" + imageMask);
    }

    /**
     * Neither constructor builds any children; callers must call initView before setUser,
     * setImageFilter or the hit tests, or those methods dereference a null avatarImageView.
     */
    public DrawerProfileAIMCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerProfileAIMCell(Context context) {
        super(context);
    }

    public void setDrawerProfileDelegate(DrawerProfileDelegate delegate) {
        this.drawerProfileDelegate = delegate;
    }

    /**
     * avatarSize is in dp and sets both the width and the height of the avatar; the text column
     * beside it holds the title row, then the two info lines.
     */
    public void initView(Context context, int avatarSize) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        addView(avatarImageView, LayoutHelper.createLinear(avatarSize, avatarSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 15, 0, 0, 0));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(VERTICAL);
        // Width 0 with weight 1.0 makes this column take whatever width remains after the avatar
        // and its margins.
        addView(linearLayout, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.CENTER_VERTICAL, 10, 0, 15, 0));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        linearLayout.addView(titleLayout, LayoutHelper.createLinear(-1, -2));

        LinearLayout nameTitleLayout = new LinearLayout(context);
        nameTitleLayout.setOrientation(HORIZONTAL);
        // The name part also gets weight 1 and a 10dp right margin, so the wrap-content status
        // area keeps its natural width and the name takes the rest of the row.
        titleLayout.addView(nameTitleLayout, LayoutHelper.createLinear(0, -2, 1.0f, 0, 0, 10, 0));

        LinearLayout statusLayoutView = new LinearLayout(context);
        statusLayoutView.setOrientation(HORIZONTAL);
        titleLayout.addView(statusLayoutView, LayoutHelper.createLinear(-2, -2));

        nameTextView = new SimpleTextView(context);
        nameTextView.setTextSize(16);
        nameTextView.setMaxLines(1);
        nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nameTextView.setGravity(Gravity.LEFT);
        nameTextView.setDrawablePadding(AndroidUtilities.dp(1));
        nameTextView.setTextColor(Theme.getColor("username"));

        statusTextView = new TextView(context);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16.0);
        statusTextView.setLines(1);
        statusTextView.setMaxLines(1);
        statusTextView.setSingleLine(true);
        statusTextView.setTypeface(Typeface.DEFAULT_BOLD);
        statusTextView.setGravity(Gravity.NO_GRAVITY);
        statusTextView.setEllipsize(TextUtils.TruncateAt.END);
        statusTextView.setTextColor(Theme.getColor("username"));
        statusDrawable = new UserStatusDrawable(statusTextView);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_more_detail_big);
        // Starts hidden; setUser always makes it visible exactly when addStatusView is hidden, and
        // the reverse.
        arrowView.setVisibility(GONE);

        nameTitleLayout.addView(nameTextView, LayoutHelper.createLinear(-2, -2));
        statusLayoutView.addView(statusTextView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL));
        statusLayoutView.addView(arrowView, LayoutHelper.createLinear(12, 12, Gravity.CENTER_VERTICAL));
        addStatusView = new TextView(context);
        addStatusView.setText("+ 状态");
        addStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 14.0);
        addStatusView.setLines(1);
        addStatusView.setMaxLines(1);
        addStatusView.setSingleLine(true);
        addStatusView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(4), AndroidUtilities.dp(10), AndroidUtilities.dp(4));
        addStatusView.setTextColor(Color.parseColor("#646A73"));
        addStatusView.setBackgroundResource(R.drawable.bg_btn_gray);
        addStatusView.setVisibility(GONE);
        new View(context);
        statusLayoutView.addView(addStatusView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL));

        userInfoTextView = new TextView(context);
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
        userInfoTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoTextView.setGravity(Gravity.NO_GRAVITY);
        userInfoTextView.setTextColor(Theme.getColor("sub_content"));
        linearLayout.addView(userInfoTextView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL));

        userInfoOrgTextView = new TextView(context);
        userInfoOrgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
        userInfoOrgTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoOrgTextView.setGravity(Gravity.NO_GRAVITY);
        userInfoOrgTextView.setTextColor(Theme.getColor("sub_content"));
        // Starts hidden, and none of the methods here make it visible.
        userInfoOrgTextView.setVisibility(GONE);
        linearLayout.addView(userInfoOrgTextView, LayoutHelper.createFrame(-1, -2f, Gravity.CENTER_HORIZONTAL, 0, 1, 0, 0));

    }

    /**
     * Compares against the avatar's bounds in its parent, which is this cell, so x and y must be
     * in this cell's coordinates; all four edges count as inside.
     */
    public boolean isInAvatar(float x, float y) {
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() && y >= avatarImageView.getTop() && y <= avatarImageView.getBottom();
    }

    /**
     * Reports the image receiver's hasNotThumb state for whatever setUser or
     * setUserInfoForGroupNotice last loaded.
     */
    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    /**
     * A null user leaves every view unchanged. The name shows the nickname when it is non-empty,
     * and otherwise UserObject.getUserName. Listeners are set only when needOnclick is true and
     * are never cleared, so a later call with false keeps the ones set by an earlier call.
     */
    public void setUser(TLRPC.User currentUser, boolean needOnclick) {
        if (currentUser == null) {
            return;
        }
        user = currentUser;
        nameTextView.setText(TextUtils.isEmpty(currentUser.nickname) ? UserObject.getUserName(currentUser) : currentUser.nickname);

        statusDrawable.updateInfo(currentUser);
        nameTextView.setRightDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_update_nick));
        // Exactly one of addStatusView and arrowView ends up visible, and the status drawable is
        // attached only in the branch that shows the arrow.
        if (UserObject.userStatusEmpty(currentUser)) {
            addStatusView.setVisibility(VISIBLE);
            statusTextView.setCompoundDrawables(null, null, null, null);
            arrowView.setVisibility(GONE);
        } else {
            statusTextView.setCompoundDrawables(null, null, statusDrawable, null);
            arrowView.setVisibility(VISIBLE);
            addStatusView.setVisibility(GONE);
        }

        // The departments text arrives through a callback, so userInfoTextView keeps its previous
        // text until that callback posts the new value.
        setUserDetailInfo2(currentUser);
        userInfoTextView.setTextColor(Theme.getColor("sub_content"));
        avatarImageView.setForUserOrChat(currentUser, new AvatarDrawable(currentUser));
        if (needOnclick) {
            avatarImageView.setOnClickListener(v -> {
                if (null != drawerProfileDelegate) {
                    drawerProfileDelegate.imageClickListener();
                }
            });
            // The add-status tap always goes through onStatusClick, while a tap on the status text
            // is passed on only when the user has a status.
            nameTextView.setOnClickListener(this::onNickNameClick);
            addStatusView.setOnClickListener(this::onStatusClick);
            statusTextView.setOnClickListener(this::onStatusClick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this cell with the drawable, paired with removeView in onDetachedFromWindow.
        statusDrawable.addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        statusDrawable.removeView(this);
        // Only a dialog that is still showing is destroyed; a dismissed one stays referenced until
        // the next name tap replaces it.
        if (null != editNickDialog && editNickDialog.isShowing()) {
            editNickDialog.destroy();
            editNickDialog = null;
        }
    }

    /**
     * ClickUtil debounces repeated taps, and a new dialog is built only when none is showing; the
     * field is prefilled with the name currently displayed.
     */
    private void onNickNameClick(View v) {
        if (ClickUtil.INSTANCE.isFastClick(v)) return;
        if (null == editNickDialog || !editNickDialog.isShowing()) {
            DialogBean dialogBean = new DialogBean();
            dialogBean.setTitle(getContext().getString(R.string.modify_nick_name));
            dialogBean.setMessage(nameTextView.getText().toString());
            dialogBean.setHint(getContext().getString(R.string.modify_nick_name_hint));
            dialogBean.setSureString(getContext().getString(R.string.confirm), R.color.color_confirm);
            dialogBean.setCancelString(getContext().getString(R.string.cancel), R.color.color_999);
            dialogBean.setLengthToast(getContext().getString(R.string.modify_nick_limit));

            editNickDialog = new CommonEditDialog(getContext(), R.style.TransparentDialog);
            editNickDialog.setCancelable(false);
            editNickDialog.setCanceledOnTouchOutside(false);
            editNickDialog.show();
            editNickDialog.setContent(dialogBean);
            editNickDialog.setMOkClickListener(value -> {
                // The input is trimmed and every match of BAD_LINES_PATTERN is removed before
                // sending; for example, "  Ann  " with no matches inside is sent as "Ann".
                value = AndroidUtilities.BAD_LINES_PATTERN.matcher(value.trim()).replaceAll("");
                TLRPC.TL_account_updateProfile req = new TLRPC.TL_account_updateProfile();
                req.nickname = value;
                req.flags |= 8;
                // View work from this callback is posted through runOnUIThread, while putUser runs
                // directly on the callback's own thread before that post.
                ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> {
                    if (null == error) {
                        // A reply without an error that is not a TL_user changes nothing and shows
                        // no alert.
                        if (response instanceof TLRPC.TL_user) {
                            TLRPC.TL_user updateUser = (TLRPC.TL_user) response;
                            MessagesController.getInstance(UserConfig.selectedAccount).putUser(updateUser, false);
                            // Calling setUser again with needOnclick true refreshes the name,
                            // status and avatar and sets the same listeners again.
                            AndroidUtilities.runOnUIThread(() -> setUser(updateUser, true));
                        }
                    } else {
                        // The alert is posted through runOnUIThread, as the success path is.
                        AndroidUtilities.runOnUIThread(() -> AlertsCreator.createSimpleAlert(getContext(), LocaleController.formatString("modify_nick_fail", R.string.modify_nick_fail)).show());
                    }
                }, 2);
                return null;
            });
        }
    }

    /**
     * A tap on addStatusView always reaches the delegate; a tap on statusTextView reaches it only
     * when user has a status. user is set here because these listeners are installed only inside
     * setUser, after the assignment.
     */
    private void onStatusClick(View v) {
        if (v == addStatusView || !UserObject.userStatusEmpty(user)) {
            if (null != drawerProfileDelegate) {
                drawerProfileDelegate.statusClickListener();
            }
        }
    }

    /**
     * Restyles the name to 13 with a regular typeface, shows formatUserStatus in the info line and
     * sets the name from generateNickNameSpannable. It does not change the status views, the
     * listeners or the user field.
     */
    public void setUserInfoForGroupNotice(TLRPC.User currentUser) {
        if (currentUser == null) {
            return;
        }
        nameTextView.setTextSize(13);
        nameTextView.setTypeface(Typeface.DEFAULT);
        nameTextView.setTextColor(Theme.getColor("username"));

        userInfoTextView.setText(LocaleController.formatUserStatus(currentUser, true));
        userInfoTextView.setSingleLine(true);
        userInfoTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12);

        avatarImageView.setForUserOrChat(currentUser, new AvatarDrawable(currentUser));
        nameTextView.setText(UserObject.generateNickNameSpannable(currentUser), currentUser);
    }

    /**
     * The result object is not read. On success the text comes from
     * LocaleController.formatUserDepartments for the same user; on failure the line is cleared.
     * Both outcomes post their change to the UI thread.
     */
    private void setUserDetailInfo2(TLRPC.User currentUser) {
        OrganizationsController controller = OrganizationsController.getInstance();
        controller.getUserOrganizations(currentUser, new OrganizationsController.UserOrganizationsCallback() {
            @Override
            public void onSuccess(org_2.UserOrganizationsBase result) {
                AndroidUtilities.runOnUIThread(() -> {
                    userInfoTextView.setText(LocaleController.formatUserDepartments(currentUser, false));
                });
            }

            @Override
            public void onFailure(TLRPC.TL_error error) {
                AndroidUtilities.runOnUIThread(() -> {
                    userInfoTextView.setText("");
                });
            }
        });

    }

    /**
     * Implemented by the host: imageClickListener handles avatar taps, and statusClickListener
     * handles status taps that pass onStatusClick's check.
     */
    public interface DrawerProfileDelegate {
        void imageClickListener();

        void statusClickListener();
    }
}
