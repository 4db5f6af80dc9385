/*
 * Binds a user's profile header: a rounded avatar beside a column with the name, a status area,
 * medals and department text. initView builds the view tree and must run before setUser, which
 * fills every part and, when asked, wires taps on the avatar, name and status. Tapping the name
 * opens a nickname dialog whose confirmed text is sent to the server, and a successful reply
 * rebinds the cell through setUser. The status drawable is registered only while the cell is
 * attached, and an open nickname dialog is destroyed on detach.
 */
package org.calnelor.ui.Cells;

import android.annotation.SuppressLint;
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

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.SimpleTextView;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.MedalLinearLayout;
import org.calnelor.ui.Components.UserStatusDrawable;
import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.ui.dialog.AlertsCreator;
import org.calnelor.ui.dialog.CommonEditDialog;
import org.calnelor.ui.dialog.DialogBean;
import org.calnelor.utils.ClickUtil;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

public class DrawerProfileAIMCell extends LinearLayout {
    private BackupImageView avatarImageView;
    private SimpleTextView nameTextView;
    private MedalLinearLayout medalLayout;
    private TextView statusTextView;
    private TextView userInfoTextView;
    private TextView userInfoOrgTextView;
    ImageView arrowView;
    TextView addStatusView;
    private TLRPC.User user;
    /**
     * At most one nickname dialog is open at a time: a second tap returns while one is showing,
     * and detaching destroys it.
     */
    private CommonEditDialog editNickDialog;

    public void setImageFilter(int type) {
        avatarImageView.setImageFilter(type + "_" + type);
    }

    public interface DrawerProfileDelegate {
        void imageClickListener();

        void statusClickListener();
    }

    /**
     * This is read at tap time, so it may be set before or after setUser.
     */
    private DrawerProfileDelegate drawerProfileDelegate;

    public DrawerProfileAIMCell(Context context) {
        super(context);
    }

    public DrawerProfileAIMCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerProfileDelegate(DrawerProfileDelegate delegate) {
        this.drawerProfileDelegate = delegate;
    }

    /**
     * Tied to statusTextView in initView, and shown as its right-hand drawable only when the bound
     * user has a status.
     */
    private UserStatusDrawable statusDrawable;

    @SuppressLint("ResourceAsColor")
    public void initView(Context context, int width) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        addView(avatarImageView, LayoutHelper.createLinear(width, width, 49, 15, 0, 0, 0));

