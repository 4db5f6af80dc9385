package org.calnelor.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calnelor.aim.R;

import org.calnelor.messenger.NotificationCenter;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RadioVerticalButton;
import org.calnelor.ui.dialog.AddToFilterDialog;
import org.calnelor.ui.dialog.FilterSetupDialog;
import org.calnelor.ui.user.UserViewPager;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.ui.webview.WebViewActivity;

/**
 * The main screen: the tab views above a row of tab buttons.
 */
public class DialogsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private FrameLayout tabContainer;
    private RadioGroup tabButtons;
    private UserViewPager userViewPager;

    public DialogsActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.mainUserInfoChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.mainUserInfoChanged);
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
        }
    }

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
        }
    }

    /**
     * Adds a chat of the main screen to a filter picked, or to a new one named, in the dialog.
     */
    public AddToFilterDialog openAddToFilterDialog(long dialogId) {
        AddToFilterDialog dialog = new AddToFilterDialog(getParentActivity(), this, dialogId);
        dialog.setDelegate((filter, code) -> {
            if (!filter.alwaysShow.contains(dialogId)) {
                filter.alwaysShow.add(dialogId);
            }
            getMessagesController().saveFilter(filter, ok -> {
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
        dialog.setDelegate((filter, position) -> dialog.dismiss());
        dialog.show();
        return dialog;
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
