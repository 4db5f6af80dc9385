/*
 * Shows a rounded avatar of a user or chat in a horizontal row. The image view is made only by
 * initView, which must be called first, since every other method that reads it except
 * getImageReceiver does so without a null check. setUser and setUserInfoForGroupNotice load the
 * picture and may keep the user, and setUser and needOpenFile add tap handlers that call the
 * delegate or open a profile page for that user.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageReceiver;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.user.UserProfileActivity;
import org.telegram.utils.ClickUtil;

public class DrawerAvatarAIMCell extends LinearLayout {
    private BackupImageView avatarImageView;
    private TLRPC.User user;
    private DrawerAvatarDelegate drawerAvatarDelegate;

    /**
     * Passes the corner value twice, joined by an underscore, so 8 becomes "8_8".
     */
    public void setImageFilter(int corner) {
        avatarImageView.setImageFilter(corner + "_" + corner);
    }

    public DrawerAvatarAIMCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerAvatarAIMCell(Context context) {
        super(context);
    }

    public void setDrawerAvatarDelegate(DrawerAvatarDelegate drawerAvatarDelegate) {
        this.drawerAvatarDelegate = drawerAvatarDelegate;
    }

    /**
     * Builds the image view with a 12dp round radius, wh by wh in size and a 6 start margin,
     * centered vertically in the row.
     */
    protected void initView(Context context, int wh) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        addView(avatarImageView, LayoutHelper.createLinear(wh, wh, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 6, 0, 0, 0));
    }

    public interface DrawerAvatarDelegate {
        void imageClickListener();
    }

    /**
     * Bounds come from getLeft and the like, so x and y must be in this layout's coordinates; the
     * edges count as inside.
     */
    public boolean isInAvatar(float x, float y) {
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() &&
                y >= avatarImageView.getTop() && y <= avatarImageView.getBottom();
    }

    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    public ImageReceiver getImageReceiver() {
        if (avatarImageView == null) {
            return null;
        }
        return avatarImageView.getImageReceiver();
    }

    /**
     * A null user is ignored and the earlier one is kept. With cans false no listener is set, so a
     * listener from an earlier call stays in place.
     */
    public void setUser(TLRPC.User user, boolean cans) {
        if (user == null) return;
        this.user = user;
        avatarImageView.setForUserOrChat(user, new AvatarDrawable(user));
        if (cans) {
            avatarImageView.setOnClickListener(view -> {
                if (drawerAvatarDelegate != null)
                    drawerAvatarDelegate.imageClickListener();
            });
        }
    }

    public void setUserInfoForGroupNotice(Object user) {
        if (user == null) return;
        AvatarDrawable avatarDrawable = null;
        // Only a TL_user is kept in user; a chat gets its own avatar drawable and leaves user as
        // it was.
        if (user instanceof TLRPC.TL_user) {
            TLRPC.User tempUser = (TLRPC.User) user;
            this.user = tempUser;
            avatarDrawable = new AvatarDrawable(tempUser);
        } else if (user instanceof TLRPC.Chat) {
            avatarDrawable = new AvatarDrawable((TLRPC.Chat) user);
        }
        avatarImageView.setForUserOrChat((TLObject) user, avatarDrawable);
    }

    /**
     * Sets nothing unless a user is already stored. The listener reads user when tapped, so a
     * later setUser changes which profile opens.
     */
    public void needOpenFile(BaseFragment baseFragment) {
        if (user == null) return;
        if (baseFragment == null) return;
        setOnClickListener(v -> {
            if (ClickUtil.INSTANCE.isFastClick(v)) {
                return;
            }
            Bundle args = new Bundle();
            args.putInt("user_id", user.id);
            baseFragment.presentFragment(new UserProfileActivity(args));
        });
    }
}
