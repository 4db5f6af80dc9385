/*
 * The main fragment: a vertical layout with a weighted tab area above a row of four tab buttons
 * (cloud, contacts, tools, me). Checking a button clears the area and shows that tab's view. Each
 * view is created on first use and kept for later switches, and the me tab is checked at start.
 * Creation registers four NotificationCenter observers and starts the organisation and dialog
 * loads. Destruction removes the same four, so the two lists must stay in step. Notifications
 * refresh the built tabs or delete or leave a chat. The class also opens filter dialogs, a gallery
 * QR scan, the customer-service chat and web pages.
 */
package org.calnelor.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calnelor.aim.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.PermissionsSetting;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RadioVerticalButton;
import org.calnelor.ui.dialog.AddToFilterDialog;
import org.calnelor.ui.dialog.FilterSetupDialog;
import org.calnelor.ui.cloud.CloudPageView;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.user.LogoutListener;
import org.calnelor.ui.user.OpenChatListener;
import org.calnelor.ui.contacts.ContactsListClickDelegate;
import org.calnelor.ui.contacts.ContactsView;
import org.calnelor.ui.contacts.ContactsViewModel;
import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.ui.tools.ToolsViewPager;
import org.calnelor.ui.user.UserProfileActivity;
import org.calnelor.ui.user.UserViewPager;
import org.calnelor.yknet.TLRPC;
import org.calnelor.utils.Constants;
import org.calnelor.utils.ScanCodeUtils;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.ui.webview.WebURLUtils;
import org.calnelor.ui.webview.WebViewActivity;

/**
 * The main screen: the tab views above a row of tab buttons.
 */
public class DialogsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, LogoutListener, OpenChatListener {
    /**
     * Holds at most one tab view at a time.
     */
    private FrameLayout tabContainer;
    private RadioGroup tabButtons;
    /**
     * Null until the me tab is first shown with a current user. Once built, it receives resume,
     * activity results and destroy.
     */
    private UserViewPager userViewPager;
    private ContactsView contactsView;
    private ToolsViewPager toolsViewPager;
    private CloudPageView cloudPageView;

