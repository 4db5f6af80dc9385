/*
 * Builds the settings screen for one group chat. It shows a header with the chat name and avatar,
 * a horizontal strip of up to five members, and rows for the pinned notice, muting, history
 * search, bots, pinning, clearing history, permissions, the invite link, ownership transfer and
 * leaving. onFragmentCreate resolves the chat, or a user, from the arguments, waiting on the
 * storage queue when the chat is not cached, and subscribes to notifications. chatInfo's
 * participant list is the shared source of member data: updateOnlineCount turns it into
 * participantsMap, the sorted selectedContacts ids and botIds, and notifyAdapter hands the first
 * five to the strip. Notifications, network callbacks and child screens change chatInfo or
 * currentChat, then call updateListAnimated or updateProfileData to redraw what createView built.
 */
package org.calnelor.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.BuildVars;
import org.calnelor.messenger.ChatObject;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.MessagesStorage;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.NotificationsController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Cells.DrawerProfileAIMGroupCell;
import org.calnelor.ui.Cells.HeaderCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.ChatRightsEditActivityDelegate;
import org.calnelor.ui.ChatUsersActivity;
import org.calnelor.ui.Components.BulletinFactory;
import org.calnelor.ui.Components.ImageUpdater;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.LayoutLeftTextItem;
import org.calnelor.ui.Components.QRCodeBottomSheet;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.SharedMediaLayout;
import org.calnelor.ui.dialog.AlertsCreator;
import org.calnelor.ui.dialog.CommonDialogHelper;
import org.calnelor.ui.group.ChangeGroupActivity;
import org.calnelor.ui.group.GroupCreateWithOrganizationActivity;
import org.calnelor.ui.group.GroupMemberEditActivity;
import org.calnelor.ui.group.GroupMemberScanActivity;
import org.calnelor.ui.group.adapter.GroupCreateFinalAdapter;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.ui.message.DialogsActivityDelegate;
import org.calnelor.ui.robot.RobotListActivity;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.ToastUtils;
import org.calnelor.utils.switchbutton.FSwitchButton;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

/**
 * Takes notification-center events in didReceivedNotification, the dialogs picked in a
 * DialogsActivity in didSelectDialogs, and the uploaded avatar files from ImageUpdater in
 * didUploadPhoto.
 */
