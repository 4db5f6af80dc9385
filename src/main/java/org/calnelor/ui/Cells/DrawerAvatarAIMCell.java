/*
 * Shows a rounded avatar for a user or chat inside a horizontal row and routes taps on it.
 * initView must run first, because it creates the image view that the filter, hit-test and binding
 * methods use. setUser and setUserInfoForGroupNotice bind the image and remember the user.
 * needOpenFile then uses that remembered user to open a profile when the whole cell is tapped.
 */
package org.calnelor.ui.Cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.user.UserProfileActivity;
import org.calnelor.utils.ClickUtil;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

public class DrawerAvatarAIMCell extends LinearLayout {
    private BackupImageView avatarImageView;

    /**
     * Builds the filter key by repeating the value around an underscore, so 40 becomes "40_40".
     */
    public void setImageFilter(int type) {
        avatarImageView.setImageFilter(type + "_" + type);
    }

    public interface DrawerAvatarDelegate {
        void imageClickListener();
    }

    /**
     * This is read when the avatar is tapped, not when the listener is attached, so it can be set
     * before or after setUser.
     */
    private DrawerAvatarDelegate drawerAvatarDelegate;

    public DrawerAvatarAIMCell(Context context) {
        super(context);
    }

    public DrawerAvatarAIMCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerAvatarDelegate(DrawerAvatarDelegate delegate) {
        this.drawerAvatarDelegate = delegate;
    }

    /**
     * Holds the last user bound by setUser, or by setUserInfoForGroupNotice when it gets a
     * TL_user; a Chat leaves it unchanged. needOpenFile reads it.
     */
    private TLRPC.User user;

    @SuppressLint("ResourceAsColor")
    protected void initView(Context context, int width) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        // The avatar is a square whose side is the width passed in.
        addView(avatarImageView, LayoutHelper.createLinear(width, width, 49, 6, 0, 0, 0));

    }

    public boolean isInAvatar(float x, float y) {
        // Child bounds are in this cell's coordinates, so x and y must be relative to the cell;
        // points on an edge count as inside.
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() && y >= avatarImageView.getTop() && y <= avatarImageView.getBottom();
    }

    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    public ImageReceiver getImageReceiver() {
        // Returns null instead of failing when initView has not run yet.
        return avatarImageView == null ? null : avatarImageView.getImageReceiver();
    }

    public void setUser(TLRPC.User tlUser, boolean isClick) {
        if (tlUser != null) {
            user = tlUser;
            AvatarDrawable avatarDrawable = new AvatarDrawable(tlUser);
            avatarImageView.setForUserOrChat(tlUser, avatarDrawable);
            // With isClick false no listener is set, and a listener attached by an earlier call
            // stays active.
            if (isClick) {
                avatarImageView.setOnClickListener(v -> {
                    if (drawerAvatarDelegate != null) {
                        drawerAvatarDelegate.imageClickListener();
                    }
                });
            }


        }
    }

    public void setUserInfoForGroupNotice(Object userInfo) {
        if (userInfo == null) {
            return;
        }
        AvatarDrawable avd = null;
        if (userInfo instanceof TLRPC.TL_user) {
            TLRPC.TL_user tlUser = (TLRPC.TL_user) userInfo;
            user = tlUser;
            avd = new AvatarDrawable(user);
        } else if (userInfo instanceof TLRPC.Chat) {
            avd = new AvatarDrawable((TLRPC.Chat) userInfo);
        }
        // An object of neither type reaches this call with a null drawable.
        avatarImageView.setForUserOrChat((TLObject) userInfo, avd);
    }

    public void needOpenFile(BaseFragment baseFragment) {
        // Does nothing until a user has been bound; the listener goes on the whole cell, not just
        // the avatar.
        if (user == null || baseFragment == null)
            return;
        setOnClickListener(v -> {
            // Drops taps that ClickUtil reports as fast clicks, so a quick burst opens one
            // profile.
            if (ClickUtil.INSTANCE.isFastClick(v)) {
                return;
            }
            Bundle bundle = new Bundle();
            // user is read at tap time, so a later setUser changes which profile opens.
            bundle.putInt("user_id", user.id);
            baseFragment.presentFragment(new UserProfileActivity(bundle));
        });
    }

}