    public DialogsActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Each observer added here has a matching removal in onFragmentDestroy, and the two lists
        // must match.
        getNotificationCenter().addObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.finishRefreshLayout);
        getNotificationCenter().addObserver(this, NotificationCenter.needDeleteDialog);
        // the organisations serve the contacts tab and every people picker
        OrganizationsController.getInstance().loadRootOrganizations();
        getMessagesController().loadDialogs();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.finishRefreshLayout);
        getNotificationCenter().removeObserver(this, NotificationCenter.needDeleteDialog);
        // Only this tab view is told of the destroy. The other tab views get no call here.
        if (userViewPager != null) {
            userViewPager.onDestroy();
        }
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        // The action bar is not added, so the layout holds only the tab area and the buttons.
        actionBar.setAddToContainer(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        tabContainer = new FrameLayout(context);
        // Height 0 with weight 1 lets the tab area take all the height the 56-high button row
        // leaves.
        layout.addView(tabContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        tabButtons = new RadioGroup(context);
        tabButtons.setOrientation(RadioGroup.HORIZONTAL);
        tabButtons.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        // Buttons appear in call order, left to right.
        addTab(context, R.id.tab_cloud, R.string.tab_cloud, R.drawable.tab_cloud);
        addTab(context, R.id.tab_contacts, R.string.tab_contacts, R.drawable.tab_contacts);
        addTab(context, R.id.tab_tools, R.string.tab_tools, R.drawable.tab_tools);
        addTab(context, R.id.tab_me, R.string.tab_me, R.drawable.tab_me);
        tabButtons.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        layout.addView(tabButtons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 56));
        fragmentView = layout;
        // This runs after the listener is set, so showTab runs for the first tab. Checked earlier,
        // nothing would show until a tap.
        tabButtons.check(R.id.tab_me);
        return fragmentView;
    }

    private void addTab(Context context, int id, int text, int icon) {
        RadioVerticalButton button = new RadioVerticalButton(context);
        button.setId(id);
        button.setText(text);
        button.setDrawableTop(icon);
        // A null button drawable removes the radio circle, leaving only the icon and text.
        button.setButtonDrawable(null);
        tabButtons.addView(button);
    }

    private void showTab(int id) {
        // Every switch removes the current view. The tab views stay in their fields and are added
        // back on return.
        tabContainer.removeAllViews();
        if (id == R.id.tab_me) {
            if (userViewPager == null) {
                if (getUserConfig().getCurrentUser() == null) {
                    // With no current user yet, the me tab stays empty. mainUserInfoChanged later
                    // calls showTab again to build it.
                    return;
                }
                userViewPager = new UserViewPager(getParentActivity(), getUserConfig().getCurrentUser(), this, this, this, getAccountInstance(), true);
                // Data loads only once, when the view is created.
                userViewPager.loadData();
            }
            tabContainer.addView(userViewPager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        } else if (id == R.id.tab_contacts) {
            if (contactsView == null) {
                ContactsViewModel viewModel = new ContactsViewModel();
                viewModel.setParentActivity(getParentActivity());
                contactsView = new ContactsView(getParentActivity());
                contactsView.setContactsViewModel(viewModel);
                contactsView.setContactListListener(contactsListClickDelegate);
                contactsView.displayAs("defaultContacts");
                contactsView.setArguments(null);
            }
            tabContainer.addView(contactsView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            // The contacts tab is resumed every time it is shown.
            contactsView.onResume();
        } else if (id == R.id.tab_tools) {
            if (toolsViewPager == null) {
                toolsViewPager = new ToolsViewPager(getParentActivity(), this);
            }
            tabContainer.addView(toolsViewPager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            // Unlike the me tab, the tools tab reloads its data every time it is shown.
            toolsViewPager.loadData();
        } else if (id == R.id.tab_cloud) {
            if (cloudPageView == null) {
                cloudPageView = new CloudPageView(getParentActivity());
                // The URL loads once, so switching back shows the page as it was left.
                cloudPageView.loadUrl(WebURLUtils.getCloudDiskUrl());
            }
            tabContainer.addView(cloudPageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        }
    }

    /**
     * Only two callbacks act on this screen: opening a profile and hiding the keyboard. The others
     * do nothing here.
     */
    private final ContactsListClickDelegate contactsListClickDelegate = new ContactsListClickDelegate() {
        @Override
        public void checkCanOpenChat(Bundle args, boolean removeLast) {
            // Opens the user's profile with the given args rather than a chat, passing removeLast
            // through.
            presentFragment(new UserProfileActivity(args), removeLast);
        }

        @Override
        public void hideKeyboard() {
            AndroidUtilities.hideKeyboard(contactsView);
        }

        @Override
        public void intentToNewContactActivity(String phone, boolean isNewContact) {
        }

        @Override
        public void showAdminDialog(TLRPC.User user, String roleName, TLRPC.Chat chat) {
        }

        @Override
        public void showInvitationDialog(String usePhone) {
        }

        @Override
        public void intentToSelf(Bundle args, boolean removeLast) {
        }

        @Override
        public void intentToChannelCreateActivity(Bundle args) {
        }

        @Override
        public void intentToGroupInviteActivity(int chatId) {
        }

        @Override
        public void intentToInviteContactsActivity() {
        }

        @Override
        public void intentToGroupCreateActivity(Bundle args, boolean removeLast) {
        }

        @Override
        public void startSecretChat(TLRPC.User user) {
        }

        @Override
        public void showMessageDialog(TLRPC.User user) {
        }

        @Override
        public void intentToPeopleNearbyActivity() {
        }

        @Override
        public void intentToActionIntroActivity(int requestCode) {
        }

        @Override
        public void finishFragmentDelegate(TLRPC.User user, String roleName) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (userViewPager != null) {
            userViewPager.onResume();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Runs only while the me tab is unbuilt. Redrawing the checked tab builds it now that a
        // user may exist.
        if (id == NotificationCenter.mainUserInfoChanged && userViewPager == null && tabButtons != null) {
            showTab(tabButtons.getCheckedRadioButtonId());
        } else if (id == NotificationCenter.organizationDidLoad && contactsView != null) {
            contactsView.notifyListAdapter("organizations");
        } else if (id == NotificationCenter.finishRefreshLayout && contactsView != null) {
            contactsView.finishRefreshLayout();
        } else if (id == NotificationCenter.needDeleteDialog) {
            // A chat left (or, when sure, disbanded: its history goes for everyone) from its page.
            long did = (Long) args[0];
            TLRPC.Chat chat = (TLRPC.Chat) args[2];
            boolean revoke = (Boolean) args[3];
            if (chat == null) {
                // A null chat deletes the dialog with the given revoke flag.
                getMessagesController().deleteDialog(did, 0, revoke);
            } else if (revoke) {
                // A chat with revoke set is deleted for everyone.
                getMessagesController().deleteDialog(did, 0, true);
            } else {
                // Otherwise the account's own user is removed from the chat. This leaves it
                // without deleting its history for others.
                getMessagesController().deleteParticipantFromChat(chat.id, getMessagesController().getUser(getUserConfig().getClientUserId()), null);
            }
        }
    }

    /**
     * Adds a chat of the main screen to a filter picked, or to a new one named, in the dialog.
     */
    public AddToFilterDialog openAddToFilterDialog(long dialogId) {
        AddToFilterDialog dialog = new AddToFilterDialog(getParentActivity(), this, dialogId);
        dialog.setDelegate((filter, code) -> {
            // The check keeps dialogId from being added twice.
            if (!filter.alwaysShow.contains(dialogId)) {
                filter.alwaysShow.add(dialogId);
            }
            getMessagesController().saveFilter(filter, ok -> {
                // The dialog closes only when saveFilter reports success, so a failed save leaves
                // it open.
                if (ok) {
                    dialog.dismiss();
                }
            });
        });
        dialog.show();
        return dialog;
    }

    /**
     * The filters to reorder, edit, delete or create.
     */
    public FilterSetupDialog openFilterSetupDialog() {
        FilterSetupDialog dialog = new FilterSetupDialog(getParentActivity(), this);
        // Any delegate callback just closes the dialog.
        dialog.setDelegate((filter, position) -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /**
     * The scan: a picture picked in the system picker, whose QR code ScanCodeUtils.scanBitmap
     * acts on. Where reading storage needs the permission, only the request is made on this tap.
     */
    public void openScanGallery() {
        if (PermissionsSetting.needsLegacyReadExternalStorage(getParentActivity())) {
            // A permission result comes back outside onActivityResultFragment, which here sees
            // only the picker's result.
            getParentActivity().requestPermissions(PermissionsSetting.getLegacyReadExternalStoragePermissions(), Constants.RequestCode.SCAN_GALLERY_PERMISSION_REQUEST_CODE_FOR_STORAGE);
            return;
        }
        getParentActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constants.RequestCode.SCAN_GALLERY_PERMISSION_REQUEST_CODE_FOR_STORAGE);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.RequestCode.SCAN_GALLERY_PERMISSION_REQUEST_CODE_FOR_STORAGE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // scanBitmap reads a file: the picked picture is copied into the cache first
                File file = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "scan_picked");
                try (InputStream in = getParentActivity().getContentResolver().openInputStream(data.getData())) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // nothing to close once it is read: the picker has gone already
                    ScanCodeUtils.scanBitmap(file, (LaunchActivity) getParentActivity(), () -> {
                    });
                } catch (Exception e) {
                    // Failures to open, copy or scan are only logged, and the user is shown
                    // nothing.
                    FileLog.e(e);
                }
            }
            // Scan results end here and never reach the me tab.
            return;
        }
        // All other results go to the me tab, if it has been built.
        if (userViewPager != null) {
            userViewPager.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLogout() {
        getMessagesController().performLogout(1);
    }

    /**
     * The help row opens the chat with customer service.
     */
    @Override
    public void openChat(boolean isSever) {
        // A false flag does nothing.
        if (isSever) {
            Bundle args = new Bundle();
            args.putInt("user_id", Constants.UserIds.customerServiceId);
            // The chat is presented only if checkCanOpenChat allows it for these args.
            if (getMessagesController().checkCanOpenChat(args, this)) {
                presentFragment(new ChatActivity(args));
            }
        }
    }

    public void intentToWebView(String url) {
        WebViewActivity.open(getParentActivity(), url);
    }

    public void intentToWebView(String title, String url) {
        WebFragmentData data = new WebFragmentData();
        data.webTitle = title;
        // The address goes in bannerUrl. The one-argument form passes the bare url instead of a
        // WebFragmentData.
        data.bannerUrl = url;
        WebViewActivity.open(getParentActivity(), data);
    }
}
