/*
 * Shows a user's profile card (avatar, name with status icon, departments or a placeholder, and
 * medals) with buttons to message or call that user. onFragmentCreate reads user_id from the
 * arguments and returns false when it is 0 or not known to the MessagesController. createView then
 * builds every view from that user, so it depends on that earlier step. Registered notifications
 * refresh the department text, and the name, avatar, status and medals; they are removed in
 * onFragmentDestroy. Calls go through VoIPHelper, either directly or after a permission result for
 * request code 101 or 102.
 */
package org.calnelor.ui.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserObject;
import org.calnelor.messenger.databinding.LayoutUserProfileBinding;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.MedalLinearLayout;
import org.calnelor.ui.Components.UserStatusDrawable;
import org.calnelor.ui.Components.voip.VoIPHelper;
import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.utils.ClickUtil;
import org.calnelor.yknet.TLRPC;

public class UserProfileActivity extends BaseFragment implements OpenChatListener, NotificationCenter.NotificationCenterDelegate {
    private int user_id;
    private UserStatusDrawable statusDrawable;
    private TLRPC.User user;
    /**
     * Possibly null; it decides whether video calls are offered and is passed to VoIPHelper.
     */
    private TLRPC.UserFull userInfo;
    private MedalLinearLayout medalLinearLayout;
    private LayoutUserProfileBinding binding;
    BackupImageView avatarImageView;

