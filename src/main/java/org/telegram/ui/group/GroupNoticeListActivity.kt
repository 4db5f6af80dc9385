/*
 * Shows a group's pinned notices in a list, and lets members who may pin open an editor to add a
 * notice. The caller hands in the pinned ids and messages, which the shared adapter renders.
 * Notifications then swap in new lists, clear them when this group's history is wiped, or reload
 * the chat so that the add button and the adapter follow the member's current rights. Observers
 * are added in onFragmentCreate and removed in onFragmentDestroy, and the pinned lists must be
 * assigned before createView binds them.
 */
package org.telegram.ui.group

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnelor.aim.R
import org.telegram.messenger.ChatObject
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessageObject
import org.telegram.messenger.NotificationCenter
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Cells.GroupNoticeCell
import org.telegram.ui.ChatActivity
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.group.adapter.GroupNoticeListAdapter
import org.telegram.utils.ClickUtil
import org.telegram.utils.ToastUtils

/**
 * The chat activity is only handed on to the editor, and the listener is given to the adapter for
 * cell events.
 */
class GroupNoticeListActivity(
    val chatActivity: ChatActivity,
    var currentChat: TLRPC.Chat,
    var listener: GroupNoticeCell.GroupNoticeListener
) :
    BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * The caller must assign this and pinnedMessageObjects before createView, which passes both to
     * the adapter; reading an unassigned lateinit property throws. Notifications later replace the
     * reference.
     */
    lateinit var pinnedMessageIds: ArrayList<Int>
    lateinit var pinnedMessageObjects: HashMap<Int, MessageObject>
    /**
     * Set in onFragmentCreate to the negated chat id, so chat 4321 gives -4321. It stays 0 until
     * then, so no dialog-scoped notification matches before creation.
     */
    private var dialogId: Long = 0
    /**
     * Used here only to pass on to the editor, so that it works on the same merged dialog.
     */
    var mergeDialogId: Long = 0
    /**
     * The lazy image and adapter below read this on first access, so neither may be touched before
     * createView assigns it; this includes the adapter calls in the notification handlers.
     */
    private lateinit var context: Context
    private val addGroupNoticeImg: ImageView by lazy {
        ImageView(
            context
        )
    }
    private val adapter by lazy {
        GroupNoticeListAdapter(context, currentChat)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.messagesDidLoad) {

        } else if (id == NotificationCenter.refreshGroupNoticeList) {
            val dialog_id = args[0] as Long
            // Notifications for other dialogs are ignored. The comparison uses the dialogId
            // derived in onFragmentCreate.
            if (dialog_id != dialogId) {
                return
            }
            // The lists are replaced with the sender's instances rather than merged.
            pinnedMessageIds = args[1] as ArrayList<Int>
            pinnedMessageObjects = args[2] as HashMap<Int, MessageObject>
            adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)
        } else if (id == NotificationCenter.encryptedChatUpdated) {

        } else if (id == NotificationCenter.channelRightsUpdated) {
            val chat = args[0] as TLRPC.Chat
            // Rights updates for other chats are ignored. For this chat, the new object replaces
            // the held one before the button and the adapter are refreshed.
            if (chat.id == currentChat.id) {
                currentChat = chat
                updateCurrentChatPermission(currentChat)
            }
        } else if (id == NotificationCenter.historyCleared) {
            // Only this group's history counts; fresh collections leave any the caller or a
            // sender still references intact.
            val dialog_id = args[0] as Long
            if (dialog_id != dialogId) {
                return
            }
            pinnedMessageIds = ArrayList()
            pinnedMessageObjects = HashMap()
            adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)
        } else if (id == NotificationCenter.updateInterfaces) {
            val updateMask = args[0] as Int
            if (updateMask and 2 != 0 || updateMask and 1 != 0) {

            } else if (updateMask and 4 != 0) {

            }
            // Any one of these bits triggers a reload; for example, a mask of 0x24 passes through
            // the 4 test. The chat is re-read from the messages controller, and if that returns
            // null the held object is kept.
            if (updateMask and 0x2000 != 0 ||
                updateMask and 8 != 0 ||
                updateMask and 0x10 != 0 ||
                updateMask and 0x20 != 0 ||
                updateMask and 4 != 0
            ) {
                currentChat = messagesController.getChat(
                    currentChat.id
                ) ?: currentChat
                updateCurrentChatPermission(currentChat)
            }
        }
    }

    override fun onFragmentCreate(): Boolean {
        // Group dialogs use the negative chat id, and every dialog-scoped notification is compared
        // against this key.
        dialogId = -currentChat.id.toLong()
        // The six observers registered here must match the removals in onFragmentDestroy, or the
        // notification center keeps delivering to this fragment.
        notificationCenter.addObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.refreshGroupNoticeList)
        notificationCenter.addObserver(this, NotificationCenter.encryptedChatUpdated)
        notificationCenter.addObserver(this, NotificationCenter.channelRightsUpdated)
        notificationCenter.addObserver(this, NotificationCenter.historyCleared)
        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
        return super.onFragmentCreate()
    }

    /**
     * Builds a vertical list bound to the shared lazy adapter, which is the same instance the
     * notification handlers update.
     */
    private fun getChatListView(): RecyclerListView {
        val chatListView = RecyclerListView(context)
        chatListView.setNestedScrollingEnabled(false)
        chatListView.setVerticalScrollBarEnabled(true)
        chatListView.setDisableHighlightState(true)
        chatListView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        chatListView.adapter = adapter
        chatListView.isFitsSystemWindows = true
        val chatLayoutManager = LinearLayoutManager(context)
        chatLayoutManager.orientation = LinearLayoutManager.VERTICAL
        chatListView.layoutManager = chatLayoutManager
        return chatListView
    }

    override fun createView(context: Context): View {
        // Assigned first because the lazy image and adapter read it when they are first accessed
        // below.
        this.context = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(
            LocaleController.formatString(
                "groupNoticeListTitle",
                R.string.groupNoticeListTitle
            )
        )
        fragmentView = FrameLayout(context).also { frameLayout ->
            frameLayout.addView(getChatListView(), LayoutHelper.createFrame(-1, -1f))
            addGroupNoticeImg.setImageResource(R.drawable.icon_add_group_notice)
            frameLayout.addView(
                addGroupNoticeImg,
                LayoutHelper.createFrame(
                    -2,
                    -2f,
                    Gravity.BOTTOM or Gravity.RIGHT,
                    0f,
                    0f,
                    15f,
                    20f
                )
            )
            // Initial visibility checks only pin rights. Kicked or left states are handled later
            // by updateCurrentChatPermission when a matching notification arrives.
            if (ChatObject.canPinMessages(currentChat)) {
                addGroupNoticeImg.visibility = View.VISIBLE
            } else {
                addGroupNoticeImg.visibility = View.GONE
            }
        }
        initListener()
        // Requires that the caller has already assigned pinnedMessageIds and pinnedMessageObjects.
        adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)
        adapter.setCellListener(listener)
        return fragmentView
    }

    private fun initListener() {
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only item -1 is handled, and it closes this fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        addGroupNoticeImg.setOnClickListener {
            // Taps that ClickUtil reports as too fast are dropped.
            if (ClickUtil.isFastClick(addGroupNoticeImg)) {
                return@setOnClickListener
            }
            // The editor gets the same dialog ids, so its changes target this group and its merged
            // dialog.
            presentFragment(
                EditGroupNoticeActivity(chatActivity, currentChat).also {
                    it.dialog_id = dialogId
                    it.mergeDialogId = mergeDialogId
                }, true
            )
        }
    }

    /**
     * Removes exactly the observers that onFragmentCreate added.
     */
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.refreshGroupNoticeList)
        notificationCenter.removeObserver(this, NotificationCenter.encryptedChatUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.channelRightsUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.historyCleared)
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
        super.onFragmentDestroy()
    }

    /**
     * Kicked is checked before left, so a chat in both states shows only the kicked toast. Either
     * case hides the add button; otherwise visibility follows pin rights. The adapter receives the
     * chat in every branch.
     */
    private fun updateCurrentChatPermission(currentChat: TLRPC.Chat) {
        if (ChatObject.isKickedFromChat(currentChat)) {
            addGroupNoticeImg.visibility = View.GONE
            ToastUtils.showLong("YouWereKicked", R.string.YouWereKicked)
        } else if (ChatObject.isLeftFromChat(currentChat)) {
            addGroupNoticeImg.visibility = View.GONE
            ToastUtils.showLong("YouLeft", R.string.YouLeft)
        } else {
            if (ChatObject.canPinMessages(currentChat)) {
                addGroupNoticeImg.visibility = View.VISIBLE
            } else {
                addGroupNoticeImg.visibility = View.GONE
            }
        }
        adapter.updateCurrentChat(currentChat)
    }
}
