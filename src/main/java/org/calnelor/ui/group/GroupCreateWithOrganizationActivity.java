/*
 * Lets the user pick people by browsing an organization tree level by level or by searching, then
 * hands the picked ids to the next step. The chosen flow depends on constructor arguments: new
 * group, channel subscribers, privacy share lists, or adding members. createView builds a
 * breadcrumb row (organizationNameList), one list that switches between the tree adapter
 * (treeNodeList) and the search adapter, and a bottom bar. Row taps go through
 * parseSearchAdapterData, which toggles ids in selectedContacts and allSpans; both adapters hold
 * the same selectedContacts and ignoreUsers arrays. Department taps load the child level through
 * requestChildOrganization and intentToNewOrganization. onClick and onDonePressed end the flow,
 * and setIgnoreUsers must run before createView.
 */
package org.calnelor.ui.group;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.calnelor.componentviews.OrganizationViewBinder;
import org.calnelor.componentviews.TreeNode;
import org.calnelor.componentviews.TreeNodeInfo;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.ActionBar.ThemeDescription;
import org.calnelor.ui.Cells.GroupCreateSimpleCell;
import org.calnelor.ui.Cells.GroupCreateUserCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.EditTextBoldCursor;
import org.calnelor.ui.Components.GroupCreateDividerItemDecoration;
import org.calnelor.ui.Components.GroupCreateSpan;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.SearchField;
import org.calnelor.ui.base.BaseAty;
import org.calnelor.ui.contacts.BaseContactsView;
import org.calnelor.ui.contacts.ContactsViewModel;
import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.ui.group.adapter.GroupCreateAdapter;
import org.calnelor.ui.group.adapter.GroupCreateAdapterListener;
import org.calnelor.ui.group.adapter.GroupCreateByOrgAdapter;
import org.calnelor.ui.group.adapter.OrganizationNameAdapter;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

/**
 * Acts as a notification observer, as the bottom bar's listener (onClick, onRemove), as the search
 * adapter's listener, and as the callback that receives the parsed root level in
 * returnTreeNodeInfo.
 */
public class GroupCreateWithOrganizationActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, CreateGroupBottomView.CreateGroupListener, GroupCreateAdapterListener, BaseContactsView.ParseRootOrganizationCallBack {

    private Context context;
    /**
     * Menu item id that onItemClick compares against to run onDonePressed; -1 is the back button.
     */
    private static final int done_button = 1;
    /**
     * Prefix for the log line written by setIgnoreUsers.
     */
    private String TAG="GroupCreateWithOrganizationActivity";

    /**
     * Selects the flow. The code branches on 0 (new group, megagroup limit), 2 (add channel
     * subscribers), 6 (add members before creation), 7 and 20 (bottom-bar actions in onClick); any
     * other value uses the broadcast limit.
     */
    private int chatType;
    private boolean forImport;
    private boolean isAlwaysShare;
    private boolean isNeverShare;
    private boolean addToGroup;
    private int chatAddType;
    /**
     * Set only in the constructor: 0 for the share and add flows, otherwise the controller's
     * megagroup or broadcast limit.
     */
    private int maxCount;
    private int channelId;
    private int chatId;
    private RecyclerListView listView;
    private RecyclerListView organizationNameListView;
    private OrganizationNameAdapter organizationNameAdapter;
    private GroupCreateAdapter searchAdapter;
    private GroupCreateByOrgAdapter groupCreateByOrgAdapter;
    private SmartRefreshLayout refreshLayout;

    private SearchField searchField;
    private CreateGroupBottomView createGroupBottomView;
    private View splitGroupOrganization;

    /**
     * Ids that are already members. They count toward the group limit, cannot be toggled, and are
     * added ahead of the selection in the lists for chatType 7 and the share flows.
     */
    private SparseArray<TLObject> ignoreUsers = new SparseArray<>(); //被忽略的
    /**
     * The live selection, keyed by the span's uid. Both adapters get this same instance, so
     * changes here show in either list once it is notified.
     */
    private SparseArray<GroupCreateSpan> selectedContacts = new SparseArray<>();// 查找时选中的人
    /**
     * Kept in step with selectedContacts by addSpan, removeObject and onRemove. updateHint reads
     * only whether it is empty, to switch doneButtonVisible.
     */
    private ArrayList<GroupCreateSpan> allSpans = new ArrayList<>();//已经选中的 spans
    private ArrayList<TLObject> allSelectedContacts=new ArrayList<>();