    public UserProfileActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_back_white);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (getParentActivity() != null) {
                    if (id == -1) {
                        finishFragment();
                    }
                }
            }
        });
        // The action bar is kept out of the default container and added to the frame after the
        // profile layout, so it sits transparent on top of the content.
        actionBar.setAddToContainer(false);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.getBackButton().setColorFilter(null);
        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        binding = LayoutUserProfileBinding.inflate(LayoutInflater.from(context), frameLayout, true);
        frameLayout.addView(actionBar);
        frameLayout.setClickable(true);
        initViewInfo(context);
        return fragmentView;
    }

    private void initViewInfo(Context context) {
        // The new BackupImageView reuses binding.avatar's layout params, so its size and placement
        // come from the layout file.
        ViewGroup.LayoutParams layoutParams = binding.avatar.getLayoutParams();
        avatarImageView = new BackupImageView(context);
        binding.getRoot().addView(avatarImageView, layoutParams);
        avatarImageView.setForUserOrChat(user, new AvatarDrawable(user));
        binding.tvUserName.setGravity(Gravity.TOP);
        statusDrawable = new UserStatusDrawable(binding.tvUserName);
        // Puts a 6dp gap between the name and the status icon only when the user has a status;
        // didReceivedNotification applies the same rule again.
        binding.tvUserName.setCompoundDrawablePadding(UserObject.userStatusEmpty(user) ? 0: AndroidUtilities.dp(6));
        statusDrawable.isGravityRightTop(true);
        statusDrawable.updateInfo(user);
        binding.tvUserName.setCompoundDrawables(null, null, statusDrawable, null);
        binding.tvUserName.setText(UserObject.generateNickNameSpannable(user, false, 18));
        String organization = LocaleController.formatUserDepartments(user, false);
        // Falls back to the placeholder when no departments can be formatted, for example before
        // they have loaded; a later userOrganizationsDidLoad replaces the text.
        if (TextUtils.isEmpty(organization)) {
            organization = UserObject.getPlaceholder(user);
        }
        binding.tvUserCompany.setText(organization);
        medalLinearLayout = new MedalLinearLayout(context, 6, true);
        medalLinearLayout.updateInfo(user);
        binding.layoutMedal.addView(medalLinearLayout);
        binding.llChatCall.setOnClickListener(view -> {
            // isFastClick drops rapid repeated taps, so a double tap does not start two calls or
            // push two chats.
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            openCall();
        });
        binding.llChatMessage.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            openChat(false);
        });
        // For bots and the current user, the call button is hidden and the message button becomes
        // a horizontal row with a 3dp left margin on its label.
        if (user.bot || user.self) {
            binding.llChatCall.setVisibility(View.GONE);
            binding.llChatMessage.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) binding.tvMessage.getLayoutParams();
            layoutParams1.setMargins(AndroidUtilities.dp(3), 0, 0, 0);
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // A missing or zero user_id makes this return false; createView and initViewInfo
        // dereference user without a null check.
        user_id = arguments.getInt("user_id", 0);
        if (user_id == 0) {
            return false;
        }
        user = getMessagesController().getUser(user_id);
        if (user == null) {
            return false;
        }
        userInfo = getMessagesController().getUserFull(user_id);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.userEmojiStatusUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.userOrganizationsDidLoad);
        // The result comes back as userOrganizationsDidLoad and is matched against user_id in
        // didReceivedNotification.
        OrganizationsController.getInstance().getUserOrganizations(user, null);
        return true;
    }

    /**
     * Replaces the info that openCall uses; no view is refreshed from it.
     */
    public void setUserInfo(TLRPC.UserFull info) {
        userInfo = info;
    }

    @Override
    public void openChat(boolean isCloudChat) {
        // The cloud-chat branch opens a fixed user id, not this profile's user.
        if (isCloudChat) {
            Bundle args = new Bundle();
            args.putInt("user_id", 2023316);
            if (getMessagesController().checkCanOpenChat(args, this)) {
                presentFragment(new ChatActivity(args));
            }
        } else {
            if (user != null) {
                Bundle args = new Bundle();
                args.putInt("user_id", user.id);
                if (getMessagesController().checkCanOpenChat(args, this)) {
                    // closeChats is posted before the chat is presented; neither happens when
                    // checkCanOpenChat refuses.
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                    presentFragment(new ChatActivity(args), true);
                }
            }
        }
    }

    private void openCall() {
        if (user == null || getParentActivity() == null) return;
        // Video is offered only when userInfo is loaded and reports video_calls_available; the
        // second argument is false here, while the 102 permission path passes true.
        VoIPHelper.startCall(user, false, userInfo != null && userInfo.video_calls_available, getParentActivity(), userInfo, getAccountInstance());
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.userOrganizationsDidLoad) {
            // args[0] carries a user id; results for other users are ignored.
            int index = (Integer) args[0];
            if (index == user_id) {
                String organization = LocaleController.formatUserDepartments(user, false);
                if (TextUtils.isEmpty(organization)) {
                    organization = UserObject.getPlaceholder(user);
                }
                binding.tvUserCompany.setText(organization);
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            // Refreshes only when at least one of the bits 1, 2 or 0x80000 is set; mask 0x80001
            // passes, mask 4 does not.
            if ((mask & 2) != 0 || (mask & 1) != 0 || (mask & 0x80000) != 0) {
                // The user is read again from the MessagesController, so the header shows the
                // latest cached copy; the user field itself is not replaced.
                TLRPC.User newUser = getMessagesController().getUser(user.id);
                if (newUser != null) {
                    // Padding, status drawable, name, avatar and medals all come from newUser.
                    binding.tvUserName.setCompoundDrawablePadding(UserObject.userStatusEmpty(newUser) ? 0: AndroidUtilities.dp(6));
                    statusDrawable.updateInfo(newUser);
                    binding.tvUserName.setCompoundDrawables(null, null, statusDrawable, null);
                    binding.tvUserName.setText(UserObject.generateNickNameSpannable(newUser, false, 18));
                    avatarImageView.setForUserOrChat(newUser, new AvatarDrawable(newUser));
                    medalLinearLayout.updateInfo(newUser);
                }
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.userEmojiStatusUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.userOrganizationsDidLoad);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Only request codes 101 and 102 are handled, and only while a user is loaded.
        if ((requestCode == 101 || requestCode == 102) && user != null) {
            boolean allGranted = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // An empty grantResults array counts as denied even though allGranted stays true.
            // [GRANTED, DENIED] stops at the second entry with allGranted false and reports the
            // denial.
            if (grantResults.length > 0 && allGranted) {
                // The second argument is true only for request code 102, and the full info is read
                // again from the controller rather than taken from userInfo.
                VoIPHelper.startCall(user, requestCode == 102,
                    userInfo != null && userInfo.video_calls_available, getParentActivity(),
                    getMessagesController().getUserFull(user.id), getAccountInstance());
            } else {
                VoIPHelper.permissionDenied(getParentActivity(), null, requestCode);
            }
        }
    }
}
