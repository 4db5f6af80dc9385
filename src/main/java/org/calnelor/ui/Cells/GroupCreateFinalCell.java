/*
 * Fills a vertical tile from a user id: setDialog looks the user up in the selected account's
 * messages controller, sets the avatar and first name, and shows the role line only for a
 * non-empty role.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.yknet.TLRPC;

/** A member tile of a group's member strip: avatar, name and, for the owner or an admin, the role. */
public class GroupCreateFinalCell extends LinearLayout {
    private final BackupImageView avatarImageView;
    private final TextView nameTextView;
    private final TextView roleTextView;
    private int userId;

    public GroupCreateFinalCell(Context context, int textSizeDp) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        avatarImageView = new BackupImageView(context);
        // Corners are rounded by 8 dp, so the 40 dp avatar is a rounded square rather than a
        // circle.
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(8));
        addView(avatarImageView, LayoutHelper.createLinear(40, 40, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 0));
        nameTextView = new TextView(context);
        // The size is clamped to 10..13 dp: 8 becomes 10, 16 becomes 13, and 12 stays 12.
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.max(10, Math.min(textSizeDp, 13)));
        nameTextView.setTextColor(Theme.getColor("dialogTextBlack"));
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(nameTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 2, 4, 2, 0));
        roleTextView = new TextView(context);
        roleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        roleTextView.setTextColor(Theme.getColor("theme_blue"));
        roleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Starts gone, so a tile without a role reserves no line for it.
        roleTextView.setVisibility(GONE);
        addView(roleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setDialog(int uid, boolean drawName, String role) {
        userId = uid;
        // The user is read at call time; a later change to the user shows only after setDialog
        // runs again.
        TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(uid);
        avatarImageView.setForUserOrChat(user, new AvatarDrawable(user));
        // With drawName false the text is emptied but the view stays, and getName then returns an
        // empty text.
        nameTextView.setText(drawName ? UserObject.getFirstName(user) : "");
        roleTextView.setText(role);
        // Null and empty roles both hide the line.
        roleTextView.setVisibility(TextUtils.isEmpty(role) ? GONE : VISIBLE);
    }

    public int getUserId() {
        return userId;
    }

    public CharSequence getName() {
        return nameTextView.getText();
    }
}
