/*
 * Lets the user pick people for a new group, a broadcast list, a channel, an existing chat or a
 * share list, either by walking an organization tree or by searching contacts. A horizontal
 * breadcrumb row holds the path from the root organization. Tapping a breadcrumb or a department
 * row loads that department's children through OrganizationsController and swaps them into
 * treeNodeList, which feeds the main list. Typing in the search field puts the search adapter on
 * the main list and hides the breadcrumb, and clearing the field puts the organization adapter
 * back. Picks are kept in selectedContacts, keyed by user id or by negated chat id, and shown in
 * the bottom bar. The confirm action depends on chatType and on the flags read in the constructor.
 */
package org.telegram.ui.group;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calnelor.aim.R;
import com.calnelor.componentviews.OrganizationViewBinder;
import com.calnelor.componentviews.TreeNode;
import com.calnelor.componentviews.TreeNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.org.org_2;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemeDescription;
import org.telegram.ui.Cells.GroupCreateSimpleCell;
import org.telegram.ui.Cells.GroupCreateUserCell;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.EditTextBoldCursor;
import org.telegram.ui.Components.GroupCreateDividerItemDecoration;
import org.telegram.ui.Components.GroupCreateSpan;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.SearchField;
import org.telegram.ui.base.BaseAty;
import org.telegram.ui.contacts.BaseContactsView;
import org.telegram.ui.contacts.ContactsViewModel;
import org.telegram.ui.contacts.OrganizationsController;
import org.telegram.ui.group.adapter.GroupCreateAdapter;
import org.telegram.ui.group.adapter.GroupCreateAdapterListener;
import org.telegram.ui.group.adapter.GroupCreateByOrgAdapter;
import org.telegram.ui.group.adapter.OrganizationNameAdapter;
import org.telegram.utils.ClickUtil;
import org.telegram.utils.ToastUtils;

/**
 * Acts as the notification observer, as the bottom bar's listener through onClick and onRemove, as
 * the search adapter's listener, and as the callback that gets the parsed root organization rows
 * through returnTreeNodeInfo.
 */
public class GroupCreateWithOrganizationActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, CreateGroupBottomView.CreateGroupListener, GroupCreateAdapterListener, BaseContactsView.ParseRootOrganizationCallBack {
    /**
     * Menu item id that the action bar click listener routes to onDonePressed(true).
     */
    private final static int done_button = 1;
    private String TAG = "GroupCreateWithOrganizationActivity";
    private RecyclerListView organizationNameListView;
    private View splitGroupOrganization;
    private GroupCreateAdapter searchAdapter;
    private SearchField searchField;
    private CreateGroupBottomView createGroupBottomView;
    private boolean searching;
    private boolean searchWas;
    /**
     * Ids already in the target chat. They count toward the member limit, parseSearchAdapterData
     * refuses to toggle them, and they lead the id list sent on for chatType 7 and for share
     * lists.
     */
    private SparseArray<TLObject> ignoreUsers = new SparseArray<>();

    /**
     * Zero for share lists and for adding to an existing chat. Otherwise it is the server's
     * megagroup limit when chatType is 0 and the broadcast limit for any other type.
     */
    private int maxCount;
    private boolean doneButtonVisible;
    /**
     * Spans in the order they were picked. Whether this list is empty is what makes updateHint
     * switch doneButtonVisible for non-channel types.
     */
    private ArrayList<GroupCreateSpan> allSpans = new ArrayList<>();
    private GroupCreateActivityDelegate delegate;
    private ContactsAddActivityDelegate contactsAddActivityDelegate;
    private boolean forImport;
    private int chatType;
    private int channelId;
    private int chatId;
    private boolean isAlwaysShare;
    private boolean isNeverShare;
    private boolean addToGroup;
    private int chatAddType;
    private ContactsViewModel contactsViewModel;
    /**
     * The main record of the selection. It maps a user id, or a negated chat id, to the span made
     * for it, and every result list is built from its keys.
     */
    private SparseArray<GroupCreateSpan> selectedContacts = new SparseArray<>();
    private ArrayList<TLObject> allSelectedContacts = new ArrayList<>();
    private Context context;
    /**
     * Breadcrumb entries. Index 0 is always the root, and the last entry is the department now on
     * screen.
     */
    private List<TreeNodeInfo> organizationNameList = new ArrayList<>();
    /**
     * Rows now shown by groupCreateByOrgAdapter. A click position is used as an index into this
     * list, so it is replaced together with the adapter data.
     */
    private List<TreeNodeInfo> treeNodeList = new ArrayList<>();
    /**
     * Hint text handed to the organization adapter. createView sets it before
     * initListWithOrgAdapter runs, so the adapter gets the chosen string and not null.
     */
    private String def = null;

    private OrganizationNameAdapter organizationNameAdapter;
    private GroupCreateByOrgAdapter groupCreateByOrgAdapter;
    private RecyclerListView listView;
    private SmartRefreshLayout refreshLayout;


