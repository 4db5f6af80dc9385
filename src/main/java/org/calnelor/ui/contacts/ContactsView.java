/*
 * Shows an organization tree and a contact search list in one RecyclerListView, swapping the
 * list's adapter as the search text changes. setArguments builds the search adapter, the tree
 * adapter and the child views in that order, so setContactsViewModel must come first. displayAs
 * must also come before setArguments, since it chooses whether the search field and title are
 * added. onResume asks the view model to parse root organizations, which answers through
 * returnTreeNode. Expanding a node loads its children from OrganizationsController, and clicks go
 * out through ContactsListClickDelegate.
 */
package org.calnelor.ui.contacts;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calnelor.aim.R;
import org.calnelor.componentviews.OrganizationViewBinder;
import org.calnelor.componentviews.TreeNode;
import org.calnelor.componentviews.TreeNodeInfo;
import org.calnelor.componentviews.TreeViewAdapter;
import org.calnelor.componentviews.TreeViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.ContactsController;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.MessagesStorage;
import org.calnelor.messenger.SharedConfig;
import org.calnelor.messenger.UserConfig;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Adapters.SearchAdapter;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.Components.BulletinFactory;
import org.calnelor.ui.Components.FlickerLoadingView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.SearchField;
import org.calnelor.ui.Components.StickerEmptyView;
import org.calnelor.ui.base.BaseAty;
import org.calnelor.ui.base.BaseContactFragment;
import org.calnelor.utils.ClickUtil;

public class ContactsView extends BaseContactsView implements BaseContactsView.ParseRootOrganizationCallBack {
    /**
     * Created in initListView; showItemsAnimated treats null as position 0.
     */
    private LinearLayoutManager layoutManager;
    private TreeViewAdapter listViewAdapter;
    private boolean createSecretChat;
    private boolean returnAsResult;
    /**
     * Keyed by user id. The reference held when setArguments runs is handed to the search adapter,
     * and the field is also checked in result mode.
     */
    private SparseArray<org.calnelor.yknet.TLRPC.User> ignoreUsers;
    private boolean allowSelf = true;
    private boolean allowBots = true;
    /**
     * When non-null, picking a user in result mode goes through didSelectResult's checks and a
     * delegate dialog instead of finishing directly.
     */
    private String selectAlertString = null;
    private boolean allowUsernameSearch = true;
    private StickerEmptyView emptyView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ContactsListClickDelegate contactsListClickDelegate;
    /**
     * Stays 0 until searchField() sets it, and is then used as the search field's layout height.
     */
    private int searchFieldHeight = 0;
    private TextView tvTitle;
    /**
     * Kept as the Activity because requestChildOrganization casts it to BaseAty to show and hide
     * loading.
     */
    private Activity context;

    public ContactsView(Activity activity) {
        super(activity);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.context = activity;
    }


    /**
     * A null bundle keeps the field defaults. Each call adds the child views again, so call it
     * once, after setContactsViewModel, setIgnoreUsers and displayAs.
     */
    public void setArguments(Bundle arguments) {
        if (arguments != null) {
            returnAsResult = arguments.getBoolean("returnAsResult", false);
            createSecretChat = arguments.getBoolean("createSecretChat", false);
            selectAlertString = arguments.getString("selectAlertSelect");
            allowUsernameSearch = arguments.getBoolean("allowUsernameSearch", true);
            allowBots = arguments.getBoolean("allowBots", true);
            allowSelf = arguments.getBoolean("allowSelf", true);
        }

        //是否处于返回状态，结果状态，是否选择秘密聊天
        if (!createSecretChat && !returnAsResult) {
            // The name-sort preference is copied only in plain browsing mode, not when picking a
            // result or starting a secret chat.
            contactsViewModel.sortByName = SharedConfig.sortContactsByName;

        }
        // The tree adapter must exist before initListView, which installs it on the new list.
        initSearchAdapter();
        listViewAdapter = initListWithOrgAdapter();
        initListView();
    }

    public void setContactsViewModel(ContactsViewModel viewModel) {
        this.contactsViewModel = viewModel;
    }

    public void setContactListListener(ContactsListClickDelegate contactsListClickDelegate) {
        this.contactsListClickDelegate = contactsListClickDelegate;
    }