public class ProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, DialogsActivityDelegate,
        ImageUpdater.ImageUpdaterDelegate {
    private static final String TAG = "ProfileActivity";

    /**
     * Drives the horizontal member strip. It stays null when createView skips the member section,
     * and notifyAdapter then only builds its snapshot and returns.
     */
    private GroupCreateFinalAdapter adapter;

    protected TLRPC.User currentUser;
    private TLRPC.EncryptedChat currentEncryptedChat;
    private TLRPC.Chat currentChat;
    /**
     * Saved by createView and used later by addTextWithCenter, so that helper only works once
     * createView has started.
     */
    private Context context;

    /**
     * The chat id read from the "chat_id" argument. The history-visibility switch replaces it with
     * the new id when a basic group is converted.
     */
    private int chatId;
    private int user_id;
    /**
     * Set to the negative of chatInfo.migrated_from_chat_id the first time a migrated chat is
     * seen. Because it is then non-zero, later ChatFull updates do not request the media counts
     * again.
     */
    private long mergeDialogId;

    /**
     * Read from the "dialog_id" argument only for a user profile. Its upper 32 bits are used as
     * the encrypted chat id, and getDialogId prefers it when it is non-zero.
     */
    private long dialog_id;
    private HeaderCell headerCell;

    /**
     * The full chat record whose participant list feeds participantsMap, selectedContacts and
     * botIds. The chatInfoDidLoad, groupCallUpdated, setChatInfo and member edit paths replace or
     * change it.
     */
    private TLRPC.ChatFull chatInfo;

    /**
     * Set while a getChannelParticipants request is in flight, and cleared in its UI-thread
     * callback whether the request failed or not. Overlapping calls are therefore dropped, not
     * queued.
     */
    private boolean loadingUsers;

    /**
     * While this is false, each scroll of the member strip asks getChannelParticipants for another
     * page.
     */
    private boolean usersEndReached;

    private RecyclerListView listView;

    /**
     * Created on the first tap on the history-search row and destroyed in onFragmentDestroy.
     */
    private SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader;

    private DrawerProfileAIMGroupCell drawerProfileAIMGroupCell;

    private boolean creatingChat;

    /**
     * The message id passed to the constructor, or -1 from the one-argument constructor. It is
     * forwarded to ProfileForSearchActivity and returned by getThreadId.
     */
    private int threadMessageId;
    /**
     * Maps a user id to that user's participant record. updateOnlineCount,
     * fetchUsersFromChannelInfo and getChannelParticipants fill it. Its size is the paging offset
     * for getChannelParticipants, and the sort comparator in updateOnlineCount looks members up
     * here.
     */
    private LongSparseArray<TLRPC.ChatParticipant> participantsMap = new LongSparseArray<>();
    /**
     * Ids of the members whose users are cached, in the order the sort in updateOnlineCount leaves
     * them. The first five are shown in the strip, and the whole list goes to the member scan,
     * edit and transfer screens.
     */
    private volatile ArrayList<Integer> selectedContacts = new ArrayList<>();

    /**
     * Created only when the current user can change chat info. The permission, activity-result,
     * resume, pause and destroy hooks all check it for null first.
     */
    private ImageUpdater imageUpdater;

    /**
     * Ids of the bot members. updateOnlineCount clears and refills it, and the bot row passes it
     * to RobotListActivity.
     */
    private final ArrayList<Integer> botIds = new ArrayList<>();
    /**
     * Shows the bot count next to the bot row. It exists only when that row is built, and
     * updateOnlineCount rewrites its text.
     */
    private TextView robotTips;

    /**
     * When set, the notice row calls openModePinned on it instead of opening a new ChatActivity.
     */
    private ChatActivity.ChatFromProfileDelegate chatFromProfileDelegate;


    /**
     * The second argument becomes threadMessageId.
     */
    public ProfileActivity(Bundle args, int MessageId) {
        super(args);
        threadMessageId = MessageId;
    }

    public ProfileActivity(Bundle args) {
        this(args, -1);
    }


    @Override
    public boolean onFragmentCreate() {
        // Exactly one of user_id and chat_id is expected. A non-zero user_id wins, and if both are
        // zero creation returns false.
        user_id = arguments.getInt("user_id", 0);
        chatId = arguments.getInt("chat_id", 0);
        if (user_id != 0) {
            dialog_id = arguments.getLong("dialog_id", 0);
            if (dialog_id != 0) {
                // The upper 32 bits of the dialog id select the encrypted chat. For example,
                // 0x0000000500000000 gives encrypted chat 5.
                currentEncryptedChat = getMessagesController().getEncryptedChat((int) (dialog_id >> 32));
            }
            currentUser = getMessagesController().getUser(user_id);
            // Creation fails when the user is not in the in-memory cache.
            if (currentUser == null) {
                return false;
            }
            getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.newSuggestionsAvailable);

            getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatCreated);
            getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatUpdated);
            getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.botInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.channelRightsUpdated);

            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.reloadInterface);
            // Asks for the full user record. Its result arrives through the userInfoDidLoad
            // observer registered just above.
            getMessagesController().loadFullUser(currentUser, classGuid, true);
        } else if (chatId != 0) {
            currentChat = getMessagesController().getChat(chatId);
            if (currentChat == null) {
                // When the chat is not cached, the storage queue reads it while this thread blocks
                // on the latch until the runnable counts down. The chat found there is then put
                // into the controller cache so later getChat calls see it.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                getMessagesStorage().getStorageQueue().postRunnable(() -> {
                    currentChat = getMessagesStorage().getChat(chatId);
                    countDownLatch.countDown();
                });
                try {
                    countDownLatch.await();
                } catch (Exception e) {
                    FileLog.e(e);
                }
                if (currentChat == null) {
                    return false;
                }
                getMessagesController().putChat(currentChat, true);
            }
            // For megagroups a first page of members is requested at once. getChannelParticipants
            // returns without sending anything while chatInfo is still null.
            if (currentChat.megagroup) {
                getChannelParticipants(true);
            }
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.chatOnlineCountDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.channelRightsUpdated);
            getNotificationCenter().addObserver(this, NotificationCenter.groupCallUpdated);
            updateOnlineCount(true);

            // chatInfo may already have been set through setChatInfo before creation. Otherwise
            // the controller cache is tried, then storage. Creation fails if neither has a record.
            if (chatInfo == null) {
                chatInfo = getMessagesController().getChatFull(chatId);
            }
            if (chatInfo == null) {
                chatInfo = MessagesStorage.getInstance(currentAccount).loadChatInfo(chatId, ChatObject.isChannel(currentChat), new CountDownLatch(1), false, false);
                if (chatInfo == null) {
                    return false;
                }
            }
            // For channels, fresh full info is requested over the network. Its reply comes back
            // through chatInfoDidLoad, which may also trigger a participant reload.
            if (ChatObject.isChannel(currentChat)) {
                getMessagesController().loadFullChat(chatId, classGuid, true);
            } else if (chatInfo == null) {
                chatInfo = getMessagesStorage().loadChatInfo(chatId, false, null, false, false);
            }
        } else {
            return false;
        }

        getNotificationCenter().addObserver(this, NotificationCenter.transferSuccess);

        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);

        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.emojiLoaded);
        // Now that chatInfo is loaded, this builds participantsMap, selectedContacts and botIds.
        // No views exist yet, so createView repeats the call to fill the strip and the bot text.
        updateOnlineCount(true);

        // With "preload_messages", messages for user_id are loaded ahead of time.
        if (arguments.containsKey("preload_messages")) {
            getMessagesController().ensureMessagesLoaded(user_id, 0, null);
        }
        return true;
    }

    /**
     * Appends a 0.5dp divider with 15dp side margins to the given column. The margins are set on
     * the layout params only after addView, because addView is what creates those params.
     */
    private void getLineView(Context context, LinearLayout linearLayout) {
        int dp15 = AndroidUtilities.dp(15);
        View line = new View(context);
        line.setBackgroundResource(R.color.divider);
        linearLayout.addView(line, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 0.5f));
        ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
        lineParams.setMargins(AndroidUtilities.dp(15), 0, dp15, 0);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // imageUpdater exists only when createView allowed avatar changes, so for other chats
        // these results are ignored.
        if (imageUpdater != null) {
            imageUpdater.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, android.content.Intent data) {
        if (imageUpdater != null) {
            imageUpdater.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageUpdater != null) {
            imageUpdater.onResume();
        }
    }


    /**
     * 群组
     */
    @Override
    public View createView(Context context) {
        // Stored for addTextWithCenter, which the leave and disband rows use.
        this.context = context;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle("");


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        fragmentView = linearLayout;
        linearLayout.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Returning true consumes every touch that reaches the root, so touches are not passed on
        // to views behind this screen.
        fragmentView.setOnTouchListener((v, event) -> true);

        drawerProfileAIMGroupCell = new DrawerProfileAIMGroupCell(context);
        // The header cell shows the chat's title and photo. updateProfileData hands it a refreshed
        // chat after changes.
        drawerProfileAIMGroupCell.setChat(currentChat);

        //群昵称
        if (ChatObject.canChangeChatInfo(currentChat)) {
            // Tapping the name opens ChangeGroupActivity with the current title. A null chat gives
            // an empty string.
            drawerProfileAIMGroupCell.setGroupNameListener(d -> {
                Bundle bundle = new Bundle();
                bundle.putString("title", currentChat != null ? currentChat.title : "");
                bundle.putInt("chat_id", chatId);
                presentFragment(new ChangeGroupActivity(bundle));
            });

            //头像
            imageUpdater = new ImageUpdater(1);
            imageUpdater.parentFragment = ProfileActivity.this;
            imageUpdater.setDelegate(ProfileActivity.this);

            // openMenu is told whether the chat already has a small photo. The chosen file comes
            // back through didUploadPhoto.
            drawerProfileAIMGroupCell.setChatAvatarOnClickListener(v -> imageUpdater.openMenu(currentChat.photo.photo_small != null, null, null));
        }


        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, LayoutHelper.createScroll(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));

        //昵称
        layout.addView(drawerProfileAIMGroupCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 121));
        // A height of 0 with weight 1 makes the scroll view fill the whole column.
        linearLayout.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));

        //群成员
        if (!ChatObject.onlyReadChannel(currentChat) && ChatObject.stillInChat(currentChat)) {
            LinearLayout lin_member = new LinearLayout(context);
            lin_member.setOrientation(LinearLayout.VERTICAL);
            lin_member.setBackgroundResource(R.drawable.bg_area);
            headerCell = new HeaderCell(context, 15, true, true);
            headerCell.setHeight(46);
            headerCell.setTextColor("defaultContentColor");
            headerCell.setText(LocaleController.getString("groupMembers", R.string.groupMembers));
            // The member count comes from getParticipantCount, so it can be shown before any
            // participant list has loaded.
            headerCell.setText2(LocaleController.formatPluralString("Members", getParticipantCount()));

            //查看群成员
            headerCell.setOnClickListener(v -> {
                // The scan screen gets the full id list, not just the five shown in the strip.
                GroupMemberScanActivity memberScanActivity = new GroupMemberScanActivity(chatInfo, participantsMap);
                memberScanActivity.setAllSelectedContacts(selectedContacts);
                presentFragment(memberScanActivity);
            });
            lin_member.addView(headerCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            listView = new RecyclerListView(context) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent e) {
                    // The strip sits in lin_member inside layout inside the ScrollView. The
                    // disallow request goes up from layout to the ScrollView, so horizontal drags
                    // stay with the strip while it can still scroll either way.
                    if (getParent() != null && getParent().getParent() != null) {
                        getParent().getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(-1) || canScrollHorizontally(1));
                    }
                    return super.onInterceptTouchEvent(e);
                }
            };
            // Item and layout animations are turned off, and the manager below turns off
            // predictive animations too, so the frequent setNewData calls redraw directly.
            listView.setItemAnimator(null);
            listView.setLayoutAnimation(null);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(linearLayoutManager);

            // The last argument tells the adapter whether the current user is the creator or an
            // admin of the chat.
            listView.setAdapter(adapter = new GroupCreateFinalAdapter(context, currentAccount, currentChat,
                    null, ChatObject.isCreatorOrAdmin(getUserConfig().getCurrentUser().id, currentChat)));

            //邀请成员
            lin_member.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 5, 0, 5, 15));
            // Fills the strip with the members loaded during creation.
            notifyAdapter();

            listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Starting a drag hides any open keyboard.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        AndroidUtilities.hideKeyboard(listView);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Every scroll event asks for the next page at offset participantsMap.size().
                    // While a request is in flight, getChannelParticipants drops the call.
                    if (participantsMap != null && !usersEndReached) {
                        getChannelParticipants(false);
                    }
                }
            });

            //点击头像
            listView.setOnItemClickListener((view, position) -> {
                // The strip's item view type picks the action: -1 opens the removal screen, 1
                // opens the add screen, and any other type opens a private chat with that item's
                // user.
                if (adapter.getItemViewType(position) == -1) { //删除群成员
                    removeMember();
                } else if (adapter.getItemViewType(position) == 1) { //添加群成员
                    addMembers();
                } else { //打开聊天界面
                    openDialog(adapter.getItemData(position));
                }
            });

            layout.addView(lin_member, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 15, 15, 15, 0));
        }

        //群公告
        LayoutLeftTextItem groupNotice = new LayoutLeftTextItem(context, LocaleController.getString("groupNotice", R.string.groupNotice), true);
        groupNotice.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_area));
        groupNotice.setOnClickListener(v -> {
            // The delegate is read once into a local. Without one, a ChatActivity opens for this
            // chat, or for the user when there is no chat, with chatMode 2.
            ChatActivity.ChatFromProfileDelegate delegate = chatFromProfileDelegate;
            if (delegate == null) {
                Bundle args = new Bundle();
                if (currentChat != null) {
                    args.putLong("chat_id", currentChat.id);
                } else if (currentUser != null) {
                    args.putLong("user_id", currentUser.id);
                }

                args.putInt("chatMode", 2);
                presentFragment(new ChatActivity(args), false);
            } else {
                delegate.openModePinned();
            }
        });
        layout.addView(groupNotice, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));

        //消息免打扰
        LinearLayout disturb = new LinearLayout(context);
        disturb.setOrientation(LinearLayout.HORIZONTAL);
        disturb.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_area));
        disturb.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv_disturb = new TextView(context);
        tv_disturb.setText(LocaleController.getString("dont_disturb", R.string.dont_disturb));
        tv_disturb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        tv_disturb.setTextColor(Theme.getColor("dialogTextBlack"));
        tv_disturb.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        tv_disturb.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        disturb.addView(tv_disturb, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        FSwitchButton fSwitchButton = new FSwitchButton(context);
        // The switch starts from the current mute state. Turning it on sends setting 3 and turning
        // it off sends 4 to NotificationsController for this dialog, and a mute bulletin follows
        // when one can be shown.
        boolean muted = getMessagesController().isDialogMuted(getDialogId());
        fSwitchButton.setChecked(muted, false, true);
        fSwitchButton.setOnCheckedChangedCallback((isChecked, sButton) -> {
            int setting = isChecked ? 3 : 4;
            NotificationsController.getInstance(UserConfig.selectedAccount).setDialogNotificationsSettings(getDialogId(), setting);
            if (BulletinFactory.canShowBulletin(ProfileActivity.this)) {
                BulletinFactory.createMuteBulletin(ProfileActivity.this, setting).show();
            }
        });

        disturb.addView(fSwitchButton, LayoutHelper.createLinear(45, 25, Gravity.CENTER_VERTICAL, 15, 0, 15, 0));
        layout.addView(disturb, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));

        //搜索聊天记录
        LayoutLeftTextItem records = new LayoutLeftTextItem(context, LocaleController.getString("searchChatHistory", R.string.searchChatHistory));
        records.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_area));
        records.setOnClickListener(view -> {
            // Taps are ignored until chatInfo has loaded, and repeated fast taps are dropped by
            // ClickUtil.
            if (chatInfo == null || ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }

            if (sharedMediaPreloader == null) {
                sharedMediaPreloader = new SharedMediaLayout.SharedMediaPreloader(ProfileActivity.this);
            }

            Bundle args = new Bundle();
            args.putInt("chat_id", currentChat.id);
            // The search screen gets the chat id, the thread id and the same chatInfo object.
            ProfileForSearchActivity profileActivity = new ProfileForSearchActivity(args, threadMessageId);
            profileActivity.setChatInfo(chatInfo);
            profileActivity.setPlayProfileAnimation(1);
            presentFragment(profileActivity);
        });
        layout.addView(records, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));

        //群助手
        if (!ChatObject.onlyReadChannel(currentChat) && ChatObject.stillInChat(currentChat)) {
            LinearLayout manager = new LinearLayout(context);
            manager.setOrientation(LinearLayout.HORIZONTAL);
            manager.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_area));
            manager.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_manager = new TextView(context);
            tv_manager.setText(LocaleController.getString("robot", R.string.robot));
            tv_manager.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            tv_manager.setTextColor(Theme.getColor("dialogTextBlack"));
            tv_manager.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            tv_manager.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            manager.addView(tv_manager, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            robotTips = new TextView(context);
            robotTips.setText(LocaleController.getString("robot_not_added", R.string.robot_not_added));
            robotTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            robotTips.setTextColor(Theme.getColor("dialogTextGray3"));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_more_detail_big);
            robotTips.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            robotTips.setCompoundDrawablePadding(4);
            manager.addView(robotTips, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15, 0, 15, 0));

            //创建者显示
            if (currentChat.creator) {
                layout.addView(manager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));
            }
            // botIds is passed as it stands when the row is tapped, which is after
            // updateOnlineCount has filled it.
            manager.setOnClickListener(v -> RobotListActivity.Companion.open(context, chatId, botIds));
        }

        //置顶
        LinearLayout pinLayout = new LinearLayout(context);
        pinLayout.setOrientation(LinearLayout.HORIZONTAL);
        pinLayout.setGravity(Gravity.CENTER_VERTICAL);

        LayoutLeftTextItem pinItem = new LayoutLeftTextItem(context, LocaleController.getString("DialogPin", R.string.DialogPin));
        pinLayout.addView(pinItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        FSwitchButton pinSwitch = new FSwitchButton(context);

        LongSparseArray<TLRPC.Dialog> dialogsDict = getMessagesController().dialogs_dict;
        boolean ispinned = false;
        // The switch starts checked only when the dialog is in dialogs_dict and marked pinned. A
        // dialog not in the map starts unchecked.
        if (dialogsDict != null && dialogsDict.get(getDialogId()) != null) {
            ispinned = dialogsDict.get(getDialogId()).pinned;
        }
        pinSwitch.setChecked(ispinned, false, false);
        // pinDialog may switch the button back off when the pin limit is reached.
        pinSwitch.setOnCheckedChangedCallback((isChecked, sButton) -> pinDialog(isChecked, sButton));
        pinLayout.addView(pinSwitch, LayoutHelper.createLinear(45, 25, Gravity.CENTER_VERTICAL, 15, 0, 15, 0));


        //置顶和清空聊天记录
        LinearLayout clearHistory = new LinearLayout(context);
        clearHistory.setOrientation(LinearLayout.VERTICAL);
        clearHistory.setBackgroundResource(R.drawable.bg_area);
        clearHistory.addView(pinLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
        // A divider separates the pin row from the clear-history row in one rounded block.
        getLineView(context, clearHistory);

        LayoutLeftTextItem clearItem = new LayoutLeftTextItem(context, LocaleController.getString("ClearHistory", R.string.ClearHistory));
        clearItem.setOnClickListener(v -> {
            long did = getDialogId();
            // The flag passed is true when the lower 32 bits of the dialog id are zero. On
            // confirmation the dialog is deleted with mode 1 and the parameter the alert returns.
            AlertsCreator.createClearOrDeleteDialogAlert(ProfileActivity.this, true, currentChat, currentUser, (int) did == 0, false, (param) -> {
                getMessagesController().deleteDialog(did, 1, param);
            });
        });
        clearHistory.addView(clearItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
        layout.addView(clearHistory, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 15, 15, 15, 0));

        //群权限
        if (ChatObject.hasAdminRights(currentChat)) {
            LinearLayout lin_permission = new LinearLayout(context);
            lin_permission.setOrientation(LinearLayout.VERTICAL);
            lin_permission.setBackgroundResource(R.drawable.bg_area);

            LayoutLeftTextItem permissionItem = new LayoutLeftTextItem(context, LocaleController.getString("ChannelPermissions", R.string.ChannelPermissions));
            // Opens ChatUsersActivity with type 3 for this chat and hands it the current chatInfo.
            permissionItem.setOnClickListener(v -> {
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                args.putInt("type", 3);
                ChatUsersActivity fragment = new ChatUsersActivity(args);
                fragment.setInfo(chatInfo);
                presentFragment(fragment);
            });
            lin_permission.addView(permissionItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

            //隐藏聊天记录
            getLineView(context, lin_permission);
            LinearLayout ll_history = new LinearLayout(context);
            ll_history.setOrientation(LinearLayout.HORIZONTAL);
            ll_history.setGravity(Gravity.CENTER_VERTICAL);
            LayoutLeftTextItem hideHistory = new LayoutLeftTextItem(context, LocaleController.getString("profile_history_to_new_user", R.string.profile_history_to_new_user));
            ll_history.addView(hideHistory, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

            FSwitchButton historySwitch = new FSwitchButton(context);
            // Checked means history is visible to new members. A basic group starts unchecked
            // because hiddenPrehistory stays true. A channel reads chatInfo, and a missing
            // chatInfo counts as not hidden, so the switch starts checked.
            boolean hiddenPrehistory = true;
            if (ChatObject.isChannel(currentChat)) {
                hiddenPrehistory = chatInfo != null && chatInfo.hidden_prehistory;
            }
            historySwitch.setChecked(!hiddenPrehistory, false, false);
            historySwitch.setOnCheckedChangedCallback((isChecked, sButton) -> {
                // A basic group is first converted to a megagroup. Only when the callback returns
                // a non-zero new id are chatId and currentChat replaced and the setting sent for
                // the new id.
                if (!ChatObject.isChannel(currentChat)) {
                    MessagesController.getInstance(currentAccount).convertToMegaGroup(getParentActivity(), chatId, ProfileActivity.this, chat_id -> {
                        if (chat_id != 0) {
                            chatId = chat_id;
                            currentChat = MessagesController.getInstance(currentAccount).getChat(chat_id);
                            chatInfo.hidden_prehistory = !isChecked;
                            MessagesController.getInstance(currentAccount).toogleChannelInvitesHistory(chatId, !isChecked);
                        }
                    });
                } else {
                    // For channels the local flag is updated at once and the toggle is sent for
                    // the same chatId.
                    chatInfo.hidden_prehistory = !isChecked;
                    MessagesController.getInstance(currentAccount).toogleChannelInvitesHistory(chatId, !isChecked);
                }

            });
            ll_history.addView(historySwitch, LayoutHelper.createLinear(45, 25, Gravity.CENTER_VERTICAL, 15, 0, 15, 0));

            if (currentChat.creator) {
                lin_permission.addView(ll_history, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
            }

            layout.addView(lin_permission, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 15, 15, 15, 0));
        }

        // The invite row appears only if chatInfo already held an exported invite when the view
        // was built.
        if (currentChat != null && chatInfo != null && chatInfo.exported_invite != null) {
            final TLRPC.TL_chatInviteExported exportedInvite = chatInfo.exported_invite;
            LinearLayout copyGroupCode = new LinearLayout(context);
            copyGroupCode.setOrientation(LinearLayout.HORIZONTAL);
            copyGroupCode.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_area));
            copyGroupCode.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_code = new TextView(context);
            tv_code.setText(LocaleController.getString("VoipGroupCopyInviteLink", R.string.VoipGroupCopyInviteLink));
            tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            tv_code.setTextColor(Theme.getColor("dialogTextBlack"));
            tv_code.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            tv_code.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            copyGroupCode.addView(tv_code, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1.0f));
            //点击复制群链接
            copyGroupCode.setOnClickListener(v -> {
                // Repeated fast taps are dropped.
                if (ClickUtil.INSTANCE.isFastClick(v)) {
                    return;
                }

                String url = null;
                if (currentChat != null && !TextUtils.isEmpty(currentChat.username)) {

                }

                // When the cached invite is gone, generateLink requests a new one and copies that
                // link itself when the reply arrives. url stays null, so nothing is copied here.
                if (chatInfo != null && chatInfo.exported_invite != null) {
                    url = chatInfo.exported_invite.link;
                } else {
                    generateLink();
                }


                if (url != null) {
                    // The copied text is a formatted message with the current user's name, the
                    // chat title and the link, with its tags replaced.
                    openShareAlert(AndroidUtilities.replaceTags(LocaleController.formatString("channel_invite_join_detail_link", R.string.channel_invite_join_detail_link, UserObject.getUserName(getUserConfig().getCurrentUser()), currentChat.title, url)).toString());
                }
            });

            //二维码
            ImageView qrCode = new ImageView(context);
            qrCode.setImageResource(R.drawable.msg_qrcode);
            int dp16 = AndroidUtilities.dp(16);
            qrCode.setPadding(dp16, dp16, dp16, dp16);
            qrCode.setColorFilter(ContextCompat.getColor(context, R.color.color_black), PorterDuff.Mode.MULTIPLY);
            copyGroupCode.addView(qrCode, LayoutHelper.createLinear(58, 58, Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
            qrCode.setOnClickListener(v -> {
                // The sheet uses the invite captured when the view was built, not a newer one
                // stored in chatInfo later.
                QRCodeBottomSheet sheet = new QRCodeBottomSheet(context, exportedInvite.link, LocaleController.getString("QRCodeLinkHelpGroup", R.string.QRCodeLinkHelpGroup));
                sheet.show();
            });

            layout.addView(copyGroupCode, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));
        }

        //会长/群负责人
        if (!ChatObject.onlyReadChannel(currentChat) && ChatObject.stillInChat(currentChat) && currentChat.creator) {
            LinearLayout ll_creator = new LinearLayout(context);
            ll_creator.setOrientation(LinearLayout.VERTICAL);
            ll_creator.setBackgroundResource(R.drawable.bg_area);
            LayoutLeftTextItem changeCreator = new LayoutLeftTextItem(context, LocaleController.getString("TransferCreatorRight", R.string.TransferCreatorRight));
            changeCreator.setOnClickListener(v -> startTransferGroup(false));
            ll_creator.addView(changeCreator, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
            layout.addView(ll_creator, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58, Gravity.BOTTOM, 15, 15, 15, 0));
        }

        //删除并退出
        if (!ChatObject.onlyReadChannel(currentChat)) {
            LinearLayout ll_disband = new LinearLayout(context);
            ll_disband.setOrientation(LinearLayout.VERTICAL);
            ll_disband.setBackgroundResource(R.drawable.bg_area);
            TextView quit = addTextWithCenter(LocaleController.getString("leaveGroup", R.string.leaveGroup), v -> {
                quitCurrentChat();
            });
            ll_disband.addView(quit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

            //解散群组
            if (currentChat != null && currentChat.creator) {
                getLineView(context, ll_disband);

                TextView disband = addTextWithCenter(LocaleController.getString("disbandGroup", R.string.disbandGroup), v -> CommonDialogHelper.showDismissGroup(ProfileActivity.this, currentChat, baseFragment -> {
                    afterLeaveChat(true);
                }));
                ll_disband.addView(disband, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
            }

            layout.addView(ll_disband, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 15, 15, 15, 30));
        }

        initListener();
        // Runs again now that adapter, listView and robotTips exist, so the strip and the bot text
        // get the members loaded during creation.
        updateOnlineCount(true);
        return fragmentView;
    }


    /**
     * 开启转让流程
     */
    private void startTransferGroup(boolean isQuitAfterTransfer) {
        //发起转让：群聊天：群管理+进入转让流程

        GroupMemberScanActivity memberScanActivity = new GroupMemberScanActivity((isQuitAfterTransfer));
        memberScanActivity.setAllSelectedContacts(getCanBeTransferMembers());
        memberScanActivity.setAllowChats(false);
        memberScanActivity.setCurrentChat(chatId);
        memberScanActivity.setDelegate(new ChatRightsEditActivityDelegate() {
            @Override
            public void didChangeOwner(TLRPC.User user) {
                FileLog.d("transferSuccess didChangeOwner");
                // Clearing creator locally keeps any later creator checks on the old chat object
                // from treating this user as owner.
                currentChat.creator = false;
                ToastUtils.showShort("alreadyTransfer", R.string.alreadyTransfer);
                if (isQuitAfterTransfer) {
                    // The leave runs on the UI thread after a 1000 ms delay.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            afterLeaveChat(false);
                        }
                    }, 1000);
                } else {
                    removeSelfFromStack();
                }
            }

            // Rights changes from the picker need no handling here.
            @Override
            public void didSetRights(int rights, TLRPC.TL_chatAdminRights rightsAdmin, TLRPC.TL_chatBannedRights rightsBanned, String rank) {

            }
        });
        memberScanActivity.setTitle(LocaleController.getString("selectNewCreator", R.string.selectNewCreator));
        presentFragment(memberScanActivity);
    }

    /**
     * 生成居中显示的textview
     */
    private TextView addTextWithCenter(String text, View.OnClickListener view) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        textView.setTextColor(Theme.getColor("themRed"));
        textView.setOnClickListener(view);

        return textView;
    }

    /**
     * 查询可转让的群成员
     */
    private ArrayList<Integer> getCanBeTransferMembers() {
        ArrayList<Integer> memebers = new ArrayList<>();
        if (selectedContacts == null || selectedContacts.size() == 0) {
            return memebers;
        }
        for (Integer userid : selectedContacts) {
            TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userid);
            if (user != null && !user.bot && !UserObject.isUserSelf(user)) {
                memebers.add(userid);
            }
        }
        return memebers;
    }

    /**
     * 置顶
     */
    private void pinDialog(boolean isCheck, FSwitchButton button) {
        //1、查询是否被置顶
        //2、被置顶的群组
        long did = getDialogId();
        LongSparseArray<TLRPC.Dialog> dialogsDict = getMessagesController().dialogs_dict;
        int folderId = 0;
        // The folder comes from the dialog's entry in dialogs_dict. A dialog that is not found
        // counts as the main list, folder 0.
        if (dialogsDict != null && dialogsDict.size() > 0 && dialogsDict.get(did) != null) {
            folderId = dialogsDict.get(did).folder_id;
        }
        if (did == 0) {
            return;
        }

        if (isCheck) {

            int count = 0;
            int pinnedCount = 0;

            ArrayList<TLRPC.Dialog> dialogs = getMessagesController().getDialogs(folderId);
            // Counting walks the folder's list from the top, skips folder entries and promo
            // dialogs, and stops at the first dialog that is not pinned. Pinned dialogs whose
            // lower 32 bits are zero go into count, and all others go into pinnedCount.
            for (int a = 0, N = dialogs.size(); a < N; a++) {
                TLRPC.Dialog dialog = dialogs.get(a);
                if (dialog instanceof TLRPC.TL_dialogFolder) {
                    continue;
                }
                int lowerId = (int) dialog.id;
                if (isDialogPinned(dialog)) {
                    if (lowerId == 0) {
                        count++;
                    } else {
                        pinnedCount++;
                    }
                } else if (getMessagesController().isPromoDialog(dialog.id, false)) {
                    continue;
                } else {
                    break;
                }
            }
            TLRPC.Dialog dialog = dialogsDict != null ? dialogsDict.get(did) : null;
            // Nothing is sent when the dialog is missing from dialogs_dict or is already pinned.
            if (dialog == null || isDialogPinned(dialog)) {
                return;
            }

            // The new dialog is added to the counter of its own kind before the limit is checked.
            // For example, with a limit of 5 and five pinned chats, pinnedCount becomes 6, the
            // alert shows, and the switch goes back to unchecked.
            if ((int) did == 0) {
                count += 1;
            } else {
                pinnedCount += 1;
            }
            // A dialog in any folder other than 0 uses the folder limit. The main list uses the
            // general limit.
            final int maxCount = folderId != 0 ? getMessagesController().maxFolderPinnedDialogsCount : getMessagesController().maxPinnedDialogsCount;
            if (count > maxCount || pinnedCount > maxCount) {
                AlertsCreator.showSimpleAlert(ProfileActivity.this, LocaleController.formatString("PinToTopLimitReached", R.string.PinToTopLimitReached, LocaleController.formatPluralString("Chats", maxCount)));
                button.setChecked(false, false, false);
                return;
            }
        }

        getMessagesController().pinDialog(getDialogId(), isCheck, null, 0);

    }

    /**
     * 是否置顶
     */
    private boolean isDialogPinned(TLRPC.Dialog dialog) {
        return dialog.pinned;
    }

    /**
     * 打开聊天框
     *
     * @param user
     */
    private void openDialog(TLRPC.User user) {
        if (user == null) {
            return;
        }
        if (UserObject.openClaw(user, null, this)) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("user_id", user.id);
        if (getMessagesController().checkCanOpenChat(args, this)) {
            presentFragment(new ChatActivity(args));
        }
    }

    /**
     * 删除群成员
     */
    private void removeMember() {
        Bundle args = new Bundle();
        args.putIntegerArrayList("selectContacts", selectedContacts);
        GroupMemberEditActivity groupMemberEditActivity = new GroupMemberEditActivity(args);
        groupMemberEditActivity.setDelegate(new GroupMemberEditActivity.GroupMemberEditActivityDelegate() {
            @Override
            public void didSelectUsers(ArrayList<Integer> selectContacts, ArrayList<Integer> removeIds) {
                if (selectContacts != null) {

                    // The list is cleared and refilled, not reassigned, so any holder of the same
                    // list object sees the change.
                    selectedContacts.clear();
                    selectedContacts.addAll(selectContacts);
                    headerCell.setText2(LocaleController.formatPluralString("Members", selectedContacts.size()));
                    removeSelfFromStack();
                    int size = selectContacts.size();
                }

                //删除成员
                if (removeIds == null || removeIds.size() == 0) {
                    // With nothing to remove, only the strip is refreshed.
                    notifyAdapter();
                    return;
                } else {
                    for (int i = 0; i < removeIds.size(); i++) {
                        kickUser(removeIds.get(i));
                    }
                }
            }

            @Override
            public boolean canDeleteUser(TLRPC.User user) {
                // The creator may remove anyone. Other users may remove only members who are
                // neither the creator nor an admin.
                if (currentChat != null && currentChat.creator) {
                    return true;
                }
                return !ChatObject.isCreatorOrAdmin(user.id, currentChat);
            }
        });
        presentFragment(groupMemberEditActivity);
    }

    /**
     * 通知adapter
     */
    private void notifyAdapter() {
        CopyOnWriteArrayList<Integer> selets = selectedContacts.size() <= 5 ? new CopyOnWriteArrayList<Integer>(selectedContacts) :
                new CopyOnWriteArrayList<Integer>(selectedContacts.subList(0, 5));
        if (adapter == null) {
            return;
        }
        adapter.setNewData(participantsMap, selets);
    }

    private void kickUser(int kickId) {
        // A zero id means removing the current user. The closeChats observer is dropped before
        // posting, so this screen's own handler does not call removeSelfFromStack; finishFragment
        // closes it instead. On tablets the notification carries the negative chat id.
        if (kickId == 0) {
            getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
            if (AndroidUtilities.isTablet()) {
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats, -(long) chatId);
            } else {
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            }
            getMessagesController().deleteParticipantFromChat(chatId, getMessagesController().getUser(getUserConfig().getClientUserId()), chatInfo);
            finishFragment();
        } else {
            TLRPC.User user = getMessagesController().getUser(kickId);
            // The server removal is requested first, then a bulletin names the removed user when
            // the user is cached and a bulletin can be shown.
            getMessagesController().deleteParticipantFromChat(chatId, user, chatInfo);
            if (currentChat != null && user != null) {
                if (BulletinFactory.canShowBulletin(ProfileActivity.this)) {
                    BulletinFactory.createRemoveFromChatBulletin(ProfileActivity.this, user, currentChat.title).show();
                }
            }

            // The local participant record with the matching user_id is then removed, so the
            // header count and the strip stop showing that user without waiting for a reload.
            ArrayList<TLRPC.ChatParticipant> participants = chatInfo.participants.participants;
            if (participants == null) {
                notifyAdapter();
                return;
            }
            TLRPC.ChatParticipant info = null;
            int size = participants.size();
            for (int i = 0; i < size; i++) {
                TLRPC.ChatParticipant p = participants.get(i);
                if (p != null && p.user_id == kickId) {
                    info = p;
                    break;
                }
            }
            if (info == null) {
                notifyAdapter();
                return;
            }
            if (participants.remove(info)) {
                // updateListAnimated(true) rebuilds participantsMap and selectedContacts from the
                // shortened list.
                updateListAnimated(true);
            }
            notifyAdapter();
        }
    }

    /**
     * 拉群成员
     */
    private void addMembers() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addToGroup", true);
        bundle.putInt("chatId", currentChat.id);
        GroupCreateWithOrganizationActivity fragment = new GroupCreateWithOrganizationActivity(
                bundle);
        fragment.setInfo(chatInfo);
        TLRPC.ChatParticipants participants = chatInfo != null ? chatInfo.participants : null;
        if (participants != null) {
            SparseArray<TLObject> users = new SparseArray<>();
            ArrayList<TLRPC.ChatParticipant> participantsList = participants.participants;
            if (participantsList != null && participantsList.size() > 0) {
                for (int i = 0; i < participantsList.size(); i++) {
                    users.put(participantsList.get(i).user_id, null);
                }
                fragment.setIgnoreUsers(users);
            }
        }
        fragment.setDelegate((users, forwardCount) -> {
            // A set of the ids already in the list lets the loop below add a local record only for
            // users who are not members yet.
            HashSet<Integer> member = new HashSet<Integer>();
            if (chatInfo != null && chatInfo.participants != null) {
                ArrayList<TLRPC.ChatParticipant> participantsList = chatInfo.participants.participants;
                if (participantsList != null && participantsList.size() > 0) {
                    for (int i = 0; i < participantsList.size(); i++) {
                        member.add(participantsList.get(i).user_id);
                    }
                }
            }
            int count = users.size();
            for (int a = 0; a < count; a++) {
                TLRPC.User user = users.get(a);
                // The server add is requested for every chosen user, including users already in
                // the list.
                getMessagesController().addUserToChat(chatId, user, forwardCount, null, ProfileActivity.this, null);
                if (!member.contains(user.id)) {// 目前已拉群的成员不记录
                    if (chatInfo == null) {
                        break;
                    }
                    if (chatInfo.participants == null) {
                        chatInfo.participants = new TLRPC.TL_chatParticipants();
                    }
                    // Channels get a channel participant wrapper with inviter, peer and date.
                    // Basic groups get a plain participant. In both cases the count goes up by one
                    // and the user is cached, so the header and the strip update at once.
                    if (ChatObject.isChannel(currentChat)) {
                        TLRPC.TL_chatChannelParticipant newPart = new TLRPC.TL_chatChannelParticipant();
                        newPart.channelParticipant = new TLRPC.TL_channelParticipant();
                        newPart.channelParticipant.inviter_id = getUserConfig().getClientUserId();
                        newPart.channelParticipant.peer = new TLRPC.TL_peerUser();
                        newPart.channelParticipant.peer.user_id = user.id;
                        newPart.channelParticipant.date = getConnectionsManager().getCurrentTime();
                        newPart.user_id = user.id;

                        chatInfo.participants.participants.add(newPart);
                    } else {
                        TLRPC.TL_chatParticipant participant = new TLRPC.TL_chatParticipant();
                        participant.user_id = user.id;
                        participant.inviter_id = getAccountInstance().getUserConfig().clientUserId;
                        chatInfo.participants.participants.add(participant);
                    }
                    chatInfo.participants_count++;
                    getMessagesController().putUser(user, false);
                }
            }
            updateListAnimated(true);
            removeSelfFromStack();
        });
        presentFragment(fragment);
    }

    /**
     * When the flag is true, member data is rebuilt from chatInfo through updateOnlineCount. The
     * header's member count is refreshed in every case if the header exists.
     */
    public void updateListAnimated(boolean scrollToTop) {

        if (scrollToTop) {
            updateOnlineCount(true);
        }
        if (headerCell != null) {
            headerCell.setText2(LocaleController.formatPluralString("Members", getParticipantCount()));
        }
    }

    /**
     * Lets the caller supply chatInfo before creation. For a migrated chat, the old chat's dialog
     * id becomes mergeDialogId and its media counts are requested once: migrated_from_chat_id 77
     * gives -77. Channel participants are then indexed into participantsMap.
     */
    public void setChatInfo(TLRPC.ChatFull chat) {
        chatInfo = chat;
        if (chatInfo != null && chatInfo.migrated_from_chat_id != 0 && mergeDialogId == 0) {
            mergeDialogId = -chatInfo.migrated_from_chat_id;
            getMediaDataController().getMediaCounts(mergeDialogId, classGuid);
        }
        fetchUsersFromChannelInfo();
    }


    /**
     * 退群
     */
    private void quitCurrentChat() {
        CommonDialogHelper.showLeaveGroup(this, currentChat != null && currentChat.creator, currentChat, baseFragment -> {
            if (currentChat != null && currentChat.creator) {
                startTransferGroup(true);
            } else {
                afterLeaveChat(false);
            }
        });
    }

    private void afterLeaveChat(boolean is_sure) {
        //退群
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        finishFragment();
        // The dialog id sent is the negative chat id. The flag passed in, true from the disband
        // path and false from leaving, is forwarded with it.
        getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -currentChat.id, currentUser, currentChat, is_sure);
    }

    private void initListener() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 is the back button, and it closes this screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        FileLog.d(TAG + ":didReceivedNotification:" + id);
        if (id == NotificationCenter.updateInterfaces) {
            // The mask bits choose what to refresh. A user profile redraws on bit 1, 2 or 4. A
            // chat redraws on any of its listed bits, and bit 0x2000 also updates the header
            // count.
            int mask = (Integer) args[0];
            boolean infoChanged = (mask & 2) != 0 || (mask & 1) != 0 || (mask & 4) != 0;
            if (user_id != 0) {
                if (infoChanged) {
                    updateProfileData();
                }
            } else if (chatId != 0) {
                if ((mask & 0x2000) != 0 || (mask & 8) != 0 || (mask & 0x10) != 0 || (mask & 0x20) != 0 || (mask & 4) != 0) {
                    if ((mask & 0x2000) != 0) {
                        updateListAnimated(true);
                    } else {
                        updateOnlineCount(true);
                    }
                    updateProfileData();
                }
            }
        } else if (id == NotificationCenter.chatOnlineCountDidLoad) {
            Integer cid = (Integer) args[0];
            // Counts for other chats, or counts that arrive before chatInfo and currentChat exist,
            // are ignored.
            if (chatInfo == null || currentChat == null || currentChat.id != cid) {
                return;
            }
            chatInfo.online_count = (Integer) args[1];
            updateOnlineCount(true);
            updateProfileData();
        } else if (id == NotificationCenter.contactsDidLoad) {

        } else if (id == NotificationCenter.encryptedChatCreated) {
            // This runs only while creatingChat is set. It closes the open chat screens and then
            // presents the new encrypted chat, opened by its enc_id.
            if (creatingChat) {
                AndroidUtilities.runOnUIThread(() -> {
                    getNotificationCenter().removeObserver(ProfileActivity.this, NotificationCenter.closeChats);
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                    TLRPC.EncryptedChat encryptedChat = (TLRPC.EncryptedChat) args[0];
                    Bundle args2 = new Bundle();
                    args2.putInt("enc_id", encryptedChat.id);
                    presentFragment(new ChatActivity(args2), true);
                });
            }
        } else if (id == NotificationCenter.encryptedChatUpdated) {
            TLRPC.EncryptedChat chat = (TLRPC.EncryptedChat) args[0];
            // Only an update for the encrypted chat shown here replaces the stored one.
            if (currentEncryptedChat != null && chat.id == currentEncryptedChat.id) {
                currentEncryptedChat = chat;
                updateListAnimated(false);
            }
        } else if (id == NotificationCenter.blockedUsersDidLoad) {

        } else if (id == NotificationCenter.groupCallUpdated) {
            Integer cid = (Integer) args[0];
            if (currentChat == null || cid != currentChat.id) {
                return;
            }
            // For users who can manage calls, the cached ChatFull replaces chatInfo. The current
            // participant list is carried over, because the cached record may not hold the members
            // loaded here.
            if (ChatObject.canManageCalls(currentChat)) {
                TLRPC.ChatFull full = getMessagesController().getChatFull(cid);
                if (full != null) {
                    if (chatInfo != null) {
                        full.participants = chatInfo.participants;
                    }
                    chatInfo = full;
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            if (chatFull.id == chatId) {
                boolean byChannelUsers = (Boolean) args[2];
                // A channel reply without participants keeps the list already loaded.
                if (chatInfo instanceof TLRPC.TL_channelFull) {
                    if (chatFull.participants == null) {
                        chatFull.participants = chatInfo.participants;
                    }
                }
                // Members are reloaded for a megagroup when this reply is the first channel info
                // to arrive, or when it did not come from a channel-users load.
                boolean loadChannelParticipants = chatInfo == null && chatFull instanceof TLRPC.TL_channelFull;
                chatInfo = chatFull;
                if (mergeDialogId == 0 && chatInfo.migrated_from_chat_id != 0) {
                    mergeDialogId = -chatInfo.migrated_from_chat_id;
                    getMediaDataController().getMediaCount(mergeDialogId, 0, classGuid, true);
                }
                fetchUsersFromChannelInfo();
                updateProfileData();
                updateListAnimated(true);
                // currentChat is refreshed from the cache when possible, so the megagroup check
                // below sees the latest state.
                TLRPC.Chat newChat = getMessagesController().getChat(chatId);
                if (newChat != null) {
                    currentChat = newChat;
                }
                if (currentChat.megagroup && (loadChannelParticipants || !byChannelUsers)) {
                    getChannelParticipants(true);
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            // Any closeChats posted elsewhere removes this screen from the stack. The methods that
            // post it themselves unregister first.
            removeSelfFromStack();
        } else if (id == NotificationCenter.botInfoDidLoad) {
            TLRPC.BotInfo botInfo = (TLRPC.BotInfo) args[0];
            if (botInfo.user_id == user_id) {
                updateListAnimated(false);
            }
        } else if (id == NotificationCenter.userInfoDidLoad) {
            Integer uid = (Integer) args[0];
            if (uid == user_id) {
            }
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            boolean scheduled = (Boolean) args[2];
        } else if (id == NotificationCenter.emojiLoaded) {
            // The strip is redrawn so newly loaded emoji show in member names.
            if (listView != null) {
                listView.invalidateViews();
            }
        } else if (id == NotificationCenter.reloadInterface || id == NotificationCenter.newSuggestionsAvailable) {
        } else if (id == NotificationCenter.channelRightsUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.transferSuccess) {
            /**
             * 转让成功
             */
            int size = (int) args[0];
            FileLog.d(this + " transferSuccess 收到监听:" + size);

            // After a transfer completes elsewhere, the user is no longer creator and this screen
            // closes.
            currentChat.creator = false;
            finishFragment();
        }
    }

    /**
     * 转发回调
     */
    @Override
    public void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dids, CharSequence message, boolean param) {
        // Only the first picked dialog is used. Its lower 32 bits pick the target: a positive
        // value is a user, a negative value is a chat, and zero means the upper 32 bits are an
        // encrypted chat id. For example, -42 gives chat_id 42.
        long did = dids.get(0);

        Bundle args = new Bundle();
        args.putBoolean("scrollToTopOnResume", true);
        int lower_part = (int) did;
        if (lower_part != 0) {
            if (lower_part > 0) {
                args.putInt("user_id", lower_part);
            } else if (lower_part < 0) {
                args.putInt("chat_id", -lower_part);
            }
        } else {
            args.putInt("enc_id", (int) (did >> 32));
        }
        if (!getMessagesController().checkCanOpenChat(args, fragment)) {
            return;
        }

        // closeChats is posted without this screen listening, then the chosen chat opens and this
        // screen removes itself.
        getNotificationCenter().removeObserver(ProfileActivity.this, NotificationCenter.closeChats);
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        ChatActivity chatActivity = new ChatActivity(args);
        presentFragment(chatActivity, true);
        removeSelfFromStack();
        TLRPC.User thisUser = getMessagesController().getUser(user_id);
        // A message built from the profile user, found by user_id, is sent to the chosen dialog.
        getSendMessagesHelper().sendMessage(thisUser, did, null, null, null, null, true, 0);
    }

    /**
     * Returns dialog_id when it is set, else the user id, else the negative chat id. Chat 15 gives
     * -15.
     */
    public long getDialogId() {
        if (dialog_id != 0) {
            return dialog_id;
        } else if (user_id != 0) {
            return user_id;
        } else {
            return -chatId;
        }
    }

    private void updateOnlineCount(boolean notify) {
        // botIds is cleared before the type check, so the bot row has no ids until full chat info
        // with participants arrives.
        botIds.clear();
        // The method goes on for a basic chat's full info, or for a channel's full info that has a
        // participant list. Anything else, including null, returns here.
        if (!(chatInfo instanceof TLRPC.TL_chatFull) && (!(chatInfo instanceof TLRPC.TL_channelFull) || chatInfo.participants == null)) {
            return;
        }

        int botCount = 0;
        int currentTime = getConnectionsManager().getCurrentTime();
        // selectedContacts is rebuilt from scratch. participantsMap only gains or overwrites
        // entries, so stale entries stay until a reload clears it.
        selectedContacts.clear();

        ArrayList<TLRPC.ChatParticipant> participantArrayList = chatInfo.participants.participants;

        //遍历群成员
        for (int i = 0; i < participantArrayList.size(); i++) {
            TLRPC.ChatParticipant participant = participantArrayList.get(i);
            if (participant == null) {
                continue;
            }
            // Participants whose user is not cached are skipped entirely. They do not appear in
            // the map, the id list or the bot count.
            TLRPC.User user = getMessagesController().getUser(participant.user_id);

            //群员user
            if (user != null) {
                //群员status
                if (user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getClientUserId())) {
                    int expires = user.status.expires;
                }
                participantsMap.put(participant.user_id, participant);
                if (user.bot) {
                    botIds.add(participant.user_id);
                    botCount++;
                }

                selectedContacts.add(participant.user_id);
            }
        }
        if (robotTips != null) {
            String tips = LocaleController.getString("robot_not_added", R.string.robot_not_added);
            // With bots present, the text shows their count. Otherwise it keeps the "not added"
            // message.
            if (botCount > 0) {
                tips = LocaleController.formatString("robot_added_num", R.string.robot_added_num, botCount);
            }
            robotTips.setText(tips);
        }

        try {
            // Each id gets a key: bots -110, the current user currentTime plus 50000, others their
            // status expiry, and 0 when there is no user or status. Positive keys come first,
            // highest first, then negative keys, then zero. For example, expiries 900 and 500, a
            // bot and a user with no status sort as 900, 500, bot, no status.
            Collections.sort(selectedContacts, (o1, o2) -> {
                // The comparator reads user1 from o2 and user2 from o1. That swap makes the
                // positive keys sort in descending order.
                TLRPC.User user1 = getMessagesController().getUser(participantsMap.get(o2).user_id);
                TLRPC.User user2 = getMessagesController().getUser(participantsMap.get(o1).user_id);
                int status1 = 0;
                int status2 = 0;
                //机器人放后面显示
                if (user1 != null) {
                    if (user1.bot) {
                        status1 = -110;
                    } else if (user1.self) {
                        status1 = currentTime + 50000;
                    } else if (user1.status != null) {
                        status1 = user1.status.expires;
                    }
                }
                if (user2 != null) {
                    if (user2.bot) {
                        status2 = -110;
                    } else if (user2.self) {
                        status2 = currentTime + 50000;
                    } else if (user2.status != null) {
                        status2 = user2.status.expires;
                    }
                }
                if (status1 > 0 && status2 > 0) {
                    if (status1 > status2) {
                        return 1;
                    } else if (status1 < status2) {
                        return -1;
                    }
                    return 0;
                } else if (status1 < 0 && status2 < 0) {
                    if (status1 > status2) {
                        return 1;
                    } else if (status1 < status2) {
                        return -1;
                    }
                    return 0;
                } else if (status1 < 0 && status2 > 0 || status1 == 0 && status2 != 0) {
                    return -1;
                } else if (status2 < 0 && status1 > 0 || status2 == 0 && status1 != 0) {
                    return 1;
                }
                return 0;
            });
        } catch (Exception e) {
            // A failed sort is logged instead of breaking the refresh.
            FileLog.e(e.getMessage());
        }

        // Visible rows are redrawn only when asked and the strip exists. The five-member snapshot
        // is pushed either way.
        if (notify && adapter != null) {
            AndroidUtilities.updateVisibleRows(listView);
        }
        notifyAdapter();
    }


    /**
     * Takes the latest cached copy of the chat and hands it to the header cell. Nothing changes
     * for a user profile or when the chat is no longer cached.
     */
    private void updateProfileData() {
        if (currentChat != null) {
            TLRPC.Chat newChat = getMessagesController().getChat(currentChat.id);
            if (newChat == null) {
                return;
            }

            currentChat = newChat;
            if (drawerProfileAIMGroupCell != null) {
                drawerProfileAIMGroupCell.setChat(currentChat);
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The preloader and image updater are created lazily, so each is released only if it
        // exists.
        if (sharedMediaPreloader != null) {
            sharedMediaPreloader.onDestroy(this);
        }
        if (imageUpdater != null) {
            imageUpdater.clear();
        }
        // Every observer registered in onFragmentCreate is removed here.
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.channelRightsUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.transferSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.newSuggestionsAvailable);
        getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatCreated);
        getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.botInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatOnlineCountDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.groupCallUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.reloadInterface);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.emojiLoaded);
    }

    /**
     * For a megagroup with channel full info, every listed participant is indexed into
     * participantsMap by user id. A repeated id overwrites the earlier entry.
     */
    private void fetchUsersFromChannelInfo() {
        if (currentChat != null && currentChat.megagroup && chatInfo instanceof TLRPC.TL_channelFull && chatInfo.participants != null) {
            for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                TLRPC.ChatParticipant chatParticipant = chatInfo.participants.participants.get(a);
                participantsMap.put(chatParticipant.user_id, chatParticipant);
            }
        }
    }

    private void getChannelParticipants(boolean reload) {
        // Requests are dropped while one is in flight or before chatInfo exists.
        if (loadingUsers || participantsMap == null || chatInfo == null) {
            return;
        }
        loadingUsers = true;
        // a reload of an already filled list is applied with a short delay
        final int delay = participantsMap.size() != 0 && reload ? 300 : 0;
        TLRPC.TL_channels_getParticipants req = new TLRPC.TL_channels_getParticipants();
        req.channel = getMessagesController().getInputChannel(chatId);
        req.filter = new TLRPC.TL_channelParticipantsRecent();
        // A reload starts from offset 0. Otherwise the page starts after the members already
        // indexed, for example offset 40 when the map holds 40.
        req.offset = reload ? 0 : participantsMap.size();
        // The limit is the larger of the chat's participant count and the build-wide channel
        // limit.
        req.limit = Math.max(chatInfo.participants_count, BuildVars.channelParticipantsLimit);
        // The reply is handled on the UI thread after the delay computed above.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                TLRPC.TL_channels_channelParticipants res = (TLRPC.TL_channels_channelParticipants) response;
                getMessagesController().putUsers(res.users, false);
                getMessagesController().putChats(res.chats, false);
                // An offset-0 reply replaces the member data: the map and the participant list are
                // reset, and the users and channel members are written to storage.
                if (req.offset == 0) {
                    participantsMap.clear();
                    chatInfo.participants = new TLRPC.TL_chatParticipants();
                    getMessagesStorage().putUsersAndChats(res.users, res.chats, true, true);
                    getMessagesStorage().updateChannelUsers(chatId, res.participants);
                }
                for (int a = 0; a < res.participants.size(); a++) {
                    TLRPC.TL_chatChannelParticipant participant = new TLRPC.TL_chatChannelParticipant();
                    participant.channelParticipant = res.participants.get(a);
                    participant.inviter_id = participant.channelParticipant.inviter_id;
                    participant.user_id = MessageObject.getPeerId(participant.channelParticipant.peer);
                    participant.date = participant.channelParticipant.date;
                    // Each channel participant is wrapped as a chat participant. It is appended
                    // only if its user id is not indexed yet, so pages that overlap add no
                    // duplicates.
                    if (participantsMap.indexOfKey(participant.user_id) < 0) {
                        if (chatInfo.participants == null) {
                            chatInfo.participants = new TLRPC.TL_chatParticipants();
                        }
                        chatInfo.participants.participants.add(participant);
                        participantsMap.put(participant.user_id, participant);
                    }
                }
            }
            // The flag clears and the list refreshes even when the request failed, so the next
            // scroll can try again.
            loadingUsers = false;
            updateListAnimated(true);
        }, delay));
        // The request is tied to this screen's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Uses the chat's own participant count, and falls back to chatInfo's only when that is zero.
     * A chat count of 12 wins; a chat count of 0 with chatInfo at 30 gives 30.
     */
    private int getParticipantCount() {
        int count = currentChat != null ? currentChat.participants_count : 0;
        if (count == 0 && chatInfo != null) {
            count = chatInfo.participants_count;
        }
        return count;
    }

    private void getLink() {
        if (currentChat == null || TextUtils.isEmpty(currentChat.username)) {
            return;
        }
        MessagesController controller = AccountInstance.getInstance().getMessagesController();
        final TLRPC.ChatFull chatInfo = controller.getChatFull(currentChat.id);
        String link = null;

        if (!TextUtils.isEmpty(currentChat.username)) {
            link = controller.linkPrefix + "/" + currentChat.username;
        } else {
            if (chatInfo != null && chatInfo.exported_invite != null) {
                link = chatInfo.exported_invite.link;
            }
        }

        //没有链接时请求导出邀请链接
        if (TextUtils.isEmpty(link)) {
            TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
            req.peer = MessagesController.getInputPeer(currentChat);
            AccountInstance.getInstance().getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (response instanceof TLRPC.TL_chatInviteExported) {
                    TLRPC.TL_chatInviteExported res = (TLRPC.TL_chatInviteExported) response;
                    if (chatInfo != null) {
                        chatInfo.exported_invite = res;
                    } else {
                        openShareAlert(res.link);
                    }
                }
            }));
        } else {
            openShareAlert(link);
        }
    }


    /**
     * Copies the given text to the clipboard and shows a short "link copied" toast.
     */
    private void openShareAlert(String link) {
        AndroidUtilities.addToClipboard(link);
        ToastUtils.showShort("VoipGroupCopyInviteLinkCopied", R.string.VoipGroupCopyInviteLinkCopied);
    }

    /**
     * The invite returned by the most recent successful generateLink call.
     */
    TLRPC.TL_chatInviteExported invite;

    /**
     * True from the moment generateLink sends its request, so a second tap during that time sends
     * nothing.
     */
    boolean linkGenerating;

    /**
     * Requests a new invite for this chat with legacy_revoke_permanent set. On success the invite
     * is stored in the field and in the cached ChatFull, and its link is copied to the clipboard.
     */
    private void generateLink() {
        if (linkGenerating) {
            return;
        }
        linkGenerating = true;
        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        req.legacy_revoke_permanent = true;
        req.peer = MessagesController.getInstance(currentAccount).getInputPeer(-this.chatId);
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                invite = (TLRPC.TL_chatInviteExported) response;
                TLRPC.ChatFull chat = MessagesController.getInstance(currentAccount).getChatFull(chatId);
                if (chat != null) {
                    chat.exported_invite = invite;
                }
                if (invite.link == null) {
                    return;
                }
                openShareAlert(invite.link);
            }
            linkGenerating = false;
        }));
    }

    public void setUserInfo(TLRPC.UserFull userFull) {

    }

    @Override
    public void didUploadPhoto(TLRPC.InputFile file, TLRPC.InputFile video, double videoStartTimestamp, String videoPath, TLRPC.PhotoSize bigSize, TLRPC.PhotoSize smallSize) {
        // The upload result is handled on the UI thread. When a photo or video file is present,
        // the avatar is changed, and the full chat is then reloaded so chatInfoDidLoad refreshes
        // the screen.
        AndroidUtilities.runOnUIThread(() -> {
            if (file != null || video != null) {
                //上传头像
                getMessagesController().changeChatAvatar(chatId, null, file, video, videoStartTimestamp, videoPath, smallSize.location, bigSize.location, () -> {
                    getMessagesController().loadFullChat(chatId, classGuid, true);
                });
            }
        });
    }

    @Override
    public boolean dismissDialogOnPause(Dialog dialog) {
        // Dialogs are dismissed on pause when there is no image updater. Otherwise the image
        // updater decides.
        return imageUpdater == null || imageUpdater.dismissDialogOnPause(dialog);
    }

    /**
     * Returns the thread message id given to the constructor, which is -1 by default.
     */
    public int getThreadId() {
        return threadMessageId;
    }

    /**
     * The delegate set here is read by the notice row's click handler when it is tapped.
     */
    public void setDelegate(ChatActivity.ChatFromProfileDelegate delegate) {
        chatFromProfileDelegate = delegate;
    }
}