    /**
     * Reads the screen options from the Bundle. chatId and channelId come back as 0 when those
     * keys are missing.
     */
    public GroupCreateWithOrganizationActivity(Bundle args) {
        super(args);
        chatType = args.getInt("chatType", 0);
        forImport = args.getBoolean("forImport", false);
        isAlwaysShare = args.getBoolean("isAlwaysShare", false);
        isNeverShare = args.getBoolean("isNeverShare", false);
        addToGroup = args.getBoolean("addToGroup", false);
        chatAddType = args.getInt("chatAddType", 0);
        chatId = args.getInt("chatId");
        channelId = args.getInt("channelId");

        // Share lists and adds to an existing chat use no creation limit, so maxCount stays 0 for
        // them.
        if (isAlwaysShare || isNeverShare || addToGroup) {
            maxCount = 0;
        } else {
            maxCount = chatType == 0 ? getMessagesController().maxMegagroupCount : getMessagesController().maxBroadcastCount;
        }
    }

    /**
     * Confirm action from the bottom bar. chatType 6 returns only the picked ids to the delegate.
     * chatType 7 joins existing members and picks and opens the final creation screen. chatType 20
     * shows a call dialog for the picked ids, and its callback reports them with code 0. Every
     * other type goes through onDonePressed(true).
     */
    @Override
    public void onClick() {
        if (chatType == 6) {
            finishAddMemberBeforeCreate();
        } else if (chatType == 7) {
            // Existing members come first, then the picks. parseSearchAdapterData never adds an id
            // found in ignoreUsers, so the two loops add different ids.
            ArrayList<Integer> arrayList = new ArrayList<>();
            if (null != ignoreUsers) {
                for (int i = 0; i < ignoreUsers.size(); i++) {
                    arrayList.add(ignoreUsers.keyAt(i));
                }
            }
            if (null != selectedContacts) {
                for (int i = 0; i < selectedContacts.size(); i++) {
                    arrayList.add(selectedContacts.keyAt(i));
                }
            }
            finishSelectMember(arrayList);
        } else if (chatType == 20) {
            CopyOnWriteArrayList<Integer> uidList = new CopyOnWriteArrayList<>();
            for (int i = 0; i < selectedContacts.size(); i++) {
                uidList.add(selectedContacts.keyAt(i));
            }
            VoipUserListDialog dialog = new VoipUserListDialog(getParentActivity(), uidList, i -> onAddToGroupDone(0));
            dialog.show();
        } else {
            onDonePressed(true);
        }
    }