    /**
     * Gives -1 when there is no view model. That value then goes into the getInstance calls in
     * searchListAdapterClick.
     */
    private int getCurrentAccount() {
        if (contactsViewModel == null) {
            return -1;
        }
        return contactsViewModel.getCurrentAccount();
    }

    /**
     * Only "defaultContacts" adds the search field and the title row above the list.
     */
    private String pageFunction = "defaultContacts";

    //初始化搜索
    private void initSearchAdapter() {
        // Receives ignoreUsers as it is now. A later setIgnoreUsers replaces only the field
        // checked in searchListAdapterClick, not this reference.
        searchListViewAdapter = new SearchAdapter(context, ignoreUsers, allowUsernameSearch, false, false, allowBots, allowSelf, true, 0) {
            @Override
            protected void onSearchProgressChanged() {
                // When a search ends with no results, the progress stops so the empty view shows
                // its no-result state. New rows are faded in either way.
                if (!searchInProgress() && getItemCount() == 0) {
                    emptyView.showProgress(false, true);
                }
                showItemsAnimated();
            }
        };

        // Needs a non-null view model. The catch covers a failing package-manager query, but its
        // own assignment would still fail on a null model.
        try {
            contactsViewModel.hasGps = ApplicationLoader.applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        } catch (Throwable e) {
            contactsViewModel.hasGps = false;
        }
    }


    //创建搜索框的方法
    private SearchField searchField() {
        // Set here so initListView, which reads the field right after this call, gets the height.
        searchFieldHeight = 64;
        SearchField searchField = new SearchField(context) {
            @Override
            public void onTextChange(String text) {
                // Typing swaps the list between the tree and search adapters through
                // onSearchTextChanged.
                onSearchTextChanged(text);
            }
        };
        searchField.setHint(LocaleController.getString("searchFieldContactsHint", R.string.searchFieldContactsHint));
        return searchField;
    }

