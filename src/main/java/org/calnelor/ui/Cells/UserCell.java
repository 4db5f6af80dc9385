/*
 * Fills a 64 dp row from a user, re-reading that user from the selected account's messages
 * controller every time update runs, so a refresh picks up a changed name, photo or phone. setData
 * only stores the user, name and status and then calls update. The second constructor builds the
 * same row plus, when admin is true, a role label. The five-argument setData adds a divider that
 * onDraw paints.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.yknet.TLRPC;

/**
 * A row with a user's avatar, name and status line.
 */
public class UserCell extends FrameLayout {
    private final BackupImageView avatarImageView;
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private TLRPC.User currentUser;
    private CharSequence currentName;
    private CharSequence currentStatus;

    public UserCell(Context context) {
        super(context);
        avatarImageView = new BackupImageView(context);
        addView(avatarImageView, LayoutHelper.createFrame(46, 46, Gravity.LEFT | Gravity.TOP, 16, 9, 0, 0));
        nameTextView = new TextView(context);
        nameTextView.setTextSize(16);
        nameTextView.setSingleLine(true);
        nameTextView.setTextColor(Theme.getColor("dialogTextBlack"));
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 76, 10, 16, 0));
        statusTextView = new TextView(context);
        statusTextView.setTextSize(14);
        statusTextView.setSingleLine(true);
        statusTextView.setTextColor(Theme.getColor("dialogTextGray3"));
        addView(statusTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 76, 34, 16, 0));
        // A parent that adds this row with its own layout params replaces these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, org.calnelor.messenger.AndroidUtilities.dp(64)));
    }

    /** Shows the user; a null name shows the user's own name. */
    public void setData(TLRPC.User user, CharSequence name, CharSequence status) {
        currentUser = user;
        currentName = name;
        // All three are stored before update, which works only from these fields.
        currentStatus = status;
        update(0);
    }

    /** Shows the user's current state as the messages controller holds it. */
    public void update(int mask) {
        if (currentUser == null) {
            // With nothing set yet, the views keep whatever they show.
            return;
        }
        // The controller's copy replaces the stored user when the controller has one; otherwise
        // the stored user stays.
        TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(currentUser.id);
        if (user != null) {
            currentUser = user;
        }
        avatarDrawable.setInfo(currentUser);
        avatarImageView.setForUserOrChat(currentUser, avatarDrawable);
        // A given name or status always wins over the user's own; null falls back to the user's
        // name and phone.
        nameTextView.setText(currentName != null ? currentName : UserObject.getUserName(currentUser));
        statusTextView.setText(currentStatus != null ? currentStatus : currentUser.phone);
    }

    public TLRPC.User getUser() {
        return currentUser;
    }

    public CharSequence getName() {
        return nameTextView.getText();
    }

    // ---- a chat's member list ----

    private TextView adminTextView;
    private boolean needDivider;
    /**
     * One paint is shared by all rows; its colour is set on every draw, so a theme change shows at
     * the next draw.
     */
    private static final android.graphics.Paint dividerPaint = new android.graphics.Paint();

    /**
     * A member row: with admin, a role label on the right. The avatar keeps its place (padding
     * is not applied) and no check box (checkbox 0) is drawn here.
     */
    public UserCell(Context context, int padding, int checkbox, boolean admin) {
        // Chains to the first constructor, so the layout is identical apart from the label.
        this(context);
        if (admin) {
            adminTextView = new TextView(context);
            adminTextView.setTextSize(14);
            adminTextView.setTextColor(Theme.getColor("dialogTextBlue"));
            addView(adminTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, 22, 16, 0));
        }
    }

    public void setAdminRole(String role) {
        if (adminTextView != null) {
            adminTextView.setText(role);
            // A null role hides the label; an empty string keeps it visible with no text.
            adminTextView.setVisibility(role != null ? VISIBLE : GONE);
        }
    }

    /** As setData, with a line under the row when divider (resId, an icon, none here). */
    public void setData(TLRPC.User user, CharSequence name, CharSequence status, int resId, boolean divider) {
        needDivider = divider;
        // The view skips onDraw unless a divider is needed.
        setWillNotDraw(!divider);
        setData(user, name, status);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (needDivider) {
            dividerPaint.setColor(Theme.getColor("lineSpliteColor"));
            // Drawn along the last pixel row from 76 dp, the name's left edge, to the right end.
            canvas.drawLine(org.calnelor.messenger.AndroidUtilities.dp(76), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
