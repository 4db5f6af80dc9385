package org.calnelor.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RadioVerticalButton;
import org.calnelor.ui.contacts.ContactsListClickDelegate;
import org.calnelor.ui.contacts.ContactsView;
import org.calnelor.ui.contacts.ContactsViewModel;
import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.ui.tools.ToolsViewPager;
import org.calnelor.ui.user.UserViewPager;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.ui.webview.WebViewActivity;

/**
 * The main screen: the tab views above a row of tab buttons.
 */
public class DialogsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private FrameLayout tabContainer;
    private RadioGroup tabButtons;
    private UserViewPager userViewPager;
    private ContactsView contactsView;
    private ToolsViewPager toolsViewPager;

    public DialogsActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.finishRefreshLayout);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.finishRefreshLayout);
        if (userViewPager != null) {
            userViewPager.onDestroy();
        }
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setAddToContainer(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        tabContainer = new FrameLayout(context);
        layout.addView(tabContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        tabButtons = new RadioGroup(context);
        tabButtons.setOrientation(RadioGroup.HORIZONTAL);
        tabButtons.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        addTab(context, R.id.tab_contacts, R.string.tab_contacts, R.drawable.tab_contacts);
        addTab(context, R.id.tab_tools, R.string.tab_tools, R.drawable.tab_tools);
        addTab(context, R.id.tab_me, R.string.tab_me, R.drawable.tab_me);
        tabButtons.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        layout.addView(tabButtons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 56));
        fragmentView = layout;
        tabButtons.check(R.id.tab_me);
        return fragmentView;
    }

    private void addTab(Context context, int id, int text, int icon) {
        RadioVerticalButton button = new RadioVerticalButton(context);
        button.setId(id);
        button.setText(text);
        button.setDrawableTop(icon);
        button.setButtonDrawable(null);
        tabButtons.addView(button);
    }

    private void showTab(int id) {
        tabContainer.removeAllViews();
        if (id == R.id.tab_me) {
            if (userViewPager == null) {
                if (getUserConfig().getCurrentUser() == null) {
                    return;
                }
                userViewPager = new UserViewPager(getParentActivity(), getUserConfig().getCurrentUser(), null, null, this, getAccountInstance(), true);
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
                OrganizationsController.getInstance().loadRootOrganizations();
            }
            tabContainer.addView(contactsView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            contactsView.onResume();
        } else if (id == R.id.tab_tools) {
            if (toolsViewPager == null) {
                toolsViewPager = new ToolsViewPager(getParentActivity(), this);
            }
            tabContainer.addView(toolsViewPager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            toolsViewPager.loadData();
        }
    }

    private final ContactsListClickDelegate contactsListClickDelegate = new ContactsListClickDelegate() {
        @Override
        public void checkCanOpenChat(Bundle args, boolean removeLast) {
            // The contact's profile card (UserProfileActivity) comes with the "me" tab's work;
            // until it is built, a tap opens nothing.
            try {
                BaseFragment profile = (BaseFragment) Class.forName("org.calnelor.ui.user.UserProfileActivity").getConstructor(Bundle.class).newInstance(args);
                presentFragment(profile, removeLast);
            } catch (ReflectiveOperationException e) {
                FileLog.e(e);
            }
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
        if (id == NotificationCenter.mainUserInfoChanged && userViewPager == null && tabButtons != null) {
            showTab(tabButtons.getCheckedRadioButtonId());
        } else if (id == NotificationCenter.organizationDidLoad && contactsView != null) {
            contactsView.notifyListAdapter("organizations");
        } else if (id == NotificationCenter.finishRefreshLayout && contactsView != null) {
            contactsView.finishRefreshLayout();
        }
    }

    public void intentToWebView(String url) {
        WebViewActivity.open(getParentActivity(), url);
    }

    public void intentToWebView(String title, String url) {
        WebFragmentData data = new WebFragmentData();
        data.webTitle = title;
        data.bannerUrl = url;
        WebViewActivity.open(getParentActivity(), data);
    }
}