    /**
     * Gates onDonePressed's last branch and finishAddMemberBeforeCreate. It starts true only for
     * channels, and updateHint turns it on for chatType 6 or once a span exists.
     */
    private boolean doneButtonVisible;
    /**
     * True from the first search keystroke until closeSearch. While true, users and chats are
     * stored with putUser/putChat's second argument false, and tapped cells are not re-checked
     * directly.
     */
    private boolean searching;
    private boolean searchWas;
    private ContactsViewModel contactsViewModel;
    /**
     * Breadcrumb path, root first. The last entry is the level shown; the back button reopens the
     * entry at size-2.
     */
    private List<TreeNodeInfo> organizationNameList=new ArrayList<>();
    /**
     * Rows of the level shown. Tree taps index into it by adapter position, so it is always
     * replaced together with the adapter's data.
     */
    private List<TreeNodeInfo> treeNodeList=new ArrayList<>();
    /**
     * Hint text for the tree adapter. It must be set before initListWithOrgAdapter, which
     * createView does.
     */
    private String def=null;

    private ContactsAddActivityDelegate contactsAddActivityDelegate;
    private GroupCreateActivityDelegate delegate;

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
        // Share lists and add-to-group have no count limit stored here, so maxCount is 0.
        if (isAlwaysShare || isNeverShare || addToGroup) {
            maxCount = 0;
        } else {
            if (chatType == 0) {
                maxCount = getMessagesController().maxMegagroupCount;
            } else {
                maxCount = getMessagesController().maxBroadcastCount;
            }
        }
    }

    /**
     * Bottom-bar confirm. chatType 6 returns the selection to the delegate; 7 builds ignored plus
     * selected ids for GroupCreateFinalActivity; 20 opens a call dialog; everything else goes
     * through onDonePressed with an alert.
     */
    @Override
    public void onClick() {
        switch (chatType) {
            case 6:
                finishAddMemberBeforeCreate();
                break;
            case 7:
                // SparseArray keys come out in ascending order, ignored ids first. For example,
                // ignored {5} and selected {12, 9} give [5, 9, 12].
                ArrayList<Integer> types = new ArrayList<>();
                if (ignoreUsers != null) {
                    for (int a = 0; a < ignoreUsers.size(); a++) {
                        int key = ignoreUsers.keyAt(a);
                        types.add(key);
                    }
                }
                if (selectedContacts != null) {
                    for (int a = 0; a < selectedContacts.size(); a++) {
                        int key = selectedContacts.keyAt(a);
                        types.add(key);
                    }
                }
                finishSelectMember(types);
                break;
            case 20:
                CopyOnWriteArrayList<Integer> contants = new CopyOnWriteArrayList<>();
                for (int a = 0; a < selectedContacts.size(); a++) {
                    contants.add(selectedContacts.keyAt(a));
                }
                // On submit the dialog's returned list is not read; onAddToGroupDone(0) reports
                // the ids still in selectedContacts to contactsAddActivityDelegate and closes.
                VoipUserListDialog voipUserListDialog = new VoipUserListDialog(getParentActivity(), contants, new VoipUserListDialog.VoipUserSubmit() {
                    @Override
                    public void getVoipUser(CopyOnWriteArrayList<Integer> userList) {
                        onAddToGroupDone(0);
                    }
                });
                voipUserListDialog.show();
                break;
            default:
                onDonePressed(true);
                break;
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // These four registrations are removed one for one in onFragmentDestroy; a missing removal
        // would keep this fragment receiving events after it is gone.
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatDidCreated);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Stops a refresh spinner that is still running so the layout does not keep animating
        // after destroy.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.organizationDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatDidCreated);
    }

    @Override
    public View createView(Context root) {
        super.createView(root);
        context = root;
        contactsViewModel = new ContactsViewModel();
        searching = false;
        searchWas = false;


        // A fresh view starts with no selection. allSpans is cleared too, so the emptiness test in
        // updateHint agrees with selectedContacts.
        selectedContacts.clear();
        allSpans.clear();

        // Only the channel flow may finish with nothing picked, so only it starts with done
        // enabled.
        doneButtonVisible = chatType == 2;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        if (chatType == 2) {
            actionBar.setTitle(LocaleController.getString("ChannelAddSubscribers", R.string.ChannelAddSubscribers));
        } else if (chatType == 6) {
            actionBar.setTitle(LocaleController.getString("GroupAddMembers", R.string.GroupAddMembers));
        } else if (addToGroup) {
            if (channelId != 0) {
                actionBar.setTitle(LocaleController.getString("ChannelAddSubscribers", R.string.ChannelAddSubscribers));
            } else {
                //普通群组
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
            actionBar.setTitle(LocaleController.getString(chatType == 0 ? "NewGroup" : "NewBroadcastList", chatType == 0 ? R.string.NewGroup : R.string.NewBroadcastList));
        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // A hidden breadcrumb row means search mode, so back closes the search. Otherwise
                // back climbs one level: with path [root, A, B] it reloads A, and
                // intentToNewOrganization trims the path to [root, A]. At root (size 1) the
                // fragment closes.
                if (id == -1) {
                    if (organizationNameListView == null) {
                        finishFragment();
                        return;
                    }
                    if (organizationNameListView.getVisibility() == View.GONE) {
                        closeSearch();
                    } else {
                        if (organizationNameList != null && organizationNameList.size() >= 2) {
                            TreeNodeInfo nodeInfo = organizationNameList.get(organizationNameList.size() - 2);
                            if (nodeInfo == null) {
                                finishFragment();
                            } else {
                                requestChildOrganization(nodeInfo);
                            }
                        } else {
                            finishFragment();
                        }
                    }
                } else if (id == done_button) {
                    onDonePressed(true);
                }
            }
        });
        LinearLayout scroll_view = new LinearLayout(context);
        scroll_view.setOrientation(LinearLayout.VERTICAL);
        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Reloads every organization from the server; the result comes back as
        // organizationDidLoad, which resets the view to the root level.
        refreshLayout.setOnRefreshListener(refreshLayout -> OrganizationsController.getInstance().loadingAllOrganizationsFromServer(0));
        fragmentView = scroll_view;
        scroll_view.addView(getSearchField(), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56, Gravity.TOP));
        organizationNameAdapter = new OrganizationNameAdapter(context, organizationNameList);
        initGroupListView();
        scroll_view.addView(organizationNameListView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 14, 0, 14, 0));
        splitGroupOrganization = new View(context);
        splitGroupOrganization.setBackgroundColor(Theme.getColor("lineSpliteColor"));
        scroll_view.addView(splitGroupOrganization, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 5));
        // The member-count tip for the tree adapter depends on the flow: a choose tip for group
        // creation and a search tip for chatType 6 or add-to-group.
        if (chatType != 6 && !addToGroup) {
            def = LocaleController.getString("group_chat_choose_user_count_tip", R.string.group_chat_choose_user_count_tip);
        } else {
            def = LocaleController.getString("group_chat_search_user_count_tip", R.string.group_chat_search_user_count_tip);
        }
        // Order matters: def must be set before the tree adapter is built, and both adapters must
        // exist before initListView attaches the tree adapter and uses searchAdapter in its click
        // test.
        initSearchAdapter();
        groupCreateByOrgAdapter = initListWithOrgAdapter();
        initListView();
        refreshLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        refreshLayout.setEnableRefresh(false);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(refreshLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Weight 1 with height 0 makes the list take all height left between the header rows and
        // the bottom bar.
        scroll_view.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f, Gravity.TOP));
        createGroupBottomView = new CreateGroupBottomView(context);
        createGroupBottomView.setListener(this);
        View line = new View(context);
        line.setBackgroundColor(Theme.getColor("lineSpliteColor"));
        scroll_view.addView(line, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1));
        scroll_view.addView(createGroupBottomView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));
        // updateHint fills the bottom bar's count, then resumeToRoot seeds the breadcrumb and
        // starts parsing the root level, which arrives in returnTreeNodeInfo.
        updateHint();
        resumeToRoot();
        return fragmentView;
    }

    /**
     * Hides or shows the breadcrumb row and its divider together. The back handler reads the row's
     * GONE state to tell search mode apart.
     */
    private void showGroupOrganization(boolean isShow) {
        if (organizationNameListView != null) {
            organizationNameListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (splitGroupOrganization != null) {
            splitGroupOrganization.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void initListView() {
        listView = new RecyclerListView(context);
        listView.setFastScrollEnabled();
        listView.setAdapter(groupCreateByOrgAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollVisible(false);
        listView.addItemDecoration(new GroupCreateDividerItemDecoration());
        // The attached adapter decides the action. In search mode the edit text is passed only as
        // a non-null marker. In tree mode, view type 3 is a person row that is toggled, any other
        // type except -1 is a department that is opened, and the position indexes treeNodeList.
        listView.setOnItemClickListener((view, position) -> {
            if (listView.getAdapter() == searchAdapter) {
                EditTextBoldCursor editText = searchField.getSearchEditText();
                if (editText != null) {
                    parseSearchAdapterData(view, editText);
                }
            } else {
                if (groupCreateByOrgAdapter != null) {
                    int itemViewType = groupCreateByOrgAdapter.getItemViewType(position);
                    if (itemViewType != -1) {
                        if (itemViewType == 3) {
                            parseSearchAdapterData(view, null);
                        } else {
                            requestChildOrganization(treeNodeList.get(position));
                        }
                    }
                }
            }
        });
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView's dragging state; the keyboard and text selection menu
                // close as soon as the user starts dragging the list.
                if (newState == 1) {
                    searchField.getSearchEditText().hideActionMode();
                    AndroidUtilities.hideKeyboard(searchField.getSearchEditText());
                }
            }
        });
    }

    private void initGroupListView() {
        organizationNameListView = new RecyclerListView(context);
        organizationNameListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        organizationNameListView.setAdapter(organizationNameAdapter);
        // Positions outside the path are ignored. Tapping a crumb reloads that level, and
        // intentToNewOrganization then cuts the path after it.
        organizationNameListView.setOnItemClickListener((view, position) -> {
            if (organizationNameList == null || organizationNameList.size() == 0 || position < 0 || position >= organizationNameList.size()) {
                return;
            }
            requestChildOrganization(organizationNameList.get(position));
        });
    }

    /**
     * Resolves the tapped row to an id: users keep their id, chats are negated, and tree nodes map
     * through getIntId to a cached user. If that user is not cached, the tap is dropped. Ignored
     * ids cannot be toggled. A selected id is removed, and a new one is added only below
     * maxGroupCount, counting ignored ids. For example, with a limit of 200, 150 selected and 50
     * ignored give 200, so a toast is shown and nothing is added.
     */
    private void parseSearchAdapterData(View view, EditTextBoldCursor editText) {
        Object object = null;
        GroupCreateUserCell cell = null;
        GroupCreateSimpleCell ceone = null;
        if (view instanceof GroupCreateUserCell) {
            cell = (GroupCreateUserCell) view;
            object = cell.getObject();
        } else if (view instanceof GroupCreateSimpleCell) {
            ceone = (GroupCreateSimpleCell) view;
            object = ceone.getObject();
        }
        int id = 0;
        if (object instanceof TLRPC.User) {
            id = ((TLRPC.User) object).id;
        } else if (object instanceof TLRPC.Chat) {
      id = -((TLRPC.Chat) object).id;
        } else if (object instanceof TreeNodeInfo) {
            TreeNodeInfo info = ((TreeNodeInfo) object);
            id = info.getIntId();
            object = getMessagesController().getUser(id);
            if (object == null) {
                return;
            }
        } else {
            return;
        }
        if (ignoreUsers != null && ignoreUsers.indexOfKey(id) >= 0)  {
            return;
        }
        boolean exists = selectedContacts.indexOfKey(id) >= 0;
        if (exists) {
            removeObject(selectedContacts.get(id));
        } else {
            // This local shadows the field and holds the current count (selected plus ignored),
            // not a limit.
            int maxCount = selectedContacts.size() + ignoreUsers.size();
            if (maxCount >= getMessagesController().maxGroupCount) {
                ToastUtils.makeText(context, LocaleController.getString("groupMaxCountLimit", R.string.groupMaxCountLimit));
                return;
            }
            if (chatType == 0 && maxCount == getMessagesController().maxGroupCount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                builder.setMessage(LocaleController.getString("SoftUserLimitAlert", R.string.SoftUserLimitAlert));
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                showDialog(builder.create());
                return;
            }
            // A tree node whose user is not cached has already returned above, so object is not
            // null here.
            if (object instanceof TLRPC.User) {
                // Stores the object in the controller cache before creating its span, so later
                // getUser calls on the selection can find it.
                getMessagesController().putUser((TLRPC.User) object, !searching);
            } else {
                getMessagesController().putChat((TLRPC.Chat) object, !searching);
            }
            addSpan(new GroupCreateSpan(context, object));
        }
        // Refreshes the bottom-bar count and the done state after every toggle.
        updateHint();
        // Outside search the tapped cell is checked or unchecked with animation directly; in both
        // cases the search adapter is redrawn from the shared selection.
        if (!searching && !searchWas) {
            if (ceone != null) {
                ceone.setChecked(!exists, true);
            }
            if (cell != null) {
                cell.setChecked(!exists, true);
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
     * The boolean tells the adapter it serves a privacy share list. The ignore and selection
     * arrays are passed by reference, so later toggles show without another set call.
     */
    private void initSearchAdapter() {
        searchAdapter = new GroupCreateAdapter(context, currentAccount, isNeverShare || isAlwaysShare);
        searchAdapter.setAddToGroup(addToGroup);
        searchAdapter.setChatId(chatId);
        searchAdapter.setIgnoreUsers(ignoreUsers);
        searchAdapter.setChannelId(channelId);
        searchAdapter.setSelectContacts(selectedContacts);
        searchAdapter.setGroupCreateAdapterListener(this);
    }

    private GroupCreateByOrgAdapter initListWithOrgAdapter() {
        // Built with the current treeNodeList (empty until the root parse returns), the signed-in
        // user's id and the def hint text.
        groupCreateByOrgAdapter = new GroupCreateByOrgAdapter(context, treeNodeList, getUserConfig().getClientUserId(), def);
        groupCreateByOrgAdapter.setSelectContacts(selectedContacts);
        groupCreateByOrgAdapter.setIgnoreUsers(ignoreUsers);
        OrganizationViewBinder organizationViewBinder = new OrganizationViewBinder("leaf");
        organizationViewBinder.setShowCheckBox(true);
        return groupCreateByOrgAdapter;
    }

    /**
     * Each keystroke makes sure the search adapter is attached and the breadcrumb hidden, then
     * runs the query on the text.
     */
    private void onSearchTextChanged(String text) {
        if (searchAdapter == null) {
            return;
        }
        if (listView != null) {
            listView.setAdapter(searchAdapter);
            showGroupOrganization(false);
        }
        // The search flags and the scroll bar are switched only on the first keystroke after the
        // tree view was shown; closeSearch resets them.
        if (!searchAdapter.searching) {
            searching = true;
            searchWas = true;
            searchAdapter.setSearching(true);
            listView.setVerticalScrollBarEnabled(true);
        }
        searchAdapter.searchDialogs(text);
    }

    private SearchField getSearchField() {
        // Clearing the field leaves search mode entirely and restores the tree view, not just the
        // text.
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
        // The keyboard's done action behaves like the done menu item with the alert flag set.
        searchField.getSearchEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return onDonePressed(true);
            }
            return false;
        });
        return searchField;
    }

    /**
     * 显示动画
     */
    @Override
    public void showItemsAnimated(int firstVisibleItem) {
        // Fades in rows at or after firstVisibleItem on the next draw, each delayed in proportion
        // to its top. With a list 1000 px tall, a row at top 500 waits 50 ms, then fades over 200
        // ms.
        if (isPaused) {
            return;
        }
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on first call so the animation runs once; returning true lets that frame
                // draw.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                int n = listView.getChildCount();
                AnimatorSet animatorSet = new AnimatorSet();
                for (int i = 0; i < n; i++) {
                    View child = listView.getChildAt(i);
                    if (listView.getChildAdapterPosition(child) < firstVisibleItem) {
                        continue;
                    }
                    child.setAlpha(0);
                    // Clamps the row's top into the list height so rows partly above or below the
                    // list get delays in the 0–100 ms range.
                    int s = Math.min(listView.getMeasuredHeight(), Math.max(0, child.getTop()));
                    int delay = (int) ((s / (float) listView.getMeasuredHeight()) * 100);
                    ObjectAnimator a = ObjectAnimator.ofFloat(child, View.ALPHA, 0, 1f);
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
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
    }

    /**
     * contactsDidLoad redraws search results. organizationDidLoad stops the refresh and resets to
     * the root, dropping any deeper navigation. updateInterfaces with any of bits 1, 2 or 4
     * updates the visible user cells. chatDidCreated removes this fragment from the stack.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.contactsDidLoad) {
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.organizationDidLoad) {
            if (groupCreateByOrgAdapter != null) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                resumeToRoot();
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            if (listView != null) {
                // The first argument is an Integer bit mask; the visible cells are updated only
                // when bit 1, 2 or 4 is set.
                int mask = (Integer) args[0];
                int count = listView.getChildCount();
                if ((mask & 2) != 0 || (mask & 1) != 0 || (mask & 4) != 0) {
                    for (int a = 0; a < count; a++) {
                        View child = listView.getChildAt(a);
                        if (child instanceof GroupCreateUserCell) {
                            ((GroupCreateUserCell) child).update(mask);
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.chatDidCreated) {
            removeSelfFromStack();
        }
    }

    /**
     * Brings visible user cells in line with the shared arrays: ignored ids are shown checked and
     * locked, others are checked exactly when selected. Cells with no user or chat object (id 0)
     * are left alone.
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
                    if (ignoreUsers != null && ignoreUsers.indexOfKey(id) >= 0) {
                        cell.setChecked(true, false);
                        cell.setCheckBoxEnabled(false);
                    } else {
                        cell.setChecked(selectedContacts.indexOfKey(id) >= 0, true);
                        cell.setCheckBoxEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Looks each selected key up in the user cache and passes the list to the add delegate with
     * code i unchanged: 100 from onDonePressed with the alert, 0 otherwise. It then closes.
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
     * An empty selection closes the fragment and returns false, except for channels. Add-to-group
     * with the alert flag ends right away. A channel adds the resolved input users to chatId
     * (skipping unresolved ones), closes chats and opens that chat in place of this fragment.
     * Other flows need doneButtonVisible.
     */
    private boolean onDonePressed(boolean alert) {
        if (selectedContacts.size() == 0 && chatType != 2) {
            finishFragment();
            return false;
        }
        if (alert && addToGroup) {
            if (getParentActivity() == null) {
                return false;
            }
            onAddToGroupDone(100);
        } else if (chatType == 2) {
            ArrayList<TLRPC.InputUser> result = new ArrayList<>();
            for (int a = 0; a < selectedContacts.size(); a++) {
                TLRPC.InputUser inputUser = getMessagesController().getInputUser(getMessagesController().getUser(selectedContacts.keyAt(a)));
                if (inputUser != null) {
                    result.add(inputUser);
                }
            }
            getMessagesController().addUsersToChannel(chatId, result, null);
            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            Bundle args2 = new Bundle();
            args2.putInt("chat_id", chatId);
            presentFragment(new ChatActivity(args2), true);
        } else {
            if (!doneButtonVisible) {
                return false;
            }
            if (addToGroup) {
                onAddToGroupDone(0);
            } else {
                ArrayList<Integer> types = new ArrayList<>();
                if (ignoreUsers != null) {
                    for (int a = 0; a < ignoreUsers.size(); a++) {
                        int key = ignoreUsers.keyAt(a);
                        types.add(key);
                    }
                }
                if (selectedContacts != null) {
                    for (int a = 0; a < selectedContacts.size(); a++) {
                        int key = selectedContacts.keyAt(a);
                        types.add(key);
                    }
                }
                // Share lists hand back ignored plus selected ids to the delegate and close here
                // instead of opening the final creation step.
                if (isAlwaysShare || isNeverShare) {
                    if (delegate != null) {
                        delegate.didSelectUsers(types);
                    }
                    finishFragment();
                    return true;
                }
                finishSelectMember(types);
            }

        }
        return true;
    }

    /**
     * Replaces this fragment with the final step, passing the ids plus chatType and forImport.
     */
    private void finishSelectMember(ArrayList<Integer> types) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("result", types);
        bundle.putInt("chatType", chatType);
        bundle.putBoolean("forImport", forImport);
        presentFragment(new GroupCreateFinalActivity(bundle), true);
    }

    /**
     * Returns only the selected ids (no ignored ones), unlike the chatType 7 path, and does
     * nothing until updateHint has enabled done.
     */
    public void finishAddMemberBeforeCreate() {
        if (!doneButtonVisible) {
            return;
        }
        int count = selectedContacts.size();
        ArrayList<Integer> types = new ArrayList<>();
        for (int a = 0; a < count; a++) {
            int key = selectedContacts.keyAt(a);
            types.add(key);
        }
        if (delegate != null) {
            delegate.didSelectUsers(types);
        }
        finishFragment();
    }

    /**
     * Resets both search flags, clears the adapter's results with a null query, puts the tree
     * adapter and breadcrumb back, and fades in all rows from position 0.
     */
    private void closeSearch() {
        searching = false;
        searchWas = false;
        if (searchAdapter != null) {
            searchAdapter.setSearching(false);
            searchAdapter.searchDialogs(null);
        }
        if (listView != null) {
            listView.setAdapter(groupCreateByOrgAdapter);
            showGroupOrganization(true);
            groupCreateByOrgAdapter.notifyDataSetChanged();
        }
        showItemsAnimated(0);
    }

    /**
     * The bottom bar gets selected plus ignored as the count against maxGroupCount, but only
     * selected ids in the id list; mode 1 is add-to-group and 2 is everything else. chatType 6
     * always shows the bar with done on. Channels show a member-count subtitle, and other flows
     * switch done off when allSpans is empty and back on once a span exists and the bar has been
     * built.
     */
    private void updateHint() {
        int size = selectedContacts.size();
        CopyOnWriteArrayList<Integer> userids = new CopyOnWriteArrayList<>();
        for (int a = 0; a < size; a++) {
            userids.add(selectedContacts.keyAt(a));
        }
        if (createGroupBottomView != null) {
            createGroupBottomView.setTotalNumber(size + ignoreUsers.size(), getMessagesController().maxGroupCount);
            createGroupBottomView.setSelectMember(size + ignoreUsers.size(), userids, addToGroup ? 1 : 2);
        }

        if (chatType == 6) {
            if (createGroupBottomView != null) {
                createGroupBottomView.setVisibility(View.VISIBLE);
                doneButtonVisible = true;
            }
        } else {
            if (!(isAlwaysShare || isNeverShare || addToGroup)) {
                if (chatType == 2) {
                    actionBar.setSubtitle(LocaleController.formatPluralString("Members", size));
                } else {
                    actionBar.setSubtitle("");
                }
            }
            if (chatType != 2) {
                // This uses allSpans, which onRemove keeps in step with selectedContacts after a
                // removal from the bottom bar.
                if (doneButtonVisible && allSpans.isEmpty()) {
                    doneButtonVisible = false;
                } else if (!doneButtonVisible && !allSpans.isEmpty()) {
                    if (createGroupBottomView != null) {
                        createGroupBottomView.setVisibility(View.VISIBLE);
                        doneButtonVisible = true;
                    }
                }
            }
        }
    }

    /**
     * Used by the share flows, chatType 6 and chatType 7's peers to receive plain ids; the
     * overload is chosen by the argument's static type.
     */
    public void setDelegate(GroupCreateActivityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives resolved users from onAddToGroupDone.
     */
    public void setDelegate(ContactsAddActivityDelegate delegate) {
        contactsAddActivityDelegate = delegate;
    }

    public void setInfo(TLRPC.ChatFull info) {
    }

    @Override
    public ArrayList<ThemeDescription> getThemeDescriptions() {
        return super.getThemeDescriptions();
    }

    /**
     * Receives selected ids, with ignored ids first in the share flows.
     */
    public interface GroupCreateActivityDelegate {
        void didSelectUsers(ArrayList<Integer> ids);
    }

    @Override
    public void returnTreeNode(List<TreeNode> treeNodes) {

    }

    /**
     * The root level: shown, and kept as the level that list taps index into.
     */
    @Override
    public void returnTreeNodeInfo(List<TreeNodeInfo> treeNodeInfos) {
        // The root list replaces both the field and the adapter data, so tap positions index the
        // rows shown.
        treeNodeList = treeNodeInfos;
        groupCreateByOrgAdapter.setNewData(treeNodeList);
    }

    @Override
    public void showProgress(boolean show, boolean animated) {

    }

    /**
     * Removes by the span's uid and drops the same span object from allSpans, keeping the two
     * collections in step, then passes the array to the search adapter again.
     */
    private void removeObject(GroupCreateSpan span) {
        selectedContacts.remove(span.getUid());
        allSpans.remove(span);
        searchAdapter.setSelectContacts(selectedContacts);
    }
    /**
     * Adds in the same two places as removeObject, keyed by uid; the search adapter gets the array
     * again.
     */
    private void addSpan(GroupCreateSpan span) {
        selectedContacts.put(span.getUid(), span);
        allSpans.add(span);
        searchAdapter.setSelectContacts(selectedContacts);
    }

    /**
     * Removal from the bottom bar. It updates the count, ids, allSpans and the tree cells.
     */
    @Override
    public void onRemove(int uid) {
        // The span is looked up before removal so its allSpans entry can also be dropped; if no
        // span is stored, only the key removal runs. Both adapters are redrawn so the tree and
        // search checkboxes clear together.
        GroupCreateSpan span = selectedContacts.get(uid);
        if (span != null) {
            allSpans.remove(span);
        }
        selectedContacts.remove(uid);
        searchAdapter.notifyDataSetChanged();
        if (groupCreateByOrgAdapter != null) {
            groupCreateByOrgAdapter.notifyDataSetChanged();
        }

            CopyOnWriteArrayList<Integer> userids = new CopyOnWriteArrayList<>();
            for (int a = 0; a < selectedContacts.size(); a++) {
                userids.add(selectedContacts.keyAt(a));
            }
            if (createGroupBottomView != null) {
                createGroupBottomView.setSelectMember(selectedContacts.size() + ignoreUsers.size(), userids, addToGroup ? 1 : 2);
            }
            updateHint();


    }

    /**
     * 拉取root 组织架构
     */
    private void resumeToRoot() {
        // Resets the path to a single root crumb. Without a loaded root organization it uses a
        // placeholder with id -1, which requestChildOrganization treats as "go back to root". The
        // rows then come from the asynchronous parse into returnTreeNodeInfo.
        organizationNameList.clear();
        org_2.Organization organization = OrganizationsController.getInstance().rootOrganization;
        if (organization == null) {
            organizationNameList.add(new TreeNodeInfo(-1, -1, "组织架构", "root"));
        } else {
            organizationNameList.add(new TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "root"));
        }
        if (organizationNameAdapter == null) {
            organizationNameAdapter = new OrganizationNameAdapter(context, organizationNameList);
        }
        organizationNameAdapter.setNewData(organizationNameList);
        contactsViewModel.parseRootOrganizationsForCreateGroup(this);
    }

    /**
     * 获取子部门
     */
    private void requestChildOrganization(TreeNodeInfo treeNodeInfo) {
        // Ignores taps with no context, rapid repeat taps on the list, or no node.
        if (context == null || ClickUtil.INSTANCE.isFastClick(listView) || treeNodeInfo == null) {
            return;
        }
        if (treeNodeInfo.getId() == -1) {
            resumeToRoot();
            return;
        }
        ((BaseAty) context).countDownToLoading();
        // Loads the level by id and hash. On success it parses from depth 0 and moves there; on
        // failure it only logs, so the list and path stay as they were.
        OrganizationsController.getInstance().loadOrganization(treeNodeInfo.getId(), treeNodeInfo.getHash(), new OrganizationsController.OrganizationResponseCallBack() {
                    @Override
                    public void onSuccess(org_2.OrganizationsBase response, long id) {
                        ((BaseAty) context).hideLoadingWithCountDown();
                        List<TreeNodeInfo> nodeList = OrganizationsController.getInstance().parseOrganizations(response, 0);
                        intentToNewOrganization(treeNodeInfo, nodeList);
                    }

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
     * An empty child list shows a toast and keeps the current level and path. Otherwise, on the UI
     * thread, it swaps the rows and fixes the path: a node already on the path cuts everything
     * after it, and a new node is appended. With path [root, A, B], tapping A finds index 2 and
     * keeps [root, A]; tapping C gives [root, A, B, C].
     */
    private void intentToNewOrganization(final TreeNodeInfo treeNodeInfo, final List<TreeNodeInfo> nodeInfoList) {
        if (nodeInfoList == null || nodeInfoList.size() == 0) {
            ToastUtils.makeText(context, LocaleController.getString("noMoreOrganization", R.string.noMoreOrganization));
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            treeNodeList = nodeInfoList;
            groupCreateByOrgAdapter.setNewData(treeNodeList);
            if (organizationNameList == null) {
                organizationNameList = new ArrayList<>();
            }
            int index = -1;
            for (int i = 0; i < organizationNameList.size(); i++) {
                TreeNodeInfo nodeInfo = organizationNameList.get(i);
                if (nodeInfo != null && nodeInfo.getId() == treeNodeInfo.getId()) {
                    index = i + 1;
                    break;
                }
            }
            if (index == -1) {
                organizationNameList.add(treeNodeInfo);
            } else {
                organizationNameList = organizationNameList.subList(0, index);
            }
            if (organizationNameAdapter == null) {
                return;
            }
            organizationNameAdapter.setNewData(organizationNameList);

        });
    }


    /**
     * Called before the view is built; the same array is given to both adapters when they are
     * created. null is allowed here and is stored as an empty array.
     */
    public void setIgnoreUsers(SparseArray<TLObject> users) {
        if (users != null) {
            FileLog.d(TAG + "setIgnoreUsers:" + users.size());
        }
        ignoreUsers = users != null ? users : new SparseArray<>();
    }
    /**
     * Resolves each id from the user cache and appends the non-deleted users to
     * allSelectedContacts. Ids not in the cache are skipped, and earlier entries are kept, not
     * cleared.
     */
    public void setAllSelectedContacts(ArrayList<Integer> contacts){
        if(contacts!=null){
            for(int i=0;i<contacts.size();i++){
                int record_key=contacts.get(i);
                TLRPC.User user=getMessagesController().getUser(record_key);
                if(user!=null&&!user.deleted){
                    allSelectedContacts.add(user);
                }
            }
        }
    }
}