        LinearLayout messageContainer = new LinearLayout(context);
        messageContainer.setOrientation(VERTICAL);
        addView(messageContainer, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 10, 0, 15, 0));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(HORIZONTAL);
        messageContainer.addView(nameContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        LinearLayout name = new LinearLayout(context);
        name.setOrientation(HORIZONTAL);
        // The name part is weighted and the status part wraps its content, so a long name is
        // squeezed before the status is.
        nameContainer.addView(name, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 0, 0, 10, 0));

        LinearLayout status = new LinearLayout(context);
        status.setOrientation(HORIZONTAL);
        nameContainer.addView(status, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        //用户名
        nameTextView = new SimpleTextView(context);
        nameTextView.setTextSize(16);
        nameTextView.setMaxLines(1);
        nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nameTextView.setGravity(Gravity.LEFT);
        nameTextView.setDrawablePadding(AndroidUtilities.dp(1f));
        nameTextView.setTextColor(Theme.getColor("username"));
        //状态
        statusTextView = new TextView(context);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
        // Stays hidden until setUser finds a non-empty status.
        arrowView.setVisibility(View.GONE);

        name.addView(nameTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        status.addView(statusTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        status.addView(arrowView, LayoutHelper.createLinear(12, 12, Gravity.CENTER_VERTICAL));

        addStatusView = new TextView(context);
        addStatusView.setText("+ 状态");
        addStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addStatusView.setLines(1);
        addStatusView.setMaxLines(1);
        addStatusView.setSingleLine(true);
        addStatusView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(4), AndroidUtilities.dp(10), AndroidUtilities.dp(4));
        addStatusView.setTextColor(Color.parseColor("#646A73"));
        addStatusView.setBackgroundResource(R.drawable.bg_btn_gray);
        addStatusView.setVisibility(View.GONE);
        View v = new View(context);
        status.addView(addStatusView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));


        medalLayout = new MedalLinearLayout(context, 6, true);
        messageContainer.addView(medalLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        //部门信息
        userInfoTextView = new TextView(context);
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        userInfoTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoTextView.setGravity(Gravity.NO_GRAVITY);
        userInfoTextView.setTextColor(Theme.getColor("sub_content"));
        messageContainer.addView(userInfoTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        //显示个人信息部门职务
        userInfoOrgTextView = new TextView(context);
        userInfoOrgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        userInfoOrgTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoOrgTextView.setGravity(Gravity.NO_GRAVITY);
        userInfoOrgTextView.setTextColor(Theme.getColor("sub_content"));
        userInfoOrgTextView.setVisibility(View.GONE);
        messageContainer.addView(userInfoOrgTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0f, 1f, 0f, 0f));

    }

    // 坐标是否在头像范围内
    public boolean isInAvatar(float x, float y) {
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() && y >= avatarImageView.getTop() && y <= avatarImageView.getBottom();
    }

    // 是否有头像的标志
    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    /**
     * Ignores null. Fills name, status, medals, department text and avatar from tlUser, and stores
     * tlUser for onStatusClick.
     */
    public void setUser(TLRPC.User tlUser, boolean isClick) {
        if (tlUser != null) {
            user = tlUser;
            // A non-empty nickname wins; a null or empty nickname falls back to
            // UserObject.getUserName.
            String nameText = TextUtils.isEmpty(tlUser.nickname) ? UserObject.getUserName(tlUser) : tlUser.nickname;
            nameTextView.setText(nameText);

            statusDrawable.updateInfo(tlUser);

            // The edit icon on the name is added on every bind, whether or not taps are wired.
            nameTextView.setRightDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_update_nick));

            medalLayout.updateInfo(tlUser);
            // With an empty status the add button shows and the drawable and arrow are removed;
            // otherwise it is the reverse. After any bind exactly one of the two is visible.
            if (UserObject.userStatusEmpty(tlUser)) {
                addStatusView.setVisibility(View.VISIBLE);
                statusTextView.setCompoundDrawables(null, null, null, null);
                arrowView.setVisibility(View.GONE);
            } else {
                statusTextView.setCompoundDrawables(null, null, statusDrawable, null);
                arrowView.setVisibility(View.VISIBLE);
                addStatusView.setVisibility(View.GONE);
            }
            // Department text is filled asynchronously, so the previous text stays until the
            // callback posts.
            setUserDetailInfo2(tlUser);
            userInfoTextView.setTextColor(Theme.getColor("sub_content"));

            AvatarDrawable avd = new AvatarDrawable(tlUser);

            avatarImageView.setForUserOrChat(tlUser, avd);
            // Listeners are attached only when isClick is true, and false leaves earlier ones in
            // place. The nickname reply rebinds with true.
            if (isClick) {
                avatarImageView.setOnClickListener(v -> {
                    if (drawerProfileDelegate != null) {
                        drawerProfileDelegate.imageClickListener();
                    }
                });

                nameTextView.setOnClickListener(this::onNickNameClick);

                addStatusView.setOnClickListener(this::onStatusClick);
                statusTextView.setOnClickListener(this::onStatusClick);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with removeView in onDetachedFromWindow, so the drawable holds this cell only
        // while it is attached.
        statusDrawable.addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        statusDrawable.removeView(this);

        // A dialog that is no longer showing stays in the field, and the next tap replaces it.
        if (editNickDialog != null && editNickDialog.isShowing()) {
            editNickDialog.destroy();
            editNickDialog = null;
        }
    }

    private void onNickNameClick(View v) {
        // Both fast repeat taps and taps made while the dialog is open are ignored.
        if (ClickUtil.INSTANCE.isFastClick(v)) {
            return;
        }

        if (editNickDialog != null && editNickDialog.isShowing()) {
            return;
        }

        DialogBean dialogBean = new DialogBean();
        dialogBean.setTitle(getContext().getString(R.string.modify_nick_name));
        // The dialog starts with the name currently on screen, which is either the nickname or the
        // fallback name.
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
        editNickDialog.setMOkClickListener(text -> {
            // Leading and trailing space is trimmed first, then every BAD_LINES_PATTERN match is
            // removed. The result may be empty and is still sent.
            text = AndroidUtilities.BAD_LINES_PATTERN.matcher(text.trim()).replaceAll("");

            final TLRPC.TL_account_updateProfile req = new TLRPC.TL_account_updateProfile();
            req.nickname = text;
            req.flags |= 8;

            // The account is fixed when OK is pressed, so a later account switch does not redirect
            // this request.
            int currentAccount = UserConfig.selectedAccount;
            // The callback runs off the UI thread. On success the returned user is cached and the
            // cell is re-bound on the UI thread, with click handling enabled again; an error shows
            // an alert there. Any response type other than TL_user is silently ignored.
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                if (error == null) {
                    if (response instanceof TLRPC.TL_user) {
                        TLRPC.TL_user testUser = (TLRPC.TL_user) response;
                        MessagesController.getInstance(UserConfig.selectedAccount).putUser(testUser, false);
                        AndroidUtilities.runOnUIThread(() -> setUser(testUser, true));
                    }
                } else {
                    // The message is built in the callback, and only the alert is posted to the UI
                    // thread.
                    String errorInfo = LocaleController.formatString("modify_nick_fail", R.string.modify_nick_fail);
                    AndroidUtilities.runOnUIThread(() -> AlertsCreator.createSimpleAlert(getContext(), errorInfo).show());
                }

            }, 2);
            return null;
        });
    }

    /**
     * The add button always reaches the delegate; statusTextView reaches it only while the stored
     * user has a status. For example, with an empty status, tapping the add button calls
     * statusClickListener and tapping the text does nothing.
     */
    private void onStatusClick(View v) {
        if (v == addStatusView || !UserObject.userStatusEmpty(user)) {
            if (drawerProfileDelegate != null) {
                drawerProfileDelegate.statusClickListener();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void setUserInfoForGroupNotice(TLRPC.User userInfo) {
        if (userInfo == null)
            return;
        nameTextView.setTextSize(13);
        nameTextView.setTypeface(Typeface.DEFAULT);
        nameTextView.setTextColor(Theme.getColor("username"));
        userInfoTextView.setSingleLine(true);
        userInfoTextView.setEllipsize(TextUtils.TruncateAt.END);
        userInfoTextView.setText(LocaleController.formatUserStatus(userInfo, true));
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        AvatarDrawable avd = new AvatarDrawable(userInfo);
        avatarImageView.setForUserOrChat(userInfo, avd);
        // setText is given both the spannable from generateNickNameSpannable and the user.
        nameTextView.setText(UserObject.generateNickNameSpannable(userInfo), userInfo);
    }

    private void setUserDetailInfo2(TLRPC.User user) {
        // The callback's organization data is not read. On success the department text comes from
        // LocaleController.formatUserDepartments for the same user, and on failure it is cleared.
        // Both results are posted to the UI thread before the view is touched.
        OrganizationsController.getInstance().getUserOrganizations( user, new OrganizationsController.UserOrganizationsCallback() {
            @Override
            public void onSuccess(org_2.UserOrganizationsBase userInfo) {
                AndroidUtilities.runOnUIThread(() -> {
                    userInfoTextView.setText(LocaleController.formatUserDepartments(user, false));
                });
            }

            @Override
            public void onFailure(TLRPC.TL_error error) {
                AndroidUtilities.runOnUIThread(() -> userInfoTextView.setText(""));
            }
        });
    }
}