    /**
     * Registers four observers that onFragmentDestroy removes one for one. A notification added
     * here has to be removed there as well.
     */
    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatDidCreated);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Stops any pull-to-refresh animation still running so it does not outlive the screen.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatDidCreated);
    }

    /**
     * Builds a vertical stack: search field, breadcrumb row, divider, the refresh layout around
     * the main list (taking the spare height), a line, and the bottom bar. The order of set-up
     * matters. organizationNameAdapter has to exist before initGroupListView attaches it, def has
     * to be set before initListWithOrgAdapter, and groupCreateByOrgAdapter has to exist before
     * initListView sets it on the list.
     */
    @Override
    public View createView(Context context) {
        super.createView(context);

        this.context = context;
        contactsViewModel = new ContactsViewModel();

        // Clears search flags and the selection so a rebuilt view starts empty, even though
        // ignoreUsers is kept.
        searching = false;
        searchWas = false;
        selectedContacts.clear();
        allSpans.clear();

        // Only channels start with the done state on. For other types updateHint turns it on once
        // something is picked.
        doneButtonVisible = chatType == ChatObject.CHAT_TYPE_CHANNEL;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        if (chatType == ChatObject.CHAT_TYPE_CHANNEL) {
            actionBar.setTitle(LocaleController.getString("ChannelAddSubscribers", R.string.ChannelAddSubscribers));
        } else if (chatType == 6) {
            actionBar.setTitle(LocaleController.getString("GroupAddMembers", R.string.GroupAddMembers));
        } else {
            if (addToGroup) {
                if (channelId != 0) {
                    actionBar.setTitle(LocaleController.getString("ChannelAddSubscribers", R.string.ChannelAddSubscribers));
                } else {
                    actionBar.setTitle(LocaleController.getString("GroupAddMembers", R.string.GroupAddMembers));
                }
            } else if (isAlwaysShare) {
                if (chatAddType == 2) {
                    actionBar.setTitle(LocaleController.getString("FilterAlwaysShow", R.string.FilterAlwaysShow));
                } else if (chatAddType == 1) {
                    actionBar.setTitle(LocaleController.getString("AlwaysAllow", R.string.AlwaysAllow));
                } else {
                    actionBar.setTitle(LocaleController.getString("AlwaysShareWithTitle", R.string.AlwaysShareWithTitle));
                }
            } else if (isNeverShare) {
                if (chatAddType == 2) {
                    actionBar.setTitle(LocaleController.getString("FilterNeverShow", R.string.FilterNeverShow));
                } else if (chatAddType == 1) {
                    actionBar.setTitle(LocaleController.getString("NeverAllow", R.string.NeverAllow));
                } else {
                    actionBar.setTitle(LocaleController.getString("NeverShareWithTitle", R.string.NeverShareWithTitle));
                }
            } else {
                actionBar.setTitle(chatType == 0 ? LocaleController.getString("NewGroup", R.string.NewGroup) : LocaleController.getString("NewBroadcastList", R.string.NewBroadcastList));
            }
        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Back button. While search is active (breadcrumb hidden), it closes search. At
                // the root (fewer than two breadcrumbs), it closes the screen. Otherwise it
                // reloads the parent, which is the second-to-last breadcrumb. For example, [Root,
                // Sales, East] loads Sales, and intentToNewOrganization then finds Sales at index
                // 1 and cuts the path to [Root, Sales].
                if (id == -1) {
                    if (null == organizationNameListView) {
                        finishFragment();
                        return;
                    }
                    if (organizationNameListView.getVisibility() == View.GONE) {
                        closeSearch();
                        return;
                    }
                    if (null == organizationNameList || organizationNameList.size() < 2) {
                        finishFragment();
                        return;
                    }

                    TreeNodeInfo node = organizationNameList.get(organizationNameList.size() - 2);
                    if (null == node) {
                        finishFragment();
                        return;
                    }
                    requestChildOrganization(node);
                } else if (id == done_button) {
                    onDonePressed(true);
                }
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Pull-to-refresh asks for every organization again. The result comes back as
        // organizationDidLoad, which ends the refresh and resets to the root.
        refreshLayout.setOnRefreshListener(layout1 -> {
            OrganizationsController.getInstance().loadingAllOrganizationsFromServer(0);
        });
        fragmentView = layout;

        layout.addView(getSearchField(), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56, Gravity.TOP));

        organizationNameAdapter = new OrganizationNameAdapter(context, organizationNameList);
        initGroupListView();
        layout.addView(organizationNameListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        splitGroupOrganization = new View(context);
        splitGroupOrganization.setBackgroundColor(Theme.getColor("lineSpliteColor"));
        layout.addView(splitGroupOrganization, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 5));

        // Creating a new chat shows the choose-count tip. chatType 6 and adding to an existing
        // chat show the search-count tip.
        if (chatType != 6 && !addToGroup) {
            def = LocaleController.getString("group_chat_choose_user_count_tip", R.string.group_chat_choose_user_count_tip);
        } else {
            def = LocaleController.getString("group_chat_search_user_count_tip", R.string.group_chat_search_user_count_tip);
        }

        //初始化搜索列表
        initSearchAdapter();
        //初始化部门列表
        groupCreateByOrgAdapter = initListWithOrgAdapter();

        //初始化list，其中的adapter是部门列表的adapter
        initListView();
        refreshLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        refreshLayout.setEnableRefresh(false);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(refreshLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        layout.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f, Gravity.TOP));

        // The bottom bar reports confirm and removal back to this fragment through onClick and
        // onRemove.
        createGroupBottomView = new CreateGroupBottomView(context);
        createGroupBottomView.setListener(this);

        View line = new View(context);
        line.setBackgroundColor(Theme.getColor("lineSpliteColor"));
        layout.addView(line, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1));

        layout.addView(createGroupBottomView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));

        // Fills the bottom bar counts right away, so existing members show before any pick is
        // made.
        updateHint();

        // Resets the breadcrumb to the root and starts the root parse. The rows arrive later
        // through returnTreeNodeInfo.
        resumeToRoot();
        return fragmentView;
    }

    /**
     * The breadcrumb's visibility also works as the search-mode signal: the back handler treats
     * GONE as "search is open".
     */
    private void showGroupOrganization(boolean show) {
        if (null != organizationNameListView) {
            organizationNameListView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (null != splitGroupOrganization) {
            splitGroupOrganization.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The main list shows either the organization adapter or the search adapter. The click handler
     * checks which one is attached to decide what a tap means.
     */
    private void initListView() {
        listView = new RecyclerListView(context);
        listView.setFastScrollEnabled();
        listView.setAdapter(groupCreateByOrgAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollVisible(false);
        listView.addItemDecoration(new GroupCreateDividerItemDecoration());
        // With the search adapter, a tap toggles the tapped person. With the organization adapter,
        // view type -1 is ignored, type 3 is a person row and is toggled the same way, and any
        // other type is a department to open.
        listView.setOnItemClickListener((view, i) -> {
            if (listView.getAdapter() == searchAdapter) {
                EditTextBoldCursor editText = searchField.getSearchEditText();
                if (editText == null) {
                    return;
                }
                parseSearchAdapterData(view, editText);
            } else {//这种的是处理组织架构部分的
                if (null == groupCreateByOrgAdapter) return;
                int viewType = groupCreateByOrgAdapter.getItemViewType(i);
                if (-1 == viewType) {
                    return;
                }
                if (3 == viewType) {
                    parseSearchAdapterData(view, null);
                    return;
                }
                // The position goes straight into treeNodeList, so the adapter's rows have to
                // match that list one to one.
                TreeNodeInfo organization = treeNodeList.get(i);
                requestChildOrganization(organization);
            }
        });
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard and the text action menu as soon as the user starts dragging
                // the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchField.getSearchEditText().hideActionMode();
                    AndroidUtilities.hideKeyboard(searchField.getSearchEditText());
                }
            }
        });
    }

    /**
     * Horizontal breadcrumb list. Tapping an entry reloads that department. For the placeholder
     * root with id -1, requestChildOrganization calls resumeToRoot instead.
     */
    private void initGroupListView() {
        organizationNameListView = new RecyclerListView(context);

        organizationNameListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        organizationNameListView.setAdapter(organizationNameAdapter);
        organizationNameListView.setOnItemClickListener((view, i) -> {
            if (null == organizationNameList || organizationNameList.size() == 0) {
                return;
            }
            // Ignores a position outside the current path, which can happen if the list changed
            // between layout and tap.
            if (0 > i || i >= organizationNameList.size()) {
                return;
            }
            TreeNodeInfo organization = organizationNameList.get(i);
            requestChildOrganization(organization);
        });
    }

    /**
     * Toggles one person or chat from a tapped cell. The cell's object gives an id: a user's id, a
     * chat's negated id, or for a tree node its int id looked up as a cached user, dropping the
     * tap if the user is not cached. Existing members are left alone. A picked id is removed, and
     * a new one is added after the limit check. The bottom bar and the search rows are then
     * refreshed.
     */
    private void parseSearchAdapterData(View view, EditTextBoldCursor editText) {
        Object object = null;
        GroupCreateUserCell cell = null;
        GroupCreateSimpleCell simpleCell = null;
        if (view instanceof GroupCreateUserCell) {
            cell = (GroupCreateUserCell) view;
            object = cell.getObject();
        } else if (view instanceof GroupCreateSimpleCell) {
            simpleCell = (GroupCreateSimpleCell) view;
            object = simpleCell.getObject();
        }

        int id = 0;
        if (object instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) object;
            id = user.id;
        } else if (object instanceof TLRPC.Chat) {
            TLRPC.Chat chat = (TLRPC.Chat) object;
            // Negating chat ids lets chats and users share one SparseArray without their keys
            // clashing.
            id = -chat.id;
        } else if (object instanceof TreeNodeInfo) {//单个选择联系人也回靠到这里进行映射
            TreeNodeInfo nodeInfo = (TreeNodeInfo) object;
            id = nodeInfo.getIntId();
            object = getMessagesController().getUser(id);
            if (object == null) {
                return;
            }
        } else {
            return;
        }
        if (ignoreUsers != null) {//已经在组里的成员
            if (ignoreUsers.indexOfKey(id) >= 0) {
                return;
            }
        }
        boolean check;
        if (selectedContacts.indexOfKey(id) >= 0) {//已经选中的联系人列表
            check = true;
        } else {
            check = false;
        }
        if (check) {//如果选中，则执行移除
            removeObject(selectedContacts.get(id));
        } else {//否则放入到相应缓存列表中
            // The limit counts existing members as well. For example, with maxGroupCount 200, 150
            // existing and 50 picked, 200 >= 200 shows the limit toast and nothing is added.
            int countToAdd = selectedContacts.size() + ignoreUsers.size();
            if (countToAdd >= getMessagesController().maxGroupCount) {
                ToastUtils.makeText(context, LocaleController.getString("groupMaxCountLimit", R.string.groupMaxCountLimit));
                return;
            } else {
                if (chatType == 0 && countToAdd == getMessagesController().maxGroupCount) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                    builder.setMessage(LocaleController.getString("SoftUserLimitAlert", R.string.SoftUserLimitAlert));
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                    showDialog(builder.create());
                    return;
                }
            }
            // Only a User or a Chat can get here, because the other object types returned earlier.
            // The object is stored in MessagesController before its span is made.
            if (object instanceof TLRPC.User) {
                TLRPC.User user = (TLRPC.User) object;
                getMessagesController().putUser(user, !searching);
            } else {
                TLRPC.Chat chat = (TLRPC.Chat) object;
                getMessagesController().putChat(chat, !searching);
            }
            GroupCreateSpan span = new GroupCreateSpan(context, object);
            addSpan(span);
        }
        updateHint();
        // Outside search, the tapped cell's checkbox is animated straight to its new state. In
        // both branches the search adapter is told to redraw.
        if (!searching && !searchWas) {
            if (null != simpleCell) {
                simpleCell.setChecked(!check, true);
            }
            if (null != cell) {
                cell.setChecked(!check, true);
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives the search adapter the same ignore and selection maps, so its rows can show checked
     * and locked states. The boolean argument is true for share lists.
     */
    private void initSearchAdapter() {//搜索加组织架构
        searchAdapter = new GroupCreateAdapter(context, currentAccount, isNeverShare || isAlwaysShare);
        searchAdapter.setAddToGroup(addToGroup);
        searchAdapter.setChatId(chatId);
        searchAdapter.setIgnoreUsers(ignoreUsers);
        searchAdapter.setChannelId(channelId);
        searchAdapter.setSelectContacts(selectedContacts);
        searchAdapter.setGroupCreateAdapterListener(this);
    }

    /**
     * Builds the organization adapter over treeNodeList with the current user's id and the def
     * hint, plus the selection and ignore maps for checkbox state.
     */
    private GroupCreateByOrgAdapter initListWithOrgAdapter() {
        groupCreateByOrgAdapter = new GroupCreateByOrgAdapter(context, treeNodeList, getUserConfig().getClientUserId(), def);
        groupCreateByOrgAdapter.setSelectContacts(selectedContacts);
        groupCreateByOrgAdapter.setIgnoreUsers(ignoreUsers);
        OrganizationViewBinder viewBinder = new OrganizationViewBinder("leaf");
        viewBinder.setShowCheckBox(true);
        return groupCreateByOrgAdapter;
    }

    /**
     * Each keystroke makes sure the search adapter is attached and the breadcrumb hidden. Only the
     * first keystroke of a search session sets the search flags, and then the query is handed on.
     */
    private void onSearchTextChanged(String text) {
        if (null == searchAdapter) {
            return;
        }
        if (null != listView) {
            listView.setAdapter(searchAdapter);
            showGroupOrganization(false);
        }
        if (!searchAdapter.searching) {
            searching = true;
            searchWas = true;
            searchAdapter.setSearching(true);
            listView.setVerticalScrollBarEnabled(true);
        }
        searchAdapter.searchDialogs(text);
    }

    private SearchField getSearchField() {
        // Text changes go to onSearchTextChanged, and the clear button also ends search mode
        // through closeSearch.
        searchField = new SearchField(context) {

            @Override
            public void onTextChange(String text) {
                onSearchTextChanged(text);
            }

            @Override
            public void clearOnClickListener() {
                super.clearOnClickListener();
                closeSearch();
            }
        };
        searchField.setHint(LocaleController.getString("searchFieldMemberHint", R.string.searchFieldMemberHint));
        // The keyboard's Done key acts like the done action and passes on its result.
        searchField.getSearchEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return onDonePressed(true);
            }
            return false;
        });
        return searchField;
    }

    /**
     * On the next pre-draw, fades in the visible children whose adapter position is at least from,
     * each delayed in proportion to its top edge. For example, with a list 1000 px tall, a child
     * at top 500 starts after 50 ms, and each fade lasts 200 ms. The listener removes itself, so
     * it runs once.
     */
    @Override
    public void showItemsAnimated(final int from) {
        if (isPaused) {
            return;
        }
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                int n = listView.getChildCount();
                AnimatorSet animatorSet = new AnimatorSet();
                for (int i = 0; i < n; i++) {
                    View child = listView.getChildAt(i);
                    if (listView.getChildAdapterPosition(child) < from) {
                        continue;
                    }
                    child.setAlpha(0);
                    // Clamps the top into [0, height] so the delay stays between 0 and 100 ms.
                    int s = Math.min(listView.getMeasuredHeight(), Math.max(0, child.getTop()));
                    int delay = (int) ((s / (float) listView.getMeasuredHeight()) * 100);
                    ObjectAnimator a = ObjectAnimator.ofFloat(child, View.ALPHA, 0, 1);
                    a.setStartDelay(delay);
                    a.setDuration(200);
                    animatorSet.playTogether(a);
                }
                animatorSet.start();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the window resize for the keyboard so the bottom bar stays visible above it.
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
    }

    /**
     * contactsDidLoad redraws the search rows. organizationDidLoad ends any refresh and resets to
     * the root, dropping the current path. updateInterfaces redraws visible user cells on avatar,
     * name or status changes. chatDidCreated takes this screen off the stack.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.contactsDidLoad) {
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.organizationDidLoad) {
            if (null == groupCreateByOrgAdapter) {
                return;
            }
            if (null != refreshLayout) {
                refreshLayout.finishRefresh();
            }
            resumeToRoot();
        } else if (id == NotificationCenter.updateInterfaces) {
            if (listView == null) {
                return;
            }
            // The first argument of updateInterfaces is read as an Integer bit mask.
            int mask = (Integer) args[0];
            int count = listView.getChildCount();
            if ((mask & MessagesController.UPDATE_MASK_AVATAR) != 0 || (mask & MessagesController.UPDATE_MASK_NAME) != 0 || (mask & MessagesController.UPDATE_MASK_STATUS) != 0) {
                for (int a = 0; a < count; a++) {
                    View child = listView.getChildAt(a);
                    if (child instanceof GroupCreateUserCell) {
                        ((GroupCreateUserCell) child).update(mask);
                    }
                }
            }
        } else if (id == NotificationCenter.chatDidCreated) {
            removeSelfFromStack();
        }
    }

    /**
     * Brings the checkboxes of visible user cells in line with the maps. Existing members are
     * shown checked and locked, and the rest show whether their id is in selectedContacts.
     */
    private void checkVisibleRows() {
        int count = listView.getChildCount();
        for (int a = 0; a < count; a++) {
            View child = listView.getChildAt(a);
            if (child instanceof GroupCreateUserCell) {
                GroupCreateUserCell cell = (GroupCreateUserCell) child;
                Object object = cell.getObject();
                int id = 0;
                if (object instanceof TLRPC.User) {
                    id = ((TLRPC.User) object).id;
                } else if (object instanceof TLRPC.Chat) {
                    id = -((TLRPC.Chat) object).id;
                }
                if (id != 0) {
                    if (ignoreUsers != null) {
                        if (ignoreUsers.indexOfKey(id) >= 0) {
                            cell.setChecked(true, false);
                            cell.setCheckBoxEnabled(false);
                            continue;
                        }
                    }
                    cell.setChecked(selectedContacts.indexOfKey(id) >= 0, true);
                    cell.setCheckBoxEnabled(true);
                }
            }

        }
    }

    /**
     * Looks up each picked id in the user cache and passes the list with code i to the add-members
     * delegate, then closes. onDonePressed uses code 100 when alert is set, and the call dialog
     * and the plain add path use 0.
     */
    private void onAddToGroupDone(int i) {
        ArrayList<TLRPC.User> result = new ArrayList<>();
        for (int a = 0; a < selectedContacts.size(); a++) {
            TLRPC.User user = getMessagesController().getUser(selectedContacts.keyAt(a));
            result.add(user);
        }
        if (contactsAddActivityDelegate != null) {
            contactsAddActivityDelegate.didSelectUsers(result, i);
        }
        finishFragment();
    }

    /**
     * Returns true when the press was handled. An empty pick list closes the screen for every type
     * except channel. With alert on while adding to a chat, it reports with code 100. Channels add
     * the picks to chatId and open that chat. Other types need doneButtonVisible, then go to the
     * add delegate, the share delegate, or the final creation screen.
     */
    private boolean onDonePressed(boolean alert) {
        if (selectedContacts.size() == 0 && chatType != ChatObject.CHAT_TYPE_CHANNEL) {
            finishFragment();
            return false;
        }
        if (alert && addToGroup) {
            if (getParentActivity() == null) {
                return false;
            }
            onAddToGroupDone(100);
        } else {
            if (chatType == ChatObject.CHAT_TYPE_CHANNEL) {
                ArrayList<TLRPC.InputUser> result = new ArrayList<>();
                for (int a = 0; a < selectedContacts.size(); a++) {
                    TLRPC.User user = getMessagesController().getUser(selectedContacts.keyAt(a));
                    TLRPC.InputUser inputUser = getMessagesController().getInputUser(user);
                    // Users with no input peer are left out of the channel invite.
                    if (inputUser != null) {
                        result.add(inputUser);
                    }
                }
                getMessagesController().addUsersToChannel(chatId, result, null);
                // Closes open chats before presenting the channel's ChatActivity, which replaces
                // this fragment.
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats);

                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                ChatActivity fragment = new ChatActivity(args);
                presentFragment(fragment, true);
            } else {
                if (!doneButtonVisible) {
                    return false;
                }
                if (addToGroup) {
                    onAddToGroupDone(0);
                } else {
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    if (null != ignoreUsers) {
                        for (int i = 0; i < ignoreUsers.size(); i++) {
                            arrayList.add(ignoreUsers.keyAt(i));
                        }
                    }
                    if (null != selectedContacts) {
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            arrayList.add(selectedContacts.keyAt(i));
                        }
                    }
                    if (isAlwaysShare || isNeverShare) {
                        if (delegate != null) {
                            delegate.didSelectUsers(arrayList);
                        }
                        finishFragment();
                    } else {
                        finishSelectMember(arrayList);
                    }

                }
            }
        }
        return true;
    }

    /**
     * Hands the id list, chatType and forImport to GroupCreateFinalActivity, which replaces this
     * screen.
     */
    private void finishSelectMember(ArrayList<Integer> finalResult) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("result", finalResult);
        bundle.putInt("chatType", chatType);
        bundle.putBoolean("forImport", forImport);
        GroupCreateFinalActivity fragment = new GroupCreateFinalActivity(bundle);
        presentFragment(fragment, true);
    }

    /**
     * Path for chatType 6. It returns only the ids picked here, without ignoreUsers, and depends
     * on updateHint having set doneButtonVisible, which it does for chatType 6 whenever the bottom
     * bar exists.
     */
    public void finishAddMemberBeforeCreate() {
        if (!doneButtonVisible) {
            return;
        }
        int size = selectedContacts.size();
        ArrayList<Integer> allSelectedUserId = new ArrayList<>();//所有选中的
        for (int i = 0; i < size; i++) {
            allSelectedUserId.add(selectedContacts.keyAt(i));
        }
        if (delegate != null) {
            delegate.didSelectUsers(allSelectedUserId);
        }
        finishFragment();
    }

    /**
     * Leaves search mode. It clears the query, puts the organization adapter and breadcrumb back,
     * and redraws so picks made during search show as checked, then fades the rows in.
     */
    private void closeSearch() {
        searching = false;
        searchWas = false;
        if (searchAdapter != null) {
            searchAdapter.setSearching(false);
            searchAdapter.searchDialogs(null);
        }
        if (null != listView) {//关闭搜索，恢复部门adapter
            listView.setAdapter(groupCreateByOrgAdapter);
            showGroupOrganization(true);
            groupCreateByOrgAdapter.notifyDataSetChanged();
        }
        showItemsAnimated(0);
    }

    /**
     * Sends counts to the bottom bar: a total of picks plus existing members against
     * maxGroupCount, and the picked ids, with mode 1 when adding to a chat and 2 otherwise. For
     * non-channel types it then switches doneButtonVisible based on whether allSpans is empty.
     */
    private void updateHint() {
        int dataSize = selectedContacts.size();
        CopyOnWriteArrayList<Integer> uidList = new CopyOnWriteArrayList<>();//选中的去重列表
        for (int i = 0; i < dataSize; i++) {
            uidList.add(selectedContacts.keyAt(i));
        }
        if (null != createGroupBottomView) {
            createGroupBottomView.setTotalNumber(selectedContacts.size() + ignoreUsers.size(), getMessagesController().maxGroupCount);
            createGroupBottomView.setSelectMember(selectedContacts.size() + ignoreUsers.size(), uidList, addToGroup ? 1 : 2);
        }
        // chatType 6 keeps the bar visible and the done state on whatever the count, so it skips
        // the subtitle and span checks.
        if (chatType == 6) {//建群
            if (null != createGroupBottomView) {
                createGroupBottomView.setVisibility(View.VISIBLE);
                doneButtonVisible = true;
            }
            return;
        }
        if (!isAlwaysShare && !isNeverShare && !addToGroup) {
            if (chatType == ChatObject.CHAT_TYPE_CHANNEL) {
                actionBar.setSubtitle(LocaleController.formatPluralString("Members", dataSize));
            } else {
                actionBar.setSubtitle("");
            }
        }

        if (chatType == ChatObject.CHAT_TYPE_CHANNEL) {
            return;
        }
        // For example, the first pick makes allSpans size 1 while the flag is false, so the bar is
        // shown and the flag set. Removing the last pick clears the flag.
        if (doneButtonVisible && allSpans.isEmpty()) {
            doneButtonVisible = false;
        } else if (!doneButtonVisible && !allSpans.isEmpty()) {
            if (null != createGroupBottomView) {
                createGroupBottomView.setVisibility(View.VISIBLE);
                doneButtonVisible = true;
            }
        }
    }

    /**
     * Id-list delegate, used for share lists and for chatType 6.
     */
    public void setDelegate(GroupCreateActivityDelegate groupCreateActivityDelegate) {
        delegate = groupCreateActivityDelegate;
    }

    /**
     * User-list delegate, used when adding members to an existing chat. onAddToGroupDone calls it
     * with a result code.
     */
    public void setDelegate(ContactsAddActivityDelegate groupCreateActivityDelegate) {
        contactsAddActivityDelegate = groupCreateActivityDelegate;
    }

    @Override
    public ArrayList<ThemeDescription> getThemeDescriptions() {
        return super.getThemeDescriptions();
    }

    /**
     * Called only when the id is already picked, so span is not null here. It removes the entry
     * from both the map and the ordered list.
     */
    private void removeObject(GroupCreateSpan span) {
        selectedContacts.remove(span.getUid());
        allSpans.remove(span);
        searchAdapter.setSelectContacts(selectedContacts);
    }

    /**
     * Keys the span by its own uid and gives the selection map to the search adapter again so its
     * checkboxes follow.
     */
    private void addSpan(GroupCreateSpan span) {
        selectedContacts.put(span.getUid(), span);
        allSpans.add(span);
        searchAdapter.setSelectContacts(selectedContacts);
    }

    @Override
    public void returnTreeNode(List<TreeNode> treeNode) {
    }

    /**
     * The list passed in becomes treeNodeList, and the adapter is refreshed from it.
     */
    @Override
    public void returnTreeNodeInfo(List<TreeNodeInfo> treeNodeInfo) {
        // Swapping the field, not only the adapter data, keeps click positions in initListView
        // matched to the new rows.
        treeNodeList = treeNodeInfo;
        groupCreateByOrgAdapter.setNewData(treeNodeList);
    }

    /**
     * Receives the chosen ids for share lists and for member picks before creation.
     */
    public static interface GroupCreateActivityDelegate {
        void didSelectUsers(ArrayList<Integer> ids);
    }

    @Override
    public void showProgress(boolean isLoading, boolean noData) {
    }

    public void setInfo(TLRPC.ChatFull info) {
        //暂无处理
    }

    /**
     * Removal from the bottom bar drops the id and its span, and redraws the tree cells.
     */
    @Override
    public void onRemove(int uid) {
        // Also redraws the search rows, and lets a uid that was never picked pass without error.
        // updateHint then recomputes doneButtonVisible from allSpans, so removing the last pick
        // clears it.
        GroupCreateSpan span = selectedContacts.get(uid);
        if (null != span) {
            allSpans.remove(span);
        }
        selectedContacts.remove(uid);
        searchAdapter.notifyDataSetChanged();
        if (null != groupCreateByOrgAdapter) {
            groupCreateByOrgAdapter.notifyDataSetChanged();
        }
        CopyOnWriteArrayList<Integer> arrayList = new CopyOnWriteArrayList<>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            arrayList.add(selectedContacts.keyAt(i));
        }

        if (null != createGroupBottomView) {
            createGroupBottomView.setSelectMember(selectedContacts.size() + ignoreUsers.size(), arrayList, addToGroup ? 1 : 2);
        }
        updateHint();
    }

    /**
     * Resets the breadcrumb to one root entry: the controller's root organization, or a fixed
     * placeholder with id -1 and hash -1 when none is loaded. The view model then parses the root
     * organizations, and the rows come back through returnTreeNodeInfo.
     */
    private void resumeToRoot() {
        organizationNameList.clear();
        org_2.Organization organization = OrganizationsController.getInstance().rootOrganization;
        if (null == organization) {
            organizationNameList.add(new TreeNodeInfo(-1, -1, "组织架构", "root"));
        } else {
            organizationNameList.add(new TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "root"));
        }
        if (null == organizationNameAdapter) {
            organizationNameAdapter = new OrganizationNameAdapter(context, organizationNameList);
        }
        organizationNameAdapter.setNewData(organizationNameList);
        contactsViewModel.parseRootOrganizationsForCreateGroup(this);
    }

    /**
     * Guards against a missing context, a fast repeat tap (throttled by ClickUtil against
     * listView) and a null node. Id -1 is the placeholder root, so it resets locally. Otherwise it
     * shows the host activity's loading countdown, which needs the context to be a BaseAty, and
     * requests the department. Success parses the result into rows and navigates, and failure only
     * logs.
     */
    private void requestChildOrganization(final TreeNodeInfo treeNode) {
        if (null == context) {
            return;
        }
        if (ClickUtil.INSTANCE.isFastClick(this.listView)) {
            return;
        }
        if (null == treeNode) {
            return;
        }
        if (treeNode.getId() == -1) {
            resumeToRoot();
            return;
        }
        ((BaseAty) context).countDownToLoading();
        OrganizationsController.getInstance().loadOrganization(treeNode.getId(), treeNode.getHash(), new OrganizationsController.OrganizationResponseCallBack() {
            @Override
            public void onSuccess(org_2.OrganizationsBase organizations, long hash) {
                ((BaseAty) context).hideLoadingWithCountDown();
                List<TreeNodeInfo> organizationsList = OrganizationsController.getInstance().parseOrganizations(organizations, 0);
                intentToNewOrganization(treeNode, organizationsList);
            }

            @Override
            public void onFailure(TLRPC.TL_error tl_error) {
                ((BaseAty) context).hideLoadingWithCountDown();
                if (tl_error == null) {
                    FileLog.e("loadOrganization " + "noData");
                } else {
                    FileLog.e("loadOrganization " + "onFailure TL_error:" + tl_error.text + " ;code is:" + tl_error.code);
                }
            }
        }, false);
    }

    /**
     * An empty result shows a toast and leaves both lists as they are. Otherwise, on the UI
     * thread, it swaps in the new rows and fixes the path. A target already on the path cuts the
     * path just after it, and a new target is appended. For example, [Root, A, B] with A tapped
     * becomes [Root, A], and a new child C gives [Root, A, B, C].
     */
    private void intentToNewOrganization(final TreeNodeInfo ohTargetNode, final List<TreeNodeInfo> nhTargetList) {
        if (null == nhTargetList || nhTargetList.size() == 0) {
            ToastUtils.makeText(context, LocaleController.getString("noMoreOrganization", R.string.noMoreOrganization));
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            treeNodeList = nhTargetList;
            groupCreateByOrgAdapter.setNewData(nhTargetList);
            if (null == organizationNameList) {
                organizationNameList = new ArrayList<>();
            }
            int index = -1;
            for (int i = 0; i < organizationNameList.size(); i++) {
                TreeNodeInfo ohefore = organizationNameList.get(i);
                if ((null != ohefore) && ohefore.getId() == ohTargetNode.getId()) {
                    index = i + 1;
                    break;
                }
            }
            if (index == -1) {
                organizationNameList.add(ohTargetNode);
            } else {
                // subList returns a view over the first index entries of the earlier list, and
                // that view becomes the field's value.
                organizationNameList = organizationNameList.subList(0, index);
            }
            if (null == organizationNameAdapter) {
                return;
            }
            organizationNameAdapter.setNewData(organizationNameList);
        });
    }

    /**
     * Has to be called before createView, because the search and organization adapters get
     * whatever map this field holds when createView runs. Null becomes an empty map, so the size()
     * calls in parseSearchAdapterData, updateHint and onRemove never see null.
     */
    public void setIgnoreUsers(SparseArray<TLObject> users) {
        if (null != users) {
            FileLog.d(TAG + "setIgnoreUsers:" + users.size());
        }
        ignoreUsers = null != users ? users : new SparseArray<>();
    }

    /**
     * Keeps only ids whose user is in the cache and not deleted. Results are appended without
     * clearing, so repeated calls add to the same list.
     */
    public void setAllSelectedContacts(ArrayList<Integer> arrayList) {
        if (null == arrayList) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            TLRPC.User user = getMessagesController().getUser(arrayList.get(i));
            if (null != user && !user.deleted) {
                allSelectedContacts.add(user);
            }
        }
    }
}