    private TextView getSlogan() {
        // Kept in a field so setRootTitle can later replace the default text with the root
        // organization's name.
        tvTitle = new TextView(context);
        tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.iv_slogan);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvTitle.setText("示例集团");
        tvTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvTitle.setTextColor(Theme.getColor("themeBlack"));
        return tvTitle;
    }

    private StickerEmptyView getEmptyView() {
        FlickerLoadingView flickerLoadingView = new FlickerLoadingView(context);
        flickerLoadingView.setViewType(6);
        flickerLoadingView.showDate(false);
        emptyView = new StickerEmptyView(context, flickerLoadingView, StickerEmptyView.STICKER_TYPE_SEARCH);
        emptyView.addView(flickerLoadingView, 0);
        emptyView.setAnimateLayoutChange(true);
        // Starts in the progress state. onSearchTextChanged turns it on again and
        // onSearchProgressChanged clears it when a search finds nothing.
        emptyView.showProgress(true, false);
        emptyView.title.setText(LocaleController.getString("NoResult", R.string.NoResult));
        return emptyView;
    }

    private void initListView() {
        if ("defaultContacts".equals(pageFunction)) {
            // The top margin turns the status bar height from pixels into density-independent
            // units. For example, 72 px at density 3 gives 24.
            addView(searchField(), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, searchFieldHeight, Gravity.BOTTOM, 0, Math.round(AndroidUtilities.statusBarHeight / AndroidUtilities.density), 0, 0));
            addView(getSlogan(), LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 15));
        }
        // Any padding applied to the list is copied to the empty view, so the two stay aligned in
        // the shared frame.
        listView = new RecyclerListView(context) {
            @Override
            public void setPadding(int left, int top, int right, int bottom) {
                super.setPadding(left, top, right, bottom);
                if (emptyView != null) {
                    emptyView.setPadding(left, top, right, bottom);
                }
            }
        };
        // Height 0 with weight 1.0 makes the refresh layout take the vertical space left under the
        // search field and title.
        addView(swipeRefreshLayout = new SmartRefreshLayout(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        swipeRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // A pull reloads every organization from the server. The spinner keeps going until
        // finishRefreshLayout runs, for example from onResume or on detach.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            OrganizationsController.getInstance().loadingAllOrganizationsFromServer(0);
        });
        // The empty view is added before the list, so the list sits above it in the refresh
        // layout's frame.
        swipeRefreshLayout.addView(getEmptyView(), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        swipeRefreshLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollVisible(false);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(listViewAdapter);
        listView.setEmptyView(emptyView);
        listView.setAnimateEmptyView(true, 0);
        // Tree rows handle their own clicks through the TreeViewAdapter callbacks, so only
        // search-mode clicks do anything here.
        listView.setOnItemClickListener((view, position) -> {
            if (listView.getAdapter() == listViewAdapter) {
            } else {
                searchListAdapterClick(position);
            }
        });
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is hidden only when a drag starts over the results of an active
                // search that has had text.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && contactsViewModel.searching && contactsViewModel.searchWas && contactsListClickDelegate != null) {
                    contactsListClickDelegate.hideKeyboard();
                }
            }
        });
    }


    /**
     * Builds the adapter with three binders keyed "root", "branch" and "leaf", and checkboxes
     * hidden on leaves. It stores the adapter in listViewAdapter and also returns it.
     */
    private TreeViewAdapter initListWithOrgAdapter() {
        final OrganizationViewBinder leafViewBinder = new OrganizationViewBinder("leaf");
        leafViewBinder.setShowCheckBox(false);
        // Starts with the empty treeNodeList. returnTreeNode later hands in the parsed
        // organization nodes.
        listViewAdapter = new TreeViewAdapter(treeNodeList, Arrays.asList(
                new OrganizationViewBinder("root"),
                new OrganizationViewBinder("branch"),
                leafViewBinder
        )) {
            /**
             * listview item toggle click event
             */
            @Override
            public void toggleClick(TreeViewBinder.ViewHolder firstViewHolder, View convertView, boolean isExpand, TreeNode node) {
                // Expanding does not open the node right away: children are fetched first, and
                // requestChildOrganization toggles it once they arrive. Collapsing toggles at
                // once.
                if (isExpand) {
                    requestChildOrganization(node, firstViewHolder);
                } else {
                    listViewAdapter.lastToggleClickToggle();
                }
            }

            /**
             * listview item checked click event
             */
            @Override
            public void checked(TreeViewBinder.ViewHolder firstViewHolder, View convertView, boolean isChecked, TreeNode node) {
                FileLog.d("我被点击了...checked...");
                // Only logs; the null checks end the method without any further action.
                if (node == null) {
                    return;
                }
                if (node.getValue() == null) {
                    return;
                }
            }

            /**
             * listview item click event
             */
            @Override
            public void itemClick(TreeViewBinder.ViewHolder firstViewHolder, View convertView, TreeNode node) {
                // Any node whose value is a TreeNodeInfo is opened as a chat, with getIntId sent
                // as user_id. Other values are ignored.
                Object value = node.getValue();
                if (value == null) {
                    return;
                }
                if (value instanceof TreeNodeInfo) {
                    TreeNodeInfo treeNodeInfo = (TreeNodeInfo) value;
                    Bundle args = new Bundle();
                    args.putInt("user_id", treeNodeInfo.getIntId());
                    if (contactsListClickDelegate != null) {
                        contactsListClickDelegate.checkCanOpenChat(args, false);
                    }
                }
            }

            @Override
            public void toggled(TreeViewBinder.ViewHolder holder, View convertView, boolean isExpand, TreeNode node) {

            }
        };
        return listViewAdapter;
    }

    /**
     * Resolves a search row. A user either becomes the result, starts a secret chat or opens a
     * chat, depending on the mode flags. Any string other than "section" opens the new-contact
     * screen with that text.
     */
    private void searchListAdapterClick(int position) {
        Object object = searchListViewAdapter.getItem(position);
        if (object instanceof org.calnelor.yknet.TLRPC.User) {
            org.calnelor.yknet.TLRPC.User user = (org.calnelor.yknet.TLRPC.User) object;
            // Users from global search are put into the in-memory controller and into storage
            // before any of the three actions uses them.
            if (searchListViewAdapter.isGlobalSearch(position)) {
                ArrayList<org.calnelor.yknet.TLRPC.User> users = new ArrayList<>();
                users.add(user);
                MessagesController.getInstance(getCurrentAccount()).putUsers(users, false);
                MessagesStorage.getInstance(getCurrentAccount()).putUsersAndChats(users, null, false, true);
            }
            if (returnAsResult) {
                // In result mode, a user whose id is a key in ignoreUsers is dropped with no
                // feedback.
                if (ignoreUsers != null && ignoreUsers.indexOfKey(user.id) >= 0) {
                    return;
                }
                didSelectResult(user, true, null);
            } else {
                if (createSecretChat) {
                    // A secret chat with the current account's own user is refused.
                    if (user.id == UserConfig.getInstance(getCurrentAccount()).getClientUserId()) {
                        return;
                    }
                    // The flag is set before the delegate call, even when no delegate is attached.
                    contactsViewModel.creatingChat = true;
                    if (contactsListClickDelegate != null) {
                        contactsListClickDelegate.startSecretChat(user);
                    }
                } else {
                    Bundle args = new Bundle();
                    args.putInt("user_id", user.id);
                    if (contactsListClickDelegate != null) {
                        contactsListClickDelegate.checkCanOpenChat(args, false);
                    }
                }
            }
        } else if (object instanceof String) {
            String str = (String) object;
            if (!str.equals("section")) {
                if (contactsListClickDelegate != null) {
                    contactsListClickDelegate.intentToNewContactActivity(str, true);
                }
            }
        }
    }


    /**
     * With useAlert and a selectAlertString, the method needs a view model and a parent activity.
     * It blocks bots that can't join groups and otherwise asks the delegate for a confirm dialog.
     * Without the alert, it finishes with the user and param.
     */
    private void didSelectResult(final org.calnelor.yknet.TLRPC.User user, boolean useAlert, String param) {
        if (useAlert && selectAlertString != null) {
            if (contactsViewModel == null) {
                return;
            }
            if (contactsViewModel.getParentActivity() == null) {
                return;
            }
            if (user.bot && user.bot_nochats) {
                try {
                    // The parent is cast to BaseContactFragment. A failing cast or bulletin is
                    // logged, and the bot is still refused.
                    BulletinFactory.of((BaseContactFragment) getParent()).createErrorBulletin(LocaleController.getString("BotCantJoinGroups", R.string.BotCantJoinGroups)).show();
                } catch (Exception e) {
                    FileLog.e(e);
                }
                return;
            }
            if (contactsListClickDelegate != null) {
                contactsListClickDelegate.showMessageDialog(user);
            }
        } else {
            if (contactsListClickDelegate != null) {
                contactsListClickDelegate.finishFragmentDelegate(user, param);
            }
        }
    }

    /**
     * The title and refresh indicator are handled even before setArguments. Parsing waits until
     * the adapter exists, because its result arrives through returnTreeNode, which uses the
     * adapter.
     */
    @Override
    public void onResume() {
        setRootTitle();
        finishRefreshLayout();
        if (listViewAdapter == null) {
            return;
        }
        if (contactsViewModel == null) {
            return;
        }
        contactsViewModel.parseRootOrganizations(this);
    }


    @Override
    public void finishRefreshLayout() {
        // Null until initListView has run, so this is a no-op on an unbuilt view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
        }
    }

    public void setIgnoreUsers(SparseArray<org.calnelor.yknet.TLRPC.User> users) {
        ignoreUsers = users;
    }


    /**
     * Takes the last visible position before the data change, then fades in each row whose adapter
     * position is greater. A null layout manager gives 0, so every row after the first animates.
     */
    private void showItemsAnimated() {

        final int from = layoutManager == null ? 0 : layoutManager.findLastVisibleItemPosition();
        listView.invalidate();
        // Waits for the next pre-draw so the new rows are laid out. The listener removes itself
        // and so runs only once.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                listView.getViewTreeObserver().removeOnPreDrawListener(this);

                int n = listView.getChildCount();
                AnimatorSet animatorSet = new AnimatorSet();
                for (int i = 0; i < n; i++) {
                    View child = listView.getChildAt(i);
                    if (listView.getChildAdapterPosition(child) > from) {
                        child.setAlpha(0);
                        // The start delay grows with the row's top clamped into the list height.
                        // For example, a top of 500 in a 1000 px list gives 50 ms, so delays stay
                        // within 0 to 100 ms. A zero height gives NaN, which casts to 0.
                        int s = Math.min(listView.getMeasuredHeight(), Math.max(0, child.getTop()));
                        int delay = (int) ((s / (float) listView.getMeasuredHeight()) * 100);
                        ObjectAnimator a = ObjectAnimator.ofFloat(child, View.ALPHA, 0, 1f);
                        a.setStartDelay(delay);
                        a.setDuration(200);
                        animatorSet.playTogether(a);
                    }
                }
                animatorSet.start();

                // Returning true lets this frame draw with the rows now at alpha 0.
                return true;
            }
        });
    }

    /**
     * Clears the search adapter's query, resets both search flags and puts the tree adapter back
     * in section mode 1.
     */
    @Override
    public void onSearchCollapse() {
        searchListViewAdapter.searchDialogs(null);
        contactsViewModel.searching = false;
        contactsViewModel.searchWas = false;
        listView.setAdapter(listViewAdapter);
        listView.setSectionsType(1);
        listViewAdapter.notifyDataSetChanged();
        listView.setFastScrollVisible(true);

    }


    @Override
    public void onSearchTextChanged(String text) {
        if (searchListViewAdapter == null) {
            return;
        }
        // Empty text puts the tree adapter back through closeSearch. Any other text switches to
        // the search adapter in section mode 0 and starts the search.
        if (text.length() == 0) {
            closeSearch();
        } else {
            contactsViewModel.searchWas = true;
            if (listView != null) {
                listView.setAdapter(searchListViewAdapter);
                listView.setSectionsType(0);
                searchListViewAdapter.notifyDataSetChanged();
                listView.setFastScrollVisible(false);
            }
            searchListViewAdapter.searchDialogs(text);
        }
        // Progress is shown in both branches, and onSearchProgressChanged later turns it off when
        // a search returns nothing.
        emptyView.showProgress(true, true);
    }


    /**
     * Unlike onSearchCollapse, this leaves the search adapter's query as it is and doesn't notify
     * the tree adapter.
     */
    private void closeSearch() {
        if (contactsViewModel != null) {
            contactsViewModel.searching = false;
            contactsViewModel.searchWas = false;
        }
        if (listView != null) {
            listView.setAdapter(listViewAdapter);
            listView.setSectionsType(1);
        }
    }

    @Override
    public void notifyListAdapter(String type) {
        // "contacts" refreshes only the search list. Any other type runs onResume again, which
        // re-parses the root organizations.
        if ("contacts".equals(type)) {
            if (searchListViewAdapter == null) {
                return;
            }
            searchListViewAdapter.notifyDataSetChanged();
        } else {
            onResume();
        }
    }

    public void refreshAdapter() {

    }

    /**
     * Only visible children that are UserCell get the update mask; other row views are skipped.
     */
    @Override
    public void updateVisibleRows(int mask) {
        if (listView == null) {
            return;
        }
        int count = listView.getChildCount();
        for (int a = 0; a < count; a++) {
            View child = listView.getChildAt(a);
            if (child instanceof UserCell) {
                ((UserCell) child).update(mask);
            }
        }
    }


    /**
     * Read by initListView, so it has no effect once setArguments has built the layout.
     */
    public void displayAs(String pageFunction) {
        this.pageFunction = pageFunction;
    }

    /**
     * 点击item获取子级组织或者子级机构
     */
    private void requestChildOrganization(final TreeNode node, final TreeViewBinder.ViewHolder firstViewHolder) {
        //判断activity是否存活
        if (context == null) return;
        //做判断，防止快速点击
        if (ClickUtil.INSTANCE.isFastClick(listView)) {
            // After a rejected fast click the node stays collapsed, because the toggle happens
            // only in onSuccess.
            return;
        }
        // The node's children are cleared before the request, so a failed load leaves the node
        // empty and collapsed.
        final TreeNodeInfo treeNodeInfo = (TreeNodeInfo) node.getValue();
        if (treeNodeInfo == null) {
            return;
        }
        //清除子集
        node.clearChildNode();
        ((BaseAty) context).countDownToLoading();
        //加载层级
        OrganizationsController.getInstance().loadOrganization(treeNodeInfo.getId(), treeNodeInfo.getHash(), new OrganizationsController.OrganizationResponseCallBack() {
            // Member users are added as leaf nodes before sub-organizations are added as branch
            // nodes. Null members, null users and null organizations are skipped.
            @Override
            public void onSuccess(org_2.OrganizationsBase response, long notificationType) {
                ((BaseAty) context).hideLoadingWithCountDown();
                List<org_2.OrganizationMember> users = response.users;
                if (users != null) {
                    int userSize = users.size();
                    org_2.OrganizationMember organizationMember;
                    for (int i = 0; i < userSize; i++) {
                        organizationMember = users.get(i);
                        if (organizationMember != null) {
                            TLRPC.User user = organizationMember.user;
                            if (user != null) {
                                OrganizationsController.getInstance().putUser(user,false);
                                // The user is cached in OrganizationsController before its leaf is
                                // built. The leaf carries the user's id, access hash and display
                                // name, so a later itemClick can open that chat.
                                TreeNode rootNode = new TreeNode(new TreeNodeInfo(user.id, user.access_hash, ContactsController.getUserDisplayName(organizationMember), "leaf"));
                                node.addChild(rootNode);
                            }

                        }
                    }
                }


                List<org_2.Organization> orgs = response.orgs;
                if (orgs != null) {
                    int size = orgs.size();
                    FileLog.d("requestChildOrganization   onSuccess OrganizationsBase response:" + response + size);
                    org_2.Organization organization;
                    for (int i = 0; i < size; i++) {
                        organization = orgs.get(i);
                        if (organization != null) {
                            // Branch nodes keep the organization id and hash that a later expand
                            // passes to loadOrganization.
                            TreeNode rootNodes = new TreeNode(new TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "branch"));
                            node.addChild(rootNodes);
                        }
                    }
                }
                // The node is toggled open only when at least one child arrived and it is still
                // collapsed, so an empty result leaves it shut. The toggle is posted with
                // runOnUIThread so the adapter changes on the UI thread.
                if (node.getChildNodes() != null && node.getChildNodes().size() >= 1 && !node.isExpanded()) {
                    AndroidUtilities.runOnUIThread(() -> {
                        if (listViewAdapter != null) {
                            listViewAdapter.lastToggleClickToggle();
                        }
                    });
                }
            }

            // The loading indicator is hidden on failure too. A null error is logged as no data,
            // and otherwise the error text and code are logged.
            @Override
            public void onFailure(TLRPC.TL_error error) {
                ((BaseAty) context).hideLoadingWithCountDown();
                if (error == null) {
                    FileLog.e("loadOrganization noData");
                } else {
                    FileLog.e("loadOrganization onFailure TL_error:" + error.text + " ;code is:" + error.code);
                }
            }
        }, false);
    }


    /**
     * Keeps the current title when there is no root organization, when it has no name, or before
     * the title view exists.
     */
    private void setRootTitle() {
        org_2.Organization rootOrganization = OrganizationsController.getInstance().rootOrganization;
        if (rootOrganization == null) {
            return;
        }
        String orgName = rootOrganization.org_Name;
        if (tvTitle != null && orgName != null) {
            tvTitle.setText(orgName);
        }
    }


    /**
     * Called back by parseRootOrganizations. It replaces the node list and hands it to the
     * adapter, which must already exist; onResume checks for that.
     */
    @Override
    public void returnTreeNode(List<TreeNode> treeNodeList) {
        this.treeNodeList = treeNodeList;
        listViewAdapter.notifyOrganization(treeNodeList);
    }

    /**
     * The empty list given to the TreeViewAdapter when it is built, and replaced by each
     * returnTreeNode.
     */
    private List<TreeNode> treeNodeList = new ArrayList<>();


    @Override
    public void returnTreeNodeInfo(List<TreeNodeInfo> treeNodeInfos) {

    }

    /**
     * Stops any running pull-to-refresh animation when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finishRefreshLayout();
    }
}
